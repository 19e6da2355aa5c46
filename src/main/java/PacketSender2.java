
/**
 * Builds outgoing packets that each start with a one-byte code (49 for a position, 56 for an
 * action) followed by ints and bytes, then hands them to NetworkSender2.instance; getInstance
 * lazily creates the singleton that clears drops.
 */
public final class PacketSender2 {
    private static PacketSender2 instance;

    static {
        // Registers the class under id 51 when it is first loaded, then runs the empty cinitclone
        // hook.
        Static.regClass(51);
        cinitclone();
    }

    public static PacketSender2 getInstance() {
        if (instance == null) {
            instance = new PacketSender2();
        }

        return instance;
    }

    public static void cinitclone() {
    }

    public static void clears() {
        // The next getInstance call will then build a fresh instance.
        instance = null;
    }

    public static void sendPosition(int x, int y) {
        Packet packet = new Packet(40);
        packet.writeByte2(49);
        packet.writeInt2(x);
        packet.writeInt2(y);
        NetworkSender2.instance.handle(packet);
        packet.close();
    }

    public static void sendAction(int first, int second, int option) {
        Packet packet = new Packet(40);
        packet.writeByte2(56);
        packet.writeInt2(first);
        packet.writeInt2(second);
        packet.writeByte2(option);
        NetworkSender2.instance.handle(packet);
    }
}
