package app.game;

public interface PacketHandler {
    void handle(Packet packet);

    void update();

    void reset();

    void disconnect();
}
