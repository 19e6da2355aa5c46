/*
 * Builds outgoing packets and sends each one through a shared static PacketHandler2. getInstance
 * creates the single instance on first use and reloads sender from NetworkSender2.instance on
 * every call. It must therefore run before any static send method, and again after clears(), which
 * nulls both fields. Each send method writes a sub-command byte and its arguments into a new
 * Packet, ignores any write exception, passes the packet to sender.handle and then closes it.
 */
import java.util.Vector;

public final class Protocol {
    private static Protocol instance;
    private static PacketHandler2 sender;

    static {
        // Registers 53 with Static.regClass when the class loads, then runs cinitclone.
        Static.regClass(53);
        cinitclone();
    }

    private Protocol() {
    }

    public static Protocol getInstance() {
        if (instance == null) {
            instance = new Protocol();
        }

        // sender is re-read even when the instance already exists.
        sender = NetworkSender2.instance;
        return instance;
    }

    private static void sendCommand(int type, byte count, byte command) {
        Packet packet = new Packet(99);

        try {
            packet.getOutput().writeByte(1);
            packet.getOutput().writeByte(command);
        } catch (Exception e) {
        }

        // The packet is handed to the sender before it is closed.
        sender.handle(packet);
        packet.close();
    }

    public static void sendSelect(int option) {
        int code;
        // Options 0, 1 and 2 map to 121, 122 and 123; any other option sends 121.
        switch(option) {
        case 0:
            code = 121;
            break;
        case 1:
            code = 122;
            break;
        case 2:
            code = 123;
            break;
        default:
            code = 121;
        }

        Packet packet = new Packet(99);

        try {
            // Body is 3, the mapped code, 0 and 100, one byte each.
            packet.getOutput().writeByte(3);
            packet.getOutput().writeByte(code);
            packet.getOutput().writeByte(0);
            packet.getOutput().writeByte(100);
        } catch (Exception e) {
        }

        sender.handle(packet);
        packet.close();
    }

    public static void sendCoords(int x, int y) {
        Packet packet = new Packet(99);

        try {
            packet.getOutput().writeByte(3);
            packet.getOutput().writeByte(94);
            packet.getOutput().writeInt(x);
            packet.getOutput().writeInt(y);
        } catch (Exception e) {
        }

        sender.handle(packet);
        packet.close();
    }

    public static void sendValue(int value) {
        Packet packet = new Packet(99);

        try {
            packet.getOutput().writeByte(1);
            packet.getOutput().writeByte(96);
            packet.getOutput().writeInt(value);
        } catch (Exception e) {
        }

        sender.handle(packet);
        packet.close();
    }

    public static void sendReset() {
        Packet packet = new Packet(99);

        try {
            packet.getOutput().writeByte(1);
            packet.getOutput().writeByte(120);
        } catch (Exception e) {
        }

        sender.handle(packet);
        packet.close();
    }

    public static void sendByteValue(int id, int value) {
        Packet packet = new Packet(96);

        try {
            // Uses packet type 96 with bytes 10 then 1; sendId uses 10 then 2.
            packet.getOutput().writeByte(10);
            packet.getOutput().writeByte(1);
            packet.getOutput().writeInt(id);
            packet.getOutput().writeByte(value);
        } catch (Exception e) {
        }

        sender.handle(packet);
        packet.close();
    }

    public static void sendId(int id) {
        Packet packet = new Packet(96);

        try {
            packet.getOutput().writeByte(10);
            packet.getOutput().writeByte(2);
            packet.getOutput().writeInt(id);
        } catch (Exception e) {
        }

        sender.handle(packet);
        packet.close();
    }

    public final void sendDisable() {
        sendCommand(99, (byte)1, (byte)93);
    }

    public static void sendBatch(Vector commands) {
        Packet packet = new Packet(99);

        try {
            // Example: entries (index 10, level 3) and (index 84, level 1, slot 5) make 1 + 8 + 12
            // = 21 bytes.
            packet.getOutput().writeByte(2);

            for(int i = 0; i < commands.size(); ++i) {
                Command2 command;
                // No count precedes the entries; each one is its index and level as ints.
                packet.getOutput().writeInt((command = (Command2)commands.elementAt(i)).index);
                packet.getOutput().writeInt(command.level);
                // Types 84 and 85 carry an extra value
                if (command.index == 84 || command.index == 85) {
                    packet.getOutput().writeInt(command.slot);
                }
            }
        } catch (Exception e) {
        }

        sender.handle(packet);
        packet.close();
    }

    public final void sendEnable() {
        sendCommand(99, (byte)1, (byte)94);
    }

    public static void cinitclone() {
    }

    public static void clears() {
        // The next getInstance builds a new instance and fetches the sender again.
        instance = null;
        sender = null;
    }
}
