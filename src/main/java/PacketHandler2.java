/**
 * Single-method contract for objects that take a built Packet.
 */
public interface PacketHandler2 {

    public abstract void handle(Packet packet);

}
