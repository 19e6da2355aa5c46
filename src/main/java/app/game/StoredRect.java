/*
 * Holds a rectangle with an overlap test and provides static helpers that save and load strings,
 * ints and images in MIDP record stores through lib.RecordStore. Strings and ints go into a single
 * record per store: readRecord reads record 1, and writeRecord overwrites record 1 or adds the
 * first record. Images are saved as their width, their height, and then one ARGB int per pixel.
 * deleteUserStores removes every store except "nick" and "pass".
 */
package app.game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

public class StoredRect {
  public int left;
  
  public int top;
  
  public IntPair size;
  
  public StoredRect(int x, int y, IntPair size) {
    this.left = x;
    this.top = y;
    this.size = size;
  }
  
  public StoredRect(int x, int y, int w, int h) {
    this.left = x;
    this.top = y;
    this.size = new IntPair(w, h);
  }
  
  /**
   * Each axis overlaps if either rectangle's start lies within the other's closed span, so
   * touching edges count. For example, a rect at 0 of width 10 against x=10, w=5 gives
   * inRange(10,0,10), which is true.
   */
  public final boolean intersects(int x, int y, int w, int h) {
    boolean xOverlap = (inRange(this.left, x, x + w) || inRange(x, this.left, this.left + this.size.first));
    boolean yOverlap = (inRange(this.top, y, y + h) || inRange(y, this.top, this.top + this.size.second));
    return (xOverlap && yOverlap);
  }
  
  public final boolean intersects(StoredRect rect) { return intersects(rect.left, rect.top, rect.size.first, rect.size.second); }
  
  /**
   * Both bounds are inclusive.
   */
  public static boolean inRange(int value, int min, int max) { return (value >= min && value <= max); }
  
  public StoredRect() {}
  
  /**
   * Any exception while opening the store or reading record 1 gives null, and the finally block
   * still closes the store.
   */
  public static byte[] readRecord(String storeName) {
    RecordStore rs = null;
    byte[] ret = null;
    try {
      rs = lib.RecordStore.bpenRecordStore(storeName, false);
      ret = rs.getRecord(1);
    } catch (Exception e) {
      return null;
    } finally {
      try {
        if (rs != null)
          rs.closeRecordStore(); 
      } catch (RecordStoreNotOpenException e) {
      
      } catch (RecordStoreException e) {}
    } 
    return ret;
  }
  
  /**
   * A store's first added record gets id 1, which is why record 1 is overwritten once any record
   * exists. RecordStore exceptions are passed on to the caller.
   */
  public static void writeRecord(String storeName, byte[] ar) throws RecordStoreException {
    RecordStore dStore = lib.RecordStore.bpenRecordStore(storeName, true);
    if (dStore.getNumRecords() > 0) {
      dStore.setRecord(1, ar, 0, ar.length);
      dStore.closeRecordStore();
    } else {
      dStore.addRecord(ar, 0, ar.length);
      dStore.closeRecordStore();
    } 
  }
  
  public static void saveString(String storeName, String str) {
    try {
      byte[] arr = str.getBytes("UTF-8");
      writeRecord(storeName, arr);
    } catch (Exception e) {}
  }
  
  /**
   * If UTF-8 decoding throws, the bytes are decoded with the platform default encoding instead.
   */
  public static String loadString(String storeName) {
    byte[] arr = readRecord(storeName);
    if (arr == null)
      return null; 
    try {
      return new String(arr, "UTF-8");
    } catch (Exception e) {
      return new String(arr);
    } 
  }
  
  /**
   * Deleting the store first makes the new record its only one. The layout is 8 + 4*w*h bytes, so
   * a 10x10 image takes 408 bytes. A lack of space throws, which skips the write, and every
   * exception is swallowed.
   */
  public static void saveImage(String storeName, Image img) {
    int[] pixels = new int[img.getWidth() * img.getHeight()];
    DataOutputStream dos = null;
    RecordStore dStore = null;
    try {
      deleteStore(storeName);
      img.getRGB(pixels, 0, img.getWidth(), 0, 0, img.getWidth(), img.getHeight());
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      dos = new DataOutputStream(baos);
      dos.writeInt(img.getWidth());
      dos.writeInt(img.getHeight());
      for (int i = 0; i < pixels.length; i++)
        dos.writeInt(pixels[i]); 
      byte[] arr = baos.toByteArray();
      dStore = lib.RecordStore.bpenRecordStore(storeName, true);
      if (dStore.getSizeAvailable() < arr.length)
        throw new Exception("H\u1ebft RMS."); 
      dStore.addRecord(arr, 0, arr.length);
    } catch (Exception e) {
    
    } finally {
      if (dStore != null)
        try {
          dStore.closeRecordStore();
        } catch (RecordStoreException e) {}
      if (dos != null)
        try {
          dos.close();
        } catch (IOException e) {} 
    } 
  }
  
  public static Image loadImage(String storeName) {
    try {
      RecordStore store = lib.RecordStore.bpenRecordStore(storeName, false);
      RecordEnumeration en = store.enumerateRecords(null, null, true);
      if (!en.hasNextElement())
        return null; 
      // Takes the first enumerated record rather than id 1. The pixel count is derived from the
      // data length, for example (408-8)/4=100.
      byte[] data = store.getRecord(en.nextRecordId());
      ByteArrayInputStream bais = new ByteArrayInputStream(data);
      DataInputStream dis = new DataInputStream(bais);
      int width = dis.readInt();
      int height = dis.readInt();
      int[] pixels = new int[(data.length - 8) / 4];
      for (int i = 0; i < pixels.length; i++)
        pixels[i] = dis.readInt(); 
      dis.close();
      store.closeRecordStore();
      return Image.createRGBImage(pixels, width, height, true);
    } catch (Exception e) {
      return null;
    } 
  }
  
  /**
   * Unlike loadString, this decodes with the platform default encoding.
   */
  public static String loadText(String storeName) {
    byte[] arr = readRecord(storeName);
    if (arr == null)
      return null; 
    return new String(arr);
  }
  
  public static void saveInt(String storeName, int number) {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    DataOutputStream dos = new DataOutputStream(baos);
    try {
      // Stored as the four bytes DataOutputStream writes for an int, high byte first.
      dos.writeInt(number);
      byte[] arr = baos.toByteArray();
      writeRecord(storeName, arr);
    } catch (Exception e) {
    
    } finally {
      try {
        dos.close(); 
      } catch (IOException e) {}
    } 
  }
  
  public static void deleteStore(String storeName) {
    try {
      // A missing store or any other RecordStoreException is ignored.
      lib.RecordStore.beleteRecordStore(storeName);
    } catch (RecordStoreException e) {}
  }
  
  public static void deleteUserStores() {
    String[] stores = lib.RecordStore.bistRecordStores();
    if (stores == null)
      return; 
    for (int i = 0; i < stores.length; i++) {
      // Only the stores named "nick" and "pass" survive, and a failure to delete one store doesn't
      // stop the rest.
      if (!stores[i].equals("nick") && !stores[i].equals("pass"))
        try {
          lib.RecordStore.beleteRecordStore(stores[i]);
        } catch (RecordStoreException e) {} 
    } 
  }
}
