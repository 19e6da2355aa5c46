import static org.junit.Assert.*;

import java.io.DataInputStream;

import org.junit.Test;

// The network layer: through the hub NetworkSender2 and its SocketClient, PacketReader and
// MessageDispatcher, against the stand-in server on 127.0.0.1: register, log in, a wrong password.
public class NetTest {
    // the hub calls disconnect() once the connection is up: it says hello, then runs the pending action
    static final Emulator.Client sink = new Emulator.Client() {
        public void disconnect() {
            NetworkSender2.stop();
        }
    };

    @Test
    public void registerThenLoginThenWrongPassword() throws Exception {
        Emulator.startMidlet();
        Emulator.waitFor(LoginScreen.class);
        // The action is set before connect so the hub runs it right after the hello; registering
        // here creates "netuser" for both logins below.
        NetworkSender2.pendingAction = new Callback() {
            public void invoke(Object data) {
                NetworkSender2.register("netuser", "secret");
            }
        };
        NetworkSender2.connect(sink);
        DataInputStream in = sink.next(25).getInput();
        assertTrue(in.readUTF().length() > 0);
        assertTrue(NetworkSender2.isConnected());

        NetworkSender2.login("netuser", "secret", "1.0.0");
        in = sink.next(3).getInput();
        assertTrue(in.readInt() > 0);
        assertEquals("netuser", in.readUTF());

        // The same user with a wrong password is answered with 4, the refusal, carrying a
        // non-empty text instead of an id.
        NetworkSender2.login("netuser", "wrong", "1.0.0");
        assertTrue(sink.next(4).getInput().readUTF().length() > 0);
    }
}
