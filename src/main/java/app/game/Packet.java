/*
 * Builds and parses binary messages made of one type byte followed by a DataOutputStream-format
 * payload. Outgoing packets take an int type, write* calls append to a lazily created in-memory
 * buffer, and toBytes puts the type byte in front. Incoming packets are split by the byte[]
 * constructor and read through input(). Static helpers turn a second count into day, hour and
 * minute text.
 */
package app.game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Packet {
   public int type;
   /**
    * Created on the first output() call; while it is null, toBytes emits only the type byte.
    */
   private ByteArrayOutputStream buffer;
   private DataOutputStream outputStream;
   private DataInputStream inputStream;

   public Packet(int type) {
      this.type = type;
   }

   // First byte is the packet type, the rest is the payload.
   Packet(byte[] data) {
      // Needs at least one byte: an empty array makes the payload length -1, and the allocation
      // throws NegativeArraySizeException.
      byte[] payload = new byte[data.length - 1];
      System.arraycopy(data, 1, payload, 0, payload.length);
      // The byte is sign-extended, so types 128 to 255 come back negative.
      this.type = data[0];
      this.inputStream = new DataInputStream(new ByteArrayInputStream(payload));
   }

   /**
    * Only the low 8 bits of type are sent, so type 300 goes out as 44.
    */
   public final byte[] toBytes() {
      if (this.buffer == null) {
         return new byte[]{(byte)this.type};
      } else {
         byte[] payload = this.buffer.toByteArray();
         byte[] data = new byte[payload.length + 1];
         data[0] = (byte)this.type;
         System.arraycopy(payload, 0, data, 1, payload.length);
         return data;
      }
   }

   public final DataInputStream input() {
      return this.inputStream;
   }

   public final DataOutputStream output() {
      if (this.buffer == null) {
         this.buffer = new ByteArrayOutputStream();
         this.outputStream = new DataOutputStream(this.buffer);
      }

      return this.outputStream;
   }

   /**
    * Write helpers append to one buffer in call order, so the receiver must read fields in that
    * same order; IOExceptions are dropped.
    */
   public final void writeByte(int value) {
      try {
         this.output().writeByte(value);
      } catch (IOException e) {
      }

   }

   public final void writeString(String value) {
      try {
         this.output().writeUTF(value);
      } catch (IOException e) {
      }

   }

   public final void writeInt(int value) {
      try {
         this.output().writeInt(value);
      } catch (IOException e) {
      }

   }

   public final void writeBoolean(boolean value) {
      try {
         this.output().writeBoolean(value);
      } catch (IOException e) {
      }

   }

   public final void writeShort(int value) {
      try {
         this.output().writeShort(value);
      } catch (IOException e) {
      }

   }

   public final void close() {
      try {
         if (this.inputStream != null) {
            this.inputStream.close();
         }

         if (this.outputStream != null) {
            this.outputStream.close();
         }
      } catch (IOException e) {
      }

   }

   public Packet() {
   }

   // Seconds, rounded up to whole minutes, as {hours, minutes, minutes, days}.
   public static byte[] toDurationParts(long seconds) {
      // Any leftover second rounds up: 3661 s is 61 whole minutes plus one, so 62.
      int minutes = (int)(seconds / 60L);
      if (seconds % 60L != 0L) {
         ++minutes;
      }

      // Continuing with 62 minutes: hours 1, parts {1, 2, 2, 0}; 90000 s gives 1500 minutes, 25
      // hours, parts {1, 0, 0, 1}.
      int hours = minutes / 60;
      byte[] parts = new byte[4];
      parts[0] = (byte)(hours % 24);
      parts[1] = (byte)(minutes % 60);
      parts[2] = (byte)(minutes % 60 % 60);
      parts[3] = (byte)(hours / 24);
      return parts;
   }

   /**
    * Joins the nonzero days, hours and minutes with the suffixes "ng", "h" and "ph": 3661 s gives
    * "1h2ph", 90000 s gives "1ng1h", and 0 gives an empty string.
    */
   public static String formatDuration(long seconds) {
      byte[] parts = toDurationParts(seconds);
      String text = "";
      if (parts[3] > 0) {
         text = String.valueOf(text) + parts[3] + "ng";
      }

      if (parts[0] > 0) {
         text = String.valueOf(text) + parts[0] + "h";
      }

      if (parts[1] > 0) {
         text = String.valueOf(text) + parts[1] + "ph";
      }

      return text;
   }
}
