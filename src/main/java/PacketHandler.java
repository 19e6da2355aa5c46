
/**
 * Declares the methods for handling a received packet, updating each frame, resetting and
 * disconnecting.
 */
public interface PacketHandler {
    void handlePacket(Packet packet);

    void update();

    void reset();

    void disconnect();
}
