// Stand-in for the real game server, which does not exist. Plain Java 8, no dependencies.
// It speaks the client's protocol (as SocketClient and PacketReader speak it: 9-byte hello, XTEA frames, type byte + DataOutputStream
// fields) on 127.0.0.1 and serves over HTTP the server list ("host|port|label" lines) and the intro/legal texts.
// Every answer is computed from the request and the state kept in memory (accounts, world, zones, rooms, tables,
// seats, friends, mail, walls, shop, wardrobe, farms). Billing never credits money. It relays moves and seats and
// decides no game rule, except noticing that a game is over (empty hand, five in a row, a general taken).
// Run: java -cp target/test-classes StandInServer [gamePort] [httpPort]   (defaults 7777 and 7780)
// Tests: StandInServer s = StandInServer.start(7777, 7780); ... s.stop();
import java.io.*;
import java.net.*;
import java.util.*;

public final class StandInServer {
    public static final int DEFAULT_GAME_PORT = 7777, DEFAULT_HTTP_PORT = 7780;
    static boolean log = Boolean.getBoolean("standin.log");

    final int gamePort, httpPort;
    private ServerSocket gameSocket, httpSocket;
    volatile boolean running;
    final Vector<Conn> conns = new Vector<Conn>();
    final StandInState state = new StandInState(this);

    private StandInServer(int gamePort, int httpPort) {
        this.gamePort = gamePort;
        this.httpPort = httpPort;
    }

    public static StandInServer start(int gamePort, int httpPort) throws IOException {
        StandInServer s = new StandInServer(gamePort, httpPort);
        try {
            s.gameSocket = listen(gamePort);
            s.httpSocket = listen(httpPort);
        } catch (IOException e) {
            s.stop();
            throw e;
        }
        s.running = true;
        s.listeners.addElement(s.thread("standin-game", new Runnable() { public void run() { s.acceptGame(); } }));
        s.listeners.addElement(s.thread("standin-http", new Runnable() { public void run() { s.acceptHttp(); } }));
        s.listeners.addElement(s.thread("standin-farm", new Runnable() { public void run() { s.growFarms(); } }));
        return s;
    }

    private static ServerSocket listen(int port) throws IOException {
        ServerSocket ss = new ServerSocket();
        ss.setReuseAddress(true);       // tests stop and start again on the same ports
        ss.bind(new InetSocketAddress("127.0.0.1", port), 50);
        return ss;
    }

    public void stop() {
        running = false;
        try { if (gameSocket != null) gameSocket.close(); } catch (IOException e) { }
        try { if (httpSocket != null) httpSocket.close(); } catch (IOException e) { }
        Conn[] all;
        synchronized (conns) { all = conns.toArray(new Conn[0]); }
        for (Conn c : all) c.close();
        for (Thread t : listeners) {    // the ports are free once the accepting threads are gone
            try { t.join(2000); } catch (InterruptedException e) { }
        }
    }

    public static void main(String[] args) throws IOException {
        int gp = Integer.getInteger("standin.port", DEFAULT_GAME_PORT);
        int hp = Integer.getInteger("standin.httpPort", DEFAULT_HTTP_PORT);
        if (args.length > 0) gp = Integer.parseInt(args[0]);
        if (args.length > 1) hp = Integer.parseInt(args[1]);
        StandInServer s = start(gp, hp);
        System.out.println("Stand-in game server on 127.0.0.1:" + gp + ", HTTP on 127.0.0.1:" + hp
                + " (server list /servers, /intro, /legal)");
        while (s.running) {             // the listener threads are daemons: keep the JVM up
            try { Thread.sleep(1000); } catch (InterruptedException e) { return; }
        }
    }

    private final Vector<Thread> listeners = new Vector<Thread>();

