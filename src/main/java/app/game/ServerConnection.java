/*
 * Talks to a game server over a socket with encrypted, length-prefixed frames. openSocket
 * connects, sends a 9-byte handshake, seeds the cipher from the same timestamp and starts one
 * thread for the PacketWriter and one for the MessageReader; send only queues packets on the
 * PacketWriter. Frames are built by writeMessage, reached through the static writeTo, while static
 * getters expose the input stream and cipher. disconnect clears the queue, closes everything and
 * zeroes the counters, so openSocket must run before any send.
 */
package app.game;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.SocketConnection;

import lib.Connector;

public final class ServerConnection implements Connection {
   public MessageSink sink;
   private DataOutputStream out;
   private DataInputStream input;
   private SocketConnection socket;
   public boolean connected;
   public boolean busy;
   private PacketWriter reader;
   private MessageReader writer;
   public int bytesSent;
   public int bytesReceived;
   private XteaCipher cipher;

   public final void send(Packet packet) {
      this.reader.enqueue(packet);
   }

   /**
    * Synchronized so two writers cannot interleave the length prefix and body of different frames.
    */
   private synchronized void writeMessage(Packet packet) throws IOException {
      byte[] data;
      if ((data = packet.toBytes()) != null) {
         XteaCipher cipher = this.cipher;
         // first word holds the plain length, followed by the data padded to whole 8-byte blocks
         int wordCount = ((data.length >> 3) + (data.length % 8 == 0 ? 0 : 1)) << 1;
         // Example: 13 bytes fill two 8-byte blocks, four ints, plus the length word gives five
         // ints, sent as 20 bytes after a 2-byte length of 20.
         int[] words = new int[wordCount + 1];
         words[0] = data.length;
         XteaCipher.toInts(data, words, 1);
         cipher.encrypt(words);
         byte[] encrypted = XteaCipher.toBytes(words, 0, words.length << 2);
         this.out.writeShort(encrypted.length);
         this.out.write(encrypted);
         this.bytesSent += encrypted.length;
      } else {
         // A packet with no bytes is sent as a bare zero length.
         this.out.writeShort(0);
      }

      // Counts the 2-byte length prefix on both branches.
      this.bytesSent += 2;
      this.out.flush();
   }

   public final void disconnect() {
      if (this.reader != null) {
         this.reader.clearQueue();
      }

      // Any exception while closing is swallowed, and the steps after the failing one are skipped.
      try {
         this.connected = false;
         this.busy = false;
         if (this.socket != null) {
            this.socket.close();
            this.socket = null;
         }

         if (this.out != null) {
            this.out.close();
            this.out = null;
         }

         if (this.input != null) {
            this.input.close();
            this.input = null;
         }

         this.reader = null;
         this.writer = null;
         this.bytesSent = 0;
         this.bytesReceived = 0;
         System.gc();
      } catch (Exception e) {
      }
   }

   static void openSocket(ServerConnection connection, String host, int port) {
      try {
         connection.socket = (SocketConnection)Connector.open((new StringBuffer()).append("socket://").append(host).append(":").append(port).toString());
         connection.out = connection.socket.openDataOutputStream();
         connection.input = connection.socket.openDataInputStream();
         long now = System.currentTimeMillis();
         // handshake: marker byte followed by the timestamp that seeds the cipher
         byte[] handshake;
         (handshake = new byte[9])[0] = 6;
         // The timestamp is written big-endian, most significant byte first.
         handshake[1] = (byte)((int)(now >>> 56));
         handshake[2] = (byte)((int)(now >>> 48));
         handshake[3] = (byte)((int)(now >>> 40));
         handshake[4] = (byte)((int)(now >>> 32));
         handshake[5] = (byte)((int)(now >>> 24));
         handshake[6] = (byte)((int)(now >>> 16));
         handshake[7] = (byte)((int)(now >>> 8));
         handshake[8] = (byte)((int)now);
         connection.out.write(handshake);
         connection.out.flush();
         connection.cipher = new XteaCipher(now);
         connection.reader = new PacketWriter(connection);
         connection.writer = new MessageReader(connection);
         // Streams, cipher and flags are all set before the two threads start.
         connection.connected = true;
         connection.busy = false;
         (new Thread(connection.reader)).start();
         (new Thread(connection.writer)).start();
      } catch (Throwable thrown) {
         // Any failure, checked or not, propagates unchanged and undeclared through rethrow.
         throw rethrow(thrown);
      }
   }

   static void writeTo(ServerConnection connection, Packet packet) throws IOException {
      connection.writeMessage(packet);
   }

   static DataInputStream getInput(ServerConnection connection) {
      return connection.input;
   }

   static XteaCipher getCipher(ServerConnection connection) {
      return connection.cipher;
   }

   /**
    * Casts to the unchecked type parameter so a checked exception escapes without a throws clause;
    * the RuntimeException return type only lets callers write throw, since it never returns.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
