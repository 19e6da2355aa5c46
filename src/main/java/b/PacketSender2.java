/*
 * Builds two kinds of outgoing packets and hands them to NetworkSender2.instance. sendPosition
 * writes code 49 and two ints. sendAction writes code 56, two ints and a byte. The class also
 * keeps a lazily created single instance that clears drops.
 */
package b;

public final class PacketSender2 {
   private static PacketSender2 instance;

   static {
      // Registers the class with Static under number 51 when it first loads.
      Static.regClass(51);
      cinitclone();
   }

   public static PacketSender2 getInstance() {
      if(instance == null) {
         instance = new PacketSender2();
      }

      return instance;
   }

   public static void sendPosition(int x, int y) {
      Packet packet;
      (packet = new Packet(40)).writeByte2(49);
      packet.writeInt2(x);
      packet.writeInt2(y);
      NetworkSender2.instance.send(packet);
      packet.close();
   }

   public static void sendAction(int id, int target, int mode) {
      Packet packet;
      (packet = new Packet(40)).writeByte2(56);
      packet.writeInt2(id);
      packet.writeInt2(target);
      packet.writeByte2(mode);
      NetworkSender2.instance.send(packet);
   }

   public static void cinitclone() {
   }

   public static void clears() {
      instance = null;
   }
}
