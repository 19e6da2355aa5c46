/**
 * Builds and sends small messages over a shared PacketHandler2. Each send creates a Packet
 * constructed with 98, writes two leading bytes and any int payload, hands the packet to
 * connection.handle, and closes it. Write exceptions are swallowed, so a packet is handled even if
 * only partly written. The static senders use connection directly, so getInstance has to run after
 * NetworkSender2.instance exists to bind it. sendBytes ignores its type argument. clears drops
 * both the instance and the connection, and the next getInstance binds them again.
 */
public final class NetworkSender {
   private static PacketHandler2 connection;
   private static NetworkSender instance;

   private NetworkSender() {
   }

   public static NetworkSender getInstance() {
      if (instance == null) {
         instance = new NetworkSender();
      }

      if (connection == null) {
         connection = NetworkSender2.instance;
      }

      return instance;
   }

   private static void sendBytes(int type, byte first, byte second) {
      Packet packet = new Packet(98);

      try {
         packet.getOutput().writeByte(first);
         packet.getOutput().writeByte(second);
      } catch (Exception e) {
      }

      connection.handle(packet);
      packet.close();
   }

   public final void sendCode120() {
      sendBytes(98, (byte)18, (byte)120);
   }

   public final void sendCode92() {
      sendBytes(98, (byte)18, (byte)92);
   }

   public static void sendSettings() {
      Packet packet = new Packet(98);

      try {
         packet.getOutput().writeByte(15);
         packet.getOutput().writeByte(120);
         packet.getOutput().writeByte(0);
         packet.getOutput().writeByte(100);
      } catch (Exception e) {
      }

      connection.handle(packet);
      packet.close();
   }

   public static void sendPair(int first, int second) {
      Packet packet = new Packet(98);

      try {
         packet.getOutput().writeByte(18);
         packet.getOutput().writeByte(93);
         packet.getOutput().writeInt(first);
         packet.getOutput().writeInt(second);
      } catch (Exception e) {
      }

      connection.handle(packet);
      packet.close();
   }

   public final void sendMode1() {
      sendBytes(98, (byte)7, (byte)1);
   }

   public static void sendArray(int key, int[] values) {
      Packet packet = new Packet(98);

      try {
         packet.getOutput().writeByte(15);
         packet.getOutput().writeByte(91);
         packet.getOutput().writeInt(key);
         packet.getOutput().writeInt(values.length);

         for(int i = 0; i < values.length; ++i) {
            packet.getOutput().writeInt(values[i]);
         }
      } catch (Exception e) {
      }

      connection.handle(packet);
      packet.close();
   }

   public final void sendByteCode(byte code) {
      sendBytes(98, (byte)7, code);
   }

   public final void sendMode2() {
      sendBytes(98, (byte)7, (byte)2);
   }

   public final void sendInt(int value) {
      Packet packet = new Packet(98);

      try {
         packet.getOutput().writeByte(5);
         packet.getOutput().writeInt(value);
      } catch (Exception e) {
      }

      connection.handle(packet);
      packet.close();
   }

   public static void cinitclone() {
   }

   public static void clears() {
      instance = null;
      connection = null;
   }

   static {
      Static.regClass(43);
      cinitclone();
   }
}
