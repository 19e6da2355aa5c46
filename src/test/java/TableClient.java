import java.io.DataInputStream;
import java.util.Vector;

// Test helper for the table games: the user's way from the login screen to a table in the MIDlet, and a second
// player at the same table as a second connection of the program's own transport (SocketClient, Packet).
final class TableClient implements PacketHandler {
    static int port;
    final SocketClient socket = new SocketClient();
    final Vector received = new Vector();
    int id;

    // An account with a character on the stand-in (what registering and creating the character leave behind).
    static void account(String user) {
        StandInState s = Emulator.server.state;
        synchronized (s) {
            StandInState.Account a = new StandInState.Account();
            a.id = s.nextUserId++;
            a.user = a.tag = a.name = user;
            a.pass = "secret";
            a.hasChar = true;
            a.avatarKey = "av0";
            s.byUser.put(user, a);
            s.byId.put(new Integer(a.id), a);
        }
    }

    // The MIDlet (started once a JVM): log in as the user, walk to the zone's door in the world, pick the first
    // room; then, from the table list, the table number n (n - 1 steps right).
    static BaseScreen enterTable(String user, int zone, Class tableClass, int n) throws Exception {
        if (Display2.instance == null) {
            Emulator.startMidlet();
            account(user);
            LoginScreen login = (LoginScreen) Emulator.waitFor(LoginScreen.class);
            login.nickField.setText(user);
            login.passField.setText("secret");
            Emulator.key(-7);
            GameScreen world = (GameScreen) Emulator.waitFor(GameScreen.class);
            String door = new String[] {"", "Ca r\u00f4", "", "Ti\u1ebfn L\u00ean", "", "C\u1edd T\u01b0\u1edbng"}[zone];
            for (int i = 0; i < 100 && (world.nearestHotspot == null || !door.equals(world.nearestHotspot.label)); i++) {
                for (int k = 0; k < StandInState.NPCS.length; k++) {
                    if (StandInState.NPCS[k][1] == zone) {
                        GameState.mySprite.x = StandInState.NPCS[k][2];
                        GameState.mySprite.y = StandInState.NPCS[k][3];
                    }
                }
                Emulator.pause(50);
            }
            Emulator.key(-5);
            Emulator.waitFor(RoomListScreen.class);
            Emulator.key(-5);
        }
        Emulator.waitFor(BoardListScreen.class);
        for (int i = 1; i < n; i++) {
            Emulator.key(-4);
        }
        Emulator.key(-5);
        return Emulator.waitFor(tableClass);
    }

    // OK of the open one-field form (OptionsForm). FIRE on its field reopens the text box, so no key reaches
    // OK yet (fix request tables2 #1): the test presses it the way the form would.
    static void confirmForm() {
        MenuItem2 ok = BaseScreen.activeDialog.fireCommand;
        ok.fire(new Object[] {ok, BaseScreen.activeDialog});
        Emulator.pause(300);
    }

    // What the user sees now, as /tmp/tables2/NAME.png.
    static void shot(String name) throws Exception {
        javax.microedition.lcdui.Image img = javax.microedition.lcdui.Image.createImage(Display2.screenWidth, Display2.screenHeight);
        Display2.instance.paint(img.getGraphics());
        new java.io.File("/tmp/tables2").mkdirs();
        javax.imageio.ImageIO.write((java.awt.image.BufferedImage) ((org.microemu.device.j2se.J2SEMutableImage) img).getImage(), "png",
                new java.io.File("/tmp/tables2/" + name + ".png"));
    }

    // The texts of the toasts and bubbles on screen now.
    static String toasts() {
        StringBuffer all = new StringBuffer();
        for (int i = 0; i < Tooltip.activeTooltips.size(); i++) {
            all.append(((Tooltip) Tooltip.activeTooltips.elementAt(i)).text).append('|');
        }
        return all.toString();
    }

    // The second player: connects, logs in, enters the zone and joins the table.
    TableClient(String user, int zone, int room, int table) throws Exception {
        account(user);
        socket.callback = this;
        SocketClient.connect(socket, "127.0.0.1", Emulator.server.gamePort);
        send(new Packet(-36), new Object[] {new Byte((byte) 0), "1.0.0"});
        next(-36);
        send(new Packet(3), new Object[] {user, "secret", "1.0.0", new Byte((byte) 0)});
        id = next(3).readInt();
        send(new Packet(61), new Object[] {new Integer(zone)});
        next(61);
        send40(8, room, table, new Object[] {""});
    }

    void send(Packet p, Object[] fields) {
        for (int i = 0; i < fields.length; i++) {
            Object f = fields[i];
            if (f instanceof Byte) p.writeByte2(((Byte) f).byteValue());
            else if (f instanceof Integer) p.writeInt2(((Integer) f).intValue());
            else if (f instanceof Boolean) p.writeBoolean2(((Boolean) f).booleanValue());
            else p.writeString((String) f);
        }
        socket.handle(p);
    }

    void send40(int sub, int room, int table, Object[] fields) {
        Packet p = new Packet(40);
        p.writeByte2(sub);
        p.writeInt2(room);
        p.writeInt2(table);
        send(p, fields);
    }

    // The next packet of that type (and, for type 40, that sub), skipping others; the input is after the sub.
    DataInputStream next(int type) {
        return next(type, -1);
    }

    DataInputStream next(int type, int sub) {
        for (int i = 0; i < 300; i++) {
            synchronized (received) {
                while (received.size() > 0) {
                    Packet p = (Packet) received.elementAt(0);
                    received.removeElementAt(0);
                    try {
                        if (p.id == type && (sub < 0 || p.getInput().readByte() == sub)) {
                            return p.getInput();
                        }
                    } catch (java.io.IOException e) {
                    }
                }
            }
            Emulator.pause(50);
        }
        throw new AssertionError("no packet " + type + "/" + sub);
    }

    // The next 40/sub, after its room and table.
    DataInputStream at(int sub) throws java.io.IOException {
        DataInputStream in = next(40, sub);
        in.readInt();
        in.readInt();
        return in;
    }

    public void handlePacket(Packet packet) {
        synchronized (received) {
            received.addElement(packet);
        }
    }

    public void update() {
    }

    public void reset() {
    }

    public void disconnect() {
    }
}
