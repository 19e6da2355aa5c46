import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

// Test helper: starts the stand-in server on 127.0.0.1 and MGOMidlet in MicroEmulator headless
// (in this JVM, with its JAD), then drives it as a user does: keys, pointer, the native text box.
final class Emulator {
    /**
     * The JAD path can be set with -Dmgo.jad; the default is relative to the working directory.
     */
    static final String JAD = System.getProperty("mgo.jad", "MGOMidlet.jad");
    static StandInServer server;

    // The stand-in listens where the JAD points the program (Server-Port, and the port of Server-List-URL).
    static void startServer() throws Exception {
        // Once a JVM: later calls reuse the running server.
        if (server == null) {
            java.util.Properties jad = new java.util.Properties();
            java.io.FileInputStream in = new java.io.FileInputStream(JAD);
            jad.load(in);
            in.close();
            // The list URL is parsed only for its port.
            java.net.URL list = new java.net.URL(jad.getProperty("Server-List-URL"));
            server = StandInServer.start(Integer.parseInt(jad.getProperty("Server-Port")), list.getPort());
        }
    }

    // A phone starts each MIDlet with fresh statics; here the current screen of a MIDlet started
    // before in this JVM is cleared first, so the new canvas does not paint it.
    static void startMidlet() throws Exception {
        startServer();
        Display2.show((BaseScreen) null);
        // With the system class loader the MIDlet's classes are the ones the tests read statics
        // from. Record stores are kept in memory.
        org.microemu.app.Headless.main(new String[] {"--usesystemclassloader", "--quiet", "--rms", "memory", "--propertiesjad", JAD, "MGOMidlet"});
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
        }
    }

    static void key(int keyCode) {
        display().keyPressed(keyCode);
        // A pause between press and release, and after it, so the MIDlet handles the key before
        // the next one.
        pause(60);
        display().keyReleased(keyCode);
        pause(200);
    }

    static void tap(int x, int y) {
        display().pointerPressed(x, y);
        pause(60);
        display().pointerReleased(x, y);
        pause(200);
    }

    // Waits until the current screen is of the class, or fails after 15 s.
    static BaseScreen waitFor(Class screenClass) {
        for (int i = 0; i < 300; i++) {
            BaseScreen screen = Display2.getCurrentScreen();
            // The program's canvas must also be the displayed Displayable; while a native TextBox
            // or Form is up, its screen is not shown.
            if (screenClass.isInstance(screen) && display().getCurrent() == Display2.instance) {
                // A short settle after the switch, before the test acts on the screen.
                pause(200);
                return screen;
            }
            pause(50);
        }
        throw new AssertionError("no " + screenClass.getName() + " on screen; current: " + Display2.getCurrentScreen() + " / " + display().getCurrent());
    }

    // Waits for the native screen of that class (TextBox, Form...) to be shown.
    static Displayable waitForNative(Class nativeClass) {
        // 200 tries of 50 ms: about 10 s.
        for (int i = 0; i < 200; i++) {
            Displayable d = display().getCurrent();
            if (nativeClass.isInstance(d)) {
                return d;
            }
            pause(50);
        }
        throw new AssertionError("no " + nativeClass.getName() + "; current: " + display().getCurrent());
    }

    // The user types text into the native text box a field opened, and confirms it.
    static void type(String text) {
        TextBox box = (TextBox) waitForNative(TextBox.class);
        box.setString(text);
        // A new OK command with the "ok" label, dispatched as if the box's OK had been pressed.
        display().commandAction(new Command(Strings.get("ok"), Command.OK, 1), box);
        pause(200);
    }

    // In the open popup menu, moves down to the item with that label and presses fire.
    static void choose(String label) {
        LayoutPanel menu = Display2.getCurrentScreen().overlay;
        // overlay holds the open popup menu; null means none.
        if (menu == null) {
            throw new AssertionError("no menu open");
        }
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (label.equals(menu.getChild(i).fireCommand.label)) {
                // Moves down i times from the top, so the menu must open with its first item
                // focused.
                for (int k = 0; k < i; k++) {
                    key(-2);
                }
                key(-5);
                return;
            }
        }
        throw new AssertionError("no menu item " + label);
    }

    // Waits until the condition's text (e.g. a dialog's) contains the expected words.
    interface Probe {
        String read();
    }

    static String waitText(Probe probe, String expected) {
        String seen = null;
        for (int i = 0; i < 200; i++) {
            try {
                seen = probe.read();
            } catch (RuntimeException e) {
                seen = String.valueOf(e);
            }
            // A containment test, not equality: the expected text may be part of a longer one.
            if (seen != null && seen.indexOf(expected) >= 0) {
                return seen;
            }
            pause(50);
        }
        throw new AssertionError("expected \"" + expected + "\", saw \"" + seen + "\"");
    }

    // ---- shared by the test classes

    // A field of the program by name (private too), from the object's class up; of a Class: its static field.
    static Object field(Object o, String name) {
        // A Class argument starts the search at that class, otherwise at the object's class. The
        // first class up the chain that declares the name wins.
        for (Class c = o instanceof Class ? (Class) o : o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                java.lang.reflect.Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                // For a static field the object argument is ignored, so passing the Class works.
                return f.get(o);
            } catch (NoSuchFieldException e) {
            } catch (IllegalAccessException e) {
                // A missing field moves on to the superclass; only an access failure stops the
                // search.
                throw new RuntimeException(e);
            }
        }
        throw new AssertionError("no field " + name + " in " + o);
    }

    // The text of the dialog on top (null: none).
    static String dialogText() {
        Dialog d = BaseScreen.activeDialog;
        return d == null ? null : linesOf(d);
    }

    // The wrapped lines a widget keeps (MessagePanel, TextPanel) as one line; else its class name.
    static String linesOf(Object widget) {
        String[] lines;
        try {
            lines = (String[]) field(widget, "lines");
        } catch (AssertionError e) {
            return widget.getClass().getName();
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; lines != null && i < lines.length; i++) {
            sb.append(i > 0 ? " " : "").append(lines[i]);
        }
        // Runs of whitespace collapse to one space, so where the text wraps does not matter to a
        // match.
        return sb.toString().replaceAll("\\s+", " ").trim();
    }

    static String waitDialog(String expected) {
        return waitText(() -> dialogText(), expected);
    }

    static Dialog waitDialogOf(final Class c) {
        // Probes the dialog's class, not its text: "yes" comes only once an instance is on top.
        waitText(() -> c.isInstance(BaseScreen.activeDialog) ? "yes" : String.valueOf(BaseScreen.activeDialog), "yes");
        return BaseScreen.activeDialog;
    }

    // Waits for the popup menu holding that item.
    static void waitMenu(String label) {
        waitText(() -> {
            LayoutPanel menu = Display2.getCurrentScreen().overlay;
            StringBuffer sb = new StringBuffer(menu != null ? "" : "no menu on " + Display2.getCurrentScreen() + ", dialog " + dialogText());
            for (int i = 0; menu != null && i < menu.getChildCount(); i++) {
                // Labels joined with '|', so the wait matches any one of them.
                sb.append(menu.getChild(i).fireCommand.label).append('|');
            }
            return sb.toString();
        }, label);
    }

    // The left soft key's menu, then the items in turn (each once its menu shows).
    static void menu(String... labels) {
        // The left soft key opens the screen's menu.
        key(-6);
        for (int i = 0; i < labels.length; i++) {
            // Each item is chosen only once its menu is up, because a submenu opens after the
            // previous choice.
            waitMenu(labels[i]);
            choose(labels[i]);
        }
    }

    // The user moves to the field, types into its native text box and is back on the screen.
    static void typeInto(Widget field, String text) {
        field.requestFocus();
        // FIRE on the focused field opens its native text box.
        key(-5);
        type(text);
        // Any program screen will do, because the screen after the box closes depends on the
        // caller.
        waitFor(BaseScreen.class);
    }

    // ... into field i of the open form.
    static void typeField(int i, String text) {
        // itemBoxes holds the open form's fields in order; i indexes it.
        typeInto((Widget) ((Object[]) field(BaseScreen.activeDialog, "itemBoxes"))[i], text);
    }

    // The open dialog's own OK. FIRE on an empty field opens the text box instead, so no key reaches it there.
    static void pressOk() {
        Dialog d = BaseScreen.activeDialog;
        // Fired directly with the command and the dialog as arguments.
        d.fireCommand.fire(new Object[] {d.fireCommand, d});
        pause(300);
    }

    // The texts of the toasts and bubbles on screen now.
    static String toasts() {
        StringBuffer all = new StringBuffer();
        for (int i = 0; i < Tooltip.activeTooltips.size(); i++) {
            all.append(((Tooltip) Tooltip.activeTooltips.elementAt(i)).text).append('|');
        }
        return all.toString();
    }

    // A packet as the server sends it (Byte, Integer, Long, Boolean, String fields), through the program's dispatcher.
    static void fromServer(int type, Object... fields) throws java.io.IOException {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        java.io.DataOutputStream out = new java.io.DataOutputStream(bytes);
        // Type byte first, then the fields in DataOutputStream's encodings. A value that is none
        // of the first four types must be a String.
        out.writeByte(type);
        for (int i = 0; i < fields.length; i++) {
            Object f = fields[i];
            if (f instanceof Byte) out.writeByte(((Byte) f).intValue());
            else if (f instanceof Integer) out.writeInt(((Integer) f).intValue());
            else if (f instanceof Long) out.writeLong(((Long) f).longValue());
            else if (f instanceof Boolean) out.writeBoolean(((Boolean) f).booleanValue());
            else out.writeUTF((String) f);
        }
        // Goes straight into the program's dispatcher, with no socket involved.
        ServerMessageHandler.getInstance().handlePacket(new Packet(bytes.toByteArray()));
    }

    // The user logs in on the login screen: nick and password typed, then "Đăng nhập".
    static void logIn(String nick, String pass) {
        LoginScreen login = (LoginScreen) waitFor(LoginScreen.class);
        typeInto(login.nickField, nick);
        typeInto(login.passField, pass);
        // The right soft key sends the login.
        key(-7);
    }

    // The user registers from the login screen's menu; the server's "done" dialog is open.
    static void register(String nick, String pass) {
        LoginScreen login = (LoginScreen) waitFor(LoginScreen.class);
        menu(Strings.get("register"));
        typeInto(login.nickField, nick);
        typeInto(login.passField, pass);
        typeInto((Widget) field(login, "retypeField"), pass);
        key(-7);
        // The dialog carries the new nick, so seeing it confirms this registration went through.
        waitDialog("th\u00e0nh c\u00f4ng t\u00e0i kho\u1ea3n " + nick);
    }

    // The user registers, logs in and makes the character (named as the nick): the world.
    static GameScreen signUp(String nick, String pass) {
        register(nick, pass);
        key(-5);
        menu(Strings.get("login"));
        key(-7);
        waitDialogOf(CharacterSelectScreen.class);
        key(-5);
        key(-5);
        type(nick);
        waitFor(BaseScreen.class);
        key(-5);
        return (GameScreen) waitFor(GameScreen.class);
    }

    static Client second;

    // Once a JVM: the MIDlet starts, ME signs up through the login screen and OTHER is a second client. Then the
    // user is back on the world map, no menu nor dialog open.
    static Client inWorldWith(String me, String other) throws Exception {
        // The MIDlet and both accounts are made once a JVM; later calls only go back to the world.
        if (second == null) {
            startMidlet();
            signUp(me, "secret");
            second = new Client(other);
        }
        backToWorld();
        return second;
    }

    // Closes menus, dialogs and screens back to the world map; a room list with its "close" (the zone is left).
    static GameScreen backToWorld() {
        // At most 8 steps. Each closes the top-most thing: a menu first, then a dialog, then a
        // room list, else the screen's back.
        for (int i = 0; i < 8 && !(Display2.getCurrentScreen() instanceof GameScreen && BaseScreen.activeDialog == null && Display2.getCurrentScreen().overlay == null); i++) {
            BaseScreen s = Display2.getCurrentScreen();
            if (s.overlay != null) {
                s.closeMenu();
            } else if (BaseScreen.activeDialog != null) {
                BaseScreen.show((Dialog) null);
            } else if (s instanceof RoomListScreen) {
                // The right soft key on a room list leaves the zone for the world.
                key(-7);
                waitFor(GameScreen.class);
            } else {
                s.goBack();
            }
            pause(300);
        }
        return (GameScreen) waitFor(GameScreen.class);
    }

    // From the world, through the zone's door (my avatar put on it), to the zone's room list.
    static RoomListScreen enterZone(int zone) {
        GameScreen world = (GameScreen) waitFor(GameScreen.class);
        // Indexed by zone; only zones 1, 3 and 5 have a door label here.
        String door = new String[] {"", "Ca r\u00f4", "", "Ti\u1ebfn L\u00ean", "", "C\u1edd T\u01b0\u1edbng"}[zone];
        // Up to 100 tries, 50 ms apart: the avatar is put on the zone's NPC until the world
        // reports that door as the nearest hotspot.
        for (int i = 0; i < 100 && (world.nearestHotspot == null || !door.equals(world.nearestHotspot.label)); i++) {
            for (int k = 0; k < StandInState.NPCS.length; k++) {
                if (StandInState.NPCS[k][1] == zone) {
                    // An NPCS row holds the zone at index 1 and the position at 2 and 3.
                    GameState.mySprite.x = StandInState.NPCS[k][2];
                    GameState.mySprite.y = StandInState.NPCS[k][3];
                }
            }
            pause(50);
        }
        // FIRE at the door opens the zone's room list.
        key(-5);
        return (RoomListScreen) waitFor(RoomListScreen.class);
    }

    // The user's way to a table (signed up once a JVM): the zone's first room; from its table list, table number n.
    static BaseScreen enterTable(String user, int zone, Class tableClass, int n) throws Exception {
        // No Display2 yet means no MIDlet in this JVM: it is started, the user signed up and taken
        // to the zone's first room. Later calls begin at the table list.
        if (Display2.instance == null) {
            startMidlet();
            signUp(user, "secret");
            enterZone(zone);
            key(-5);
        }
        waitFor(BoardListScreen.class);
        for (int i = 1; i < n; i++) {
            // Table n is n - 1 steps right of the first.
            key(-4);
        }
        key(-5);
        return waitFor(tableClass);
    }

    // A two-player match at the table on screen (Caro, Co Tuong): OTHER joins it and gets ready, I start.
    static Client startMatch(String other, int zone) throws Exception {
        final BaseScreen t = Display2.getCurrentScreen();
        // Read by reflection, since the screen is only known as a BaseScreen here.
        int room = ((Integer) field(t, "roomId")).intValue(), board = ((Integer) field(t, "boardIndex")).intValue();
        Client c = new Client(other).table(zone, room, board);
        // 40/16 true: the other player is ready.
        c.send40(16, room, board, Boolean.TRUE);
        // My left soft key turns into "start" only once the other player is ready.
        waitText(() -> t.leftCommand.label, Strings.get("start"));
        key(-6);
        // The other player receives 40/20 when the match starts.
        c.next40(20);
        waitText(() -> "" + field(t, "inMatch"), "true");
        return c;
    }

    // After a match: the result list closed, the table left from its menu; the other player gets 40/14 (its input).
    static DataInputStream leaveAfterMatch(Client other) {
        // FIRE closes the result list.
        key(-5);
        waitText(() -> "" + BaseScreen.activeDialog, "null");
        key(-6);
        key(-7);
        choose(Strings.get("exitBoard"));
        waitFor(BoardListScreen.class);
        // The stream is positioned after the sub; CoTuongTest reads my id first from it.
        return other.next40(14);
    }

    // A second player: its own connection of the program's transport (SocketClient, Packet); its packets queue up.
    static class Client implements PacketHandler {
        final SocketClient socket = new SocketClient();
        final Vector received = new Vector();
        int id;

        // only the queue: a handler for a connection the test makes
        Client() {
            // Every packet this connection receives goes to the queue.
            socket.callback = this;
        }

        Client(String user) throws Exception {
            this(user, user);
        }

        // connects and logs in (registered first if new; the character made if none): in the world
        Client(String user, String name) throws Exception {
            this();
            SocketClient.connect(socket, "127.0.0.1", server.gamePort);
            // Handshake, register, then log in; the reply to 3 starts with the user's id.
            send(-36, (byte) 0, "1.0.0");
            send(1, user, "secret", (byte) 0);
            send(3, user, "secret", "1.0.0", (byte) 0);
            id = next(3).getInput().readInt();
            // A 21 before the 56 means there is no character yet: one is made, then the 56
            // awaited.
            if (next(21, 56).id == 21) {
                send(21, name, (byte) 0);
                next(56);
            }
        }

        // goes into the zone and joins the table
        Client table(int zone, int room, int table) {
            // Waits for the zone's 61 reply before joining the table with 40/8.
            send(61, zone);
            next(61);
            send40(8, room, table, "");
            return this;
        }

        // a packet with these fields: Byte, Integer, Boolean, String
        void send(int type, Object... fields) {
            Packet p = new Packet(type);
            for (int i = 0; i < fields.length; i++) {
                Object f = fields[i];
                // Byte, Integer and Boolean use the packet's write*2 methods; anything else must
                // be a String.
                if (f instanceof Byte) p.writeByte2(((Byte) f).intValue());
                else if (f instanceof Integer) p.writeInt2(((Integer) f).intValue());
                else if (f instanceof Boolean) p.writeBoolean2(((Boolean) f).booleanValue());
                else p.writeString((String) f);
            }
            socket.handle(p);
        }

        // a table packet (40/sub at room, table)
        void send40(int sub, int room, int table, Object... fields) {
            // Sub, room and table go first, as a Byte and two Integers.
            Object[] all = new Object[fields.length + 3];
            all[0] = new Byte((byte) sub);
            all[1] = new Integer(room);
            all[2] = new Integer(table);
            System.arraycopy(fields, 0, all, 3, fields.length);
            send(40, all);
        }

        // the next packet of one of these types, skipping others
        Packet next(int... types) {
            // 300 tries of 50 ms: about 15 s.
            for (int i = 0; i < 300; i++) {
                // Shares the lock with handlePacket, which runs on the socket's thread.
                synchronized (received) {
                    // Packets of other types are taken off the queue and dropped, not kept for a
                    // later call.
                    while (received.size() > 0) {
                        Packet p = (Packet) received.elementAt(0);
                        received.removeElementAt(0);
                        for (int k = 0; k < types.length; k++) {
                            if (p.id == types[k]) {
                                return p;
                            }
                        }
                    }
                }
                pause(50);
            }
            throw new AssertionError("no packet " + java.util.Arrays.toString(types));
        }

        // the next 40/sub, its input after the sub
        DataInputStream next40(int sub) {
            // A deadline of its own, since each next(40) may wait up to 15 s. 40 packets with
            // other subs are dropped.
            for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end;) {
                DataInputStream in = next(40).getInput();
                try {
                    if (in.readByte() == sub) {
                        return in;
                    }
                } catch (java.io.IOException e) {
                }
            }
            throw new AssertionError("no packet 40/" + sub);
        }

        // the next 40/sub, after its room and table
        DataInputStream at(int sub) throws java.io.IOException {
            DataInputStream in = next40(sub);
            // Room and table are read and dropped.
            in.readInt();
            in.readInt();
            return in;
        }

        public void handlePacket(Packet packet) {
            synchronized (received) {
                received.addElement(packet);
            }
        }

        /**
         * The other handler callbacks have nothing to do here.
         */
        public void update() {
        }

        public void reset() {
        }

        public void disconnect() {
        }
    }
}