    private Thread thread(String name, Runnable r) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
        return t;
    }

    static void log(String s) {
        if (log) System.out.println("[standin] " + s);
    }

    /** Always shown: a request this stand-in does not understand or could not answer. */
    static void warn(String s) {
        System.err.println("[standin] " + s);
    }

    private void acceptGame() {
        while (running) {
            try {
                Socket s = gameSocket.accept();
                s.setTcpNoDelay(true);
                final Conn c = new Conn(this, s);
                conns.addElement(c);
                thread("standin-conn", c);
            } catch (IOException e) {
                if (!running) return;
            }
        }
    }

    /** Each second: the plots that reached their next stage go to the players looking at their farm. */
    private void growFarms() {
        for (long since = System.currentTimeMillis(); running; ) {
            try { Thread.sleep(1000); } catch (InterruptedException e) { return; }
            since = state.grown(since);
        }
    }

    // ---------------------------------------------------------------- HTTP: server list and texts
    private void acceptHttp() {
        while (running) {
            try {
                final Socket s = httpSocket.accept();
                thread("standin-http-conn", new Runnable() { public void run() { serveHttp(s); } });
            } catch (IOException e) {
                if (!running) return;
            }
        }
    }

    private void serveHttp(Socket s) {
        try {
            s.setSoTimeout(10000);
            InputStream in = s.getInputStream();
            String line = readLine(in), path = "/";
            String[] parts = line.split(" ");
            if (parts.length > 1) path = parts[1];
            if (path.startsWith("http")) path = path.substring(Math.max(0, path.indexOf('/', path.indexOf("//") + 2)));
            while (readLine(in).length() > 0) { }
            String body;
            int code = 200;
            if (path.startsWith("/server")) body = "127.0.0.1|" + gamePort + "|May chu 1\n";
            else if (path.startsWith("/intro")) body = INTRO;
            else if (path.startsWith("/legal")) body = LEGAL;
            else { code = 404; body = "Not found"; }
            byte[] b = body.getBytes("UTF-8");
            OutputStream out = s.getOutputStream();
            out.write(("HTTP/1.0 " + code + (code == 200 ? " OK" : " Not Found") + "\r\nContent-Type: text/plain; charset=utf-8\r\n"
                    + "Content-Length: " + b.length + "\r\nConnection: close\r\n\r\n").getBytes("ISO-8859-1"));
            out.write(b);
            out.flush();
            log("http " + path + " -> " + code);
        } catch (IOException e) {
        } finally {
            try { s.close(); } catch (IOException e) { }
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        int c;
        while ((c = in.read()) != -1 && c != '\n') if (c != '\r') sb.append((char) c);
        return sb.toString();
    }

    static final String INTRO = "MGO l\u00e0 c\u1ed5ng tr\u00f2 ch\u01a1i tr\u1ef1c tuy\u1ebfn tr\u00ean \u0111i\u1ec7n tho\u1ea1i: "
            + "d\u1ea1o ch\u01a1i trong th\u1ebf gi\u1edbi \u1ea3o, k\u1ebft b\u1ea1n, tr\u00f2 chuy\u1ec7n, ch\u01a1i Ti\u1ebfn L\u00ean, C\u1edd T\u01b0\u1edbng, "
            + "Ca r\u00f4 v\u00e0 tr\u1ed3ng tr\u1ecdt trong n\u00f4ng tr\u1ea1i.\n(M\u00e1y ch\u1ee7 th\u1eed nghi\u1ec7m c\u1ee5c b\u1ed9.)";
    static final String LEGAL = "\u0110i\u1ec1u kho\u1ea3n s\u1eed d\u1ee5ng: \u0111\u00e2y l\u00e0 m\u00e1y ch\u1ee7 th\u1eed nghi\u1ec7m c\u1ee5c b\u1ed9. "
            + "Kh\u00f4ng c\u00f3 giao d\u1ecbch thanh to\u00e1n th\u1eadt n\u00e0o \u0111\u01b0\u1ee3c th\u1ef1c hi\u1ec7n; "
            + "d\u1eef li\u1ec7u ch\u1ec9 l\u01b0u trong b\u1ed9 nh\u1edb v\u00e0 m\u1ea5t khi m\u00e1y ch\u1ee7 t\u1eaft.";

    // ---------------------------------------------------------------- one client connection
    static final class Conn implements Runnable {
        final StandInServer server;
        final Socket socket;
        private DataInputStream in;
        private DataOutputStream out;
        private final int[] key = new int[4];
        volatile boolean open = true;
        // session state, used by StandInState under its lock
        StandInState.Account acc;
        int zone, map = 6, area = 1, x = 192, y = 320, room = 1, areaBefore = 1, wallPage;
        StandInState.Table table;
        int farmPlotOffer = -1, farmOwner = -1;

        Conn(StandInServer server, Socket socket) {
            this.server = server;
            this.socket = socket;
        }

        public void run() {
            try {
                in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
                out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
                if (in.readUnsignedByte() != 6) throw new IOException("bad hello");
                long seed = in.readLong();
                key[0] = key[2] = Integer.reverseBytes((int) (seed >>> 32));
                key[1] = key[3] = Integer.reverseBytes((int) seed);
                while (open) {
                    int hi = in.read(), lo = in.read();
                    if (hi < 0 || lo < 0) break;
                    int len = (hi << 8) | lo;
                    if (len == 0) break;
                    byte[] data = new byte[len];
                    in.readFully(data);
                    byte[] plain = decrypt(data);
                    if (plain == null || plain.length == 0) throw new IOException("bad frame");
                    DataInputStream body = new DataInputStream(new ByteArrayInputStream(plain, 1, plain.length - 1));
                    try {
                        server.state.handle(this, plain[0], body);
                    } catch (Exception e) {
                        warn("request " + plain[0] + " failed: " + e);
                        if (log) e.printStackTrace(System.out);
                    }
                }
            } catch (IOException e) {
                log("connection ends: " + e);
            } finally {
                close();
                server.conns.removeElement(this);
                server.state.disconnected(this);
            }
        }

        void close() {
            open = false;
            try { socket.close(); } catch (IOException e) { }
        }

        /** Frames one message as the client's SocketClient.writeMessage does. */
        synchronized void send(Out m) {
            if (!open) return;
            byte[] plain = m.bytes();
            int[] words = new int[1 + (((plain.length + 7) >> 3) << 1)];
            words[0] = plain.length;
            for (int i = 0; i < plain.length; i++) words[1 + (i >> 2)] |= (plain[i] & 255) << (24 - ((i & 3) << 3));
            for (int i = 1; i < words.length; i += 2) {
                int v0 = words[i], v1 = words[i + 1], sum = 0;
                for (int r = 0; r < 32; r++) {
                    sum += 0x9E3779B9;
                    v0 += (((v1 << 4) + key[0]) ^ v1) + (sum ^ (v1 >>> 5)) + key[1];
                    v1 += (((v0 << 4) + key[2]) ^ v0) + (sum ^ (v0 >>> 5)) + key[3];
                }
                words[i] = v0;
                words[i + 1] = v1;
            }
            try {
                if (words.length * 4 >= 0xFF00) throw new IOException("message too long: " + plain.length);
                out.writeShort(words.length * 4);
                for (int w : words) out.writeInt(w);
                out.flush();
                log("-> " + (acc == null ? "?" : acc.user) + " type " + plain[0] + " (" + plain.length + " bytes)");
            } catch (IOException e) {
                log("send failed: " + e);
                close();
            }
        }

        private byte[] decrypt(byte[] data) {
            if (data.length % 4 != 0 || (data.length >> 2) % 2 != 1) return null;
            int[] w = new int[data.length >> 2];
            for (int i = 0; i < w.length; i++)
                w[i] = (data[4 * i] & 255) << 24 | (data[4 * i + 1] & 255) << 16 | (data[4 * i + 2] & 255) << 8 | (data[4 * i + 3] & 255);
            for (int i = 1; i < w.length; i += 2) {
                int v0 = w[i], v1 = w[i + 1], sum = 0xC6EF3720;
                for (int r = 0; r < 32; r++) {
                    v1 -= (((v0 << 4) + key[2]) ^ v0) + (sum ^ (v0 >>> 5)) + key[3];
                    v0 -= (((v1 << 4) + key[0]) ^ v1) + (sum ^ (v1 >>> 5)) + key[1];
                    sum -= 0x9E3779B9;
                }
                w[i] = v0;
                w[i + 1] = v1;
            }
            int n = w[0];
            if (n < 0 || n > (w.length - 1) * 4) return null;
            byte[] b = new byte[n];
            for (int i = 0; i < n; i++) b[i] = (byte) (w[1 + (i >> 2)] >> (24 - ((i & 3) << 3)));
            return b;
        }
    }

    // ---------------------------------------------------------------- message builder (type byte + fields)
    static final class Out {
        private final ByteArrayOutputStream buf = new ByteArrayOutputStream();
        private final DataOutputStream d = new DataOutputStream(buf);

        Out(int type) { buf.write(type); }

        Out b(int v) { try { d.writeByte(v); } catch (IOException e) { } return this; }
        Out s(int v) { try { d.writeShort(v); } catch (IOException e) { } return this; }
        Out i(int v) { try { d.writeInt(v); } catch (IOException e) { } return this; }
        Out l(long v) { try { d.writeLong(v); } catch (IOException e) { } return this; }
        Out z(boolean v) { try { d.writeBoolean(v); } catch (IOException e) { } return this; }
        Out u(String v) { try { d.writeUTF(v == null ? "" : v); } catch (IOException e) { } return this; }
        Out raw(byte[] v) { try { d.write(v); } catch (IOException e) { } return this; }
        /** int length, then the bytes (the client's readByteArray). */
        Out blob(byte[] v) { return i(v.length).raw(v); }
        byte[] bytes() { return buf.toByteArray(); }
    }
}
