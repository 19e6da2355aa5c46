/**
 * Builds two fixed-layout packets. Each starts with a type byte and two ints, is passed to
 * NetworkSender2.instance and is then closed. A lazily created instance is also kept, though both
 * send methods are static.
 */
public final class PacketSender {

    public final static void sendByteAction(int firstId, int secondId, byte firstValue, byte secondValue) {
        // Layout: byte 21, firstId, secondId, then the two byte values.
        Packet packet = new Packet(40);
        packet.writeByte2(21);
        packet.writeInt2(firstId);
        packet.writeInt2(secondId);
        packet.writeByte2(firstValue);
        packet.writeByte2(secondValue);
        NetworkSender2.instance.handle(packet);
        // The packet is closed as soon as handle returns, so handle must finish with it before
        // returning.
        packet.close();
    }

    public final static void sendFlagAction(int firstId, int secondId, boolean enabled) {
        Packet packet = new Packet(40);
        // Layout: byte 24, the two ids, then the flag.
        packet.writeByte2(24);
        packet.writeInt2(firstId);
        packet.writeInt2(secondId);
        packet.writeBoolean2(enabled);
        NetworkSender2.instance.handle(packet);
        packet.close();

    }
    private static PacketSender instance;

    /**
     * Created on first call without locking. After clearStatics the next call makes a fresh one.
     */
    public final static PacketSender getInstance() {
        if (instance == null) {
            instance = new PacketSender();
        }
        return instance;
    }

    public static void initStatics() {
    }

    public static void clearStatics() {
        instance = null;
    }

    static {
        Static.regClass(35);
        initStatics();
    }
}
