import static org.junit.Assert.*;

import java.io.DataInputStream;
import java.util.Vector;

import org.junit.Test;

// The network layer: through the hub NetworkSender2 and its SocketClient, PacketReader and
// MessageDispatcher, against the stand-in server on 127.0.0.1: register, log in, a wrong password.
public class NetTest {
    static final Vector received = new Vector();

    static final PacketHandler sink = new PacketHandler() {
        public void handlePacket(Packet packet) {
            received.addElement(packet);
        }

        public void update() {
        }

        public void reset() {
        }

        public void disconnect() {
            NetworkSender2.stop();
        }
    };

    static Packet next(int type) {
        for (int i = 0; i < 200; i++) {
            synchronized (received) {
                while (received.size() > 0) {
                    Packet packet = (Packet) received.elementAt(0);
                    received.removeElementAt(0);
                    if (packet.id == type) {
                        return packet;
                    }
                }
            }
            Emulator.pause(50);
        }
        throw new AssertionError("no packet " + type);
    }

    @Test
    public void registerThenLoginThenWrongPassword() throws Exception {
        Emulator.startMidlet();
        Emulator.waitFor(LoginScreen.class);
        NetworkSender2.pendingAction = new Callback() {
            public void invoke(Object data) {
                NetworkSender2.register("netuser", "secret");
            }
        };
        NetworkSender2.connect(sink);
        DataInputStream in = next(25).getInput();
        assertTrue(in.readUTF().length() > 0);
        assertTrue(NetworkSender2.isConnected());

        NetworkSender2.login("netuser", "secret", "1.0.0");
        in = next(3).getInput();
        assertTrue(in.readInt() > 0);
        assertEquals("netuser", in.readUTF());

        NetworkSender2.login("netuser", "wrong", "1.0.0");
        assertTrue(next(4).getInput().readUTF().length() > 0);
    }
}
