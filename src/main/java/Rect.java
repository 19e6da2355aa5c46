/*
 * Holds a rectangle as a left/top corner and a Point size, with an edge-inclusive overlap test. It
 * also carries static helpers that keep bytes, strings, ints and RGB images in MIDP record stores
 * named by the caller. The string and int helpers go through saveBytes and loadBytes, which keep
 * the value in record 1 of its own store; images use a separate layout that loadImage reads back.
 * Read helpers return null on failure; saveBytes throws RecordStoreException, while the other
 * write helpers drop their exceptions.
 */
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

public class Rect {
    public int top;
    public int left;
    public Point size;

    public Rect(int left, int top, Point size) {
        this.left = left;
        this.top = top;
        this.size = size;
    }

    public Rect(int left, int top, int width, int height) {
        this.left = left;
        this.top = top;
        this.size = new Point(width, height);
    }

    public final boolean intersects(int x, int y, int width, int height) {
        // Edges count as overlap. Example: this (0,0,10,10) and (10,0,5,5) intersect because
        // inRange(10,0,10) and inRange(0,0,5) both hold.
        boolean overlapX = inRange(this.left, x, x + width) || inRange(x, this.left, this.left + this.size.x);
        boolean overlapY = inRange(this.top, y, y + height) || inRange(y, this.top, this.top + this.size.y);
        boolean result;
        if (!overlapX || !overlapY) {
            result = false;
        } else {
            result = true;
        }

        return result;
    }

    public final boolean intersects(Rect other) {
        return this.intersects(other.left, other.top, other.size.x, other.size.y);
    }

    public static boolean inRange(int value, int min, int max) {
        // Both bounds are inclusive.
        return value >= min && value <= max;
    }

    public Rect() {
    }

    public static byte[] loadBytes(String name) {
        RecordStore store = null;

        try {
            // false means no store is created, so a missing store or record throws and yields
            // null.
            store = RecordStore.openRecordStore(name, false);
            byte[] data = store.getRecord(1);
            return data;
        } catch (Exception e) {
            return null;
        } finally {
            if (store != null) {
                try {
                    // The finally block closes the store after both success and failure.
                    store.closeRecordStore();
                } catch (RecordStoreNotOpenException e) {
                } catch (RecordStoreException e) {
                }
            }

        }
    }

    public static void saveBytes(String name, byte[] data) throws RecordStoreException {
        RecordStore store = RecordStore.openRecordStore(name, true);
        // In a new store the first added record gets id 1, which is the record setRecord and
        // loadBytes use later.
        if (store.getNumRecords() > 0) {
            store.setRecord(1, data, 0, data.length);
        } else {
            store.addRecord(data, 0, data.length);
        }

        store.closeRecordStore();
    }

    public static void saveString(String name, String value) {
        try {
            saveBytes(name, value.getBytes("UTF-8"));
        } catch (Exception e) {
        }

    }

    public static String loadString(String name) {
        byte[] data;
        if ((data = loadBytes(name)) == null) {
            return null;
        } else {
            try {
                // Falls back to the platform default encoding if UTF-8 decoding throws.
                return new String(data, "UTF-8");
            } catch (Exception e) {
                return new String(data);
            }
        }
    }

    public static void saveImage(String name, Image image) {
        int[] pixels = new int[image.getWidth() * image.getHeight()];
        DataOutputStream output = null;
        RecordStore store = null;

        try {
            // The old store is deleted first, so the record added below is the only one.
            deleteStore(name);
            image.getRGB(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
            ByteArrayOutputStream byteOutput = new ByteArrayOutputStream();
            (output = new DataOutputStream(byteOutput)).writeInt(image.getWidth());
            output.writeInt(image.getHeight());

            for(int i = 0; i < pixels.length; ++i) {
                output.writeInt(pixels[i]);
            }

            byte[] data = byteOutput.toByteArray();
            // The record needs 8 + 4 × width × height bytes; a 10x10 image needs 408.
            if ((store = RecordStore.openRecordStore(name, true)).getSizeAvailable() < data.length) {
                throw new Exception("Hết RMS.");
            }

            store.addRecord(data, 0, data.length);
        } catch (Exception e) {
            // Failure returns quietly; because the store was deleted first, no earlier image
            // remains.
            return;
        } finally {
            if (store != null) {
                try {
                    store.closeRecordStore();
                } catch (RecordStoreException e) {
                }
            }
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                }
            }

        }

    }

    public static Image loadImage(String name) {
        try {
            RecordStore store;
            RecordEnumeration records;
            // The enumeration has no filter or comparator and keepUpdated is true; the first
            // record it yields is read.
            if (!(records = (store = RecordStore.openRecordStore(name, false)).enumerateRecords(null, null, true)).hasNextElement()) {
                return null;
            } else {
                byte[] record = store.getRecord(records.nextRecordId());
                ByteArrayInputStream byteInput = new ByteArrayInputStream(record);
                DataInputStream input;
                int width = (input = new DataInputStream(byteInput)).readInt();
                int height = input.readInt();
                // Record layout: width, height, then one int per pixel
                int[] pixels = new int[(record.length - 8) / 4];
                int index = 0;

                while(true) {
                    if (index >= pixels.length) {
                        input.close();
                        store.closeRecordStore();
                        // processAlpha true keeps the alpha channel that getRGB saved.
                        Image result = Image.createRGBImage(pixels, width, height, true);
                        return result;
                    }

                    pixels[index] = input.readInt();
                    ++index;
                }
            }
        } catch (Exception e) {
            return null;
        }
    }

    public static String loadPlainString(String name) {
        byte[] data;
        // Decodes with the platform default encoding, unlike loadString.
        return (data = loadBytes(name)) == null ? null : new String(data);
    }

    public static void saveInt(String name, int value) {
        ByteArrayOutputStream byteOutput = new ByteArrayOutputStream();
        DataOutputStream output = new DataOutputStream(byteOutput);

        try {
            // Four big-endian bytes, stored through saveBytes in record 1.
            output.writeInt(value);
            saveBytes(name, byteOutput.toByteArray());
        } catch (Exception e) {
        } finally {
            try {
                output.close();
            } catch (IOException e) {
            }

        }

    }

    public static void deleteStore(String name) {
        try {
            RecordStore.deleteRecordStore(name);
        } catch (RecordStoreException e) {
        }

    }

    public static void deleteAllStores() {
        String[] names;
        // listRecordStores returns null when the suite has no stores.
        if ((names = RecordStore.listRecordStores()) == null) {
            return;
        }

        // Keep the saved login
        for(int i = 0; i < names.length; ++i) {
            if (!names[i].equals("nick") && !names[i].equals("pass")) {
                try {
                    // A failed deletion is ignored and the loop moves on to the next store.
                    RecordStore.deleteRecordStore(names[i]);
                } catch (RecordStoreException e) {
                }
            }
        }

    }
}
