/*
 * Runs a TCP client that opens a socket, sends a 9-byte handshake carrying a time-based seed, and
 * encrypts each outgoing packet with an XteaCipher built from that seed. connect starts a
 * MessageDispatcher and a PacketReader on their own threads. handle queues packets on the
 * dispatcher, while writeMessage frames and writes them. close clears the flags, streams and
 * counters, so connect must run again before more traffic.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.SocketConnection;

import javax.microedition.io.Connector;

public final class SocketClient implements PacketHandler2 {
    public PacketHandler callback;
    private DataOutputStream output;
    private DataInputStream input;
    private SocketConnection connection;
    public boolean connected;
    public boolean running;
    private MessageDispatcher reader;
    private PacketReader writer;
    public int bytesSent;
    public int messageCount;
    private XteaCipher cipher;

    public final void handle(Packet packet) {
        this.reader.enqueue(packet);
    }

    /**
     * Synchronized so frames from different threads never interleave. Each frame is a 16-bit
     * length followed by the encrypted words; a null body becomes a bare zero length. For 13 plain
     * bytes there are 2 blocks: 4 data words plus the length word make 20 bytes, so bytesSent
     * grows by 22.
     */
    private synchronized void writeMessage(Packet packet) throws IOException {
        byte[] plain;
        if ((plain = packet.toBytes()) != null) {
            XteaCipher cipher = this.cipher;
            // first word holds the plain length, the rest is padded to whole 8-byte blocks
            int blockWords = ((plain.length >> 3) + (plain.length % 8 == 0 ? 0 : 1)) << 1;
            int[] words = new int[blockWords + 1];
            words[0] = plain.length;
            XteaCipher.bytesToInts(plain, words, 1);
            cipher.encrypt(words);
            byte[] output = XteaCipher.intsToBytes(words, 0, words.length << 2);
            this.output.writeShort(output.length);
            this.output.write(output);
            this.bytesSent += output.length;
        } else {
            this.output.writeShort(0);
        }
        this.bytesSent += 2;
        this.output.flush();
    }

    /**
     * Clears queued packets before shutting down; an exception at any step is swallowed and skips
     * the steps after it.
     */
    public final void close() {
        if (this.reader != null) {
            this.reader.clearQueue();
        }
        try {
            this.connected = false;
            this.running = false;
            if (this.connection != null) {
                this.connection.close();
                this.connection = null;
            }
            if (this.output != null) {
                this.output.close();
                this.output = null;
            }
            if (this.input != null) {
                this.input.close();
                this.input = null;
            }
            this.reader = null;
            this.writer = null;
            this.bytesSent = 0;
            this.messageCount = 0;
            System.gc();
        } catch (Exception e) {
        }
    }

    /**
     * Creates the cipher, dispatcher and reader before either thread starts, so both see a fully
     * set-up client; any failure is rethrown unchecked.
     */
    static void connect(SocketClient client, String host, int port) {
        try {
            int portValue = port;
            String hostValue = host;
            SocketClient target = client;
            client.connection = (SocketConnection) Connector.open(new StringBuffer().append("socket://").append(hostValue).append(":")
                    .append(portValue).toString());
            target.output = target.connection.openDataOutputStream();
            target.input = target.connection.openDataInputStream();
            // The same millisecond value is both sent in the handshake and used to seed the
            // cipher.
            long secretKey = System.currentTimeMillis();
            // handshake: the byte 6 followed by the key seed, big-endian
            byte[] handshake = new byte[9];
            handshake[0] = 6;
            handshake[1] = (byte) (secretKey >>> 56);
            handshake[2] = (byte) (secretKey >>> 48);
            handshake[3] = (byte) (secretKey >>> 40);
            handshake[4] = (byte) (secretKey >>> 32);
            handshake[5] = (byte) (secretKey >>> 24);
            handshake[6] = (byte) (secretKey >>> 16);
            handshake[7] = (byte) (secretKey >>> 8);
            handshake[8] = (byte) secretKey;

            target.output.write(handshake);
            target.output.flush();
            long seed = secretKey;
            SocketClient same = target;
            target.cipher = new XteaCipher(seed);
            target.reader = new MessageDispatcher(target);
            target.writer = new PacketReader(target);
            target.connected = true;
            target.running = false;
            new Thread(target.reader).start();
            new Thread(target.writer).start();
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    static void sendMessage(SocketClient client, Packet packet) throws IOException {
        client.writeMessage(packet);
    }

    static DataInputStream getInput(SocketClient client) {
        return client.input;
    }

    static XteaCipher getCipher(SocketClient client) {
        return client.cipher;
    }

    /**
     * The cast to T is erased at runtime, so a checked throwable leaves a method that does not
     * declare it; the return type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
