import static org.junit.Assert.*;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

// The world map and the lobby (issue 6): "alice" logs in through the login screen of the MIDlet; "bob"
// is a second client on the program's own transport (SocketClient) that sees and is seen by her.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class WorldTest {
    static final String AREAS = "Khu v\u1ef1c";
    static Peer bob;
    static int aliceId;

    // a second player: a SocketClient of the built classes, its packets kept in a queue
    static final class Peer implements PacketHandler {
        final SocketClient socket = new SocketClient();
        final Vector received = new Vector();
        int id;

        Peer() throws IOException {
            java.util.Properties jad = new java.util.Properties();
            java.io.FileInputStream in = new java.io.FileInputStream(Emulator.JAD);
            jad.load(in);
            in.close();
            socket.callback = this;
            SocketClient.connect(socket, "127.0.0.1", Integer.parseInt(jad.getProperty("Server-Port").trim()));
            send(new Packet(-36), new Object[] {new Byte((byte) 1), "1.0.0"});
            next(-36);
        }

        void send(Packet p, Object[] fields) {
            for (int i = 0; i < fields.length; i++) {
                Object f = fields[i];
                if (f instanceof Byte) {
                    p.writeByte2(((Byte) f).intValue());
                } else if (f instanceof Integer) {
                    p.writeInt2(((Integer) f).intValue());
                } else if (f instanceof Boolean) {
                    p.writeBoolean2(((Boolean) f).booleanValue());
                } else {
                    p.writeString((String) f);
                }
            }
            socket.handle(p);
        }

        void send(int type, Object[] fields) {
            send(new Packet(type), fields);
        }

        // an account with a character, logged in (in the world)
        Peer account(String user, String name) throws IOException {
            send(1, new Object[] {user, "secret", new Byte((byte) 1)});
            next(25);
            send(3, new Object[] {user, "secret", "1.0.0", new Byte((byte) 1)});
            id = next(3).getInput().readInt();
            Packet p = next(21, 56);
            if (p.id == 21) {
                send(21, new Object[] {name, new Byte((byte) 1)});
                next(56);
            }
            return this;
        }

        Packet next(int type) {
            return next(type, type);
        }

        Packet next(int type, int other) {
            for (int i = 0; i < 200; i++) {
                synchronized (received) {
                    while (received.size() > 0) {
                        Packet packet = (Packet) received.elementAt(0);
                        received.removeElementAt(0);
                        if (packet.id == type || packet.id == other) {
                            return packet;
                        }
                    }
                }
                Emulator.pause(50);
            }
            throw new AssertionError("no packet " + type);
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

    static void typeInto(NameInputScreen field, String text) {
        field.requestFocus();
        Emulator.key(-5);
        Emulator.type(text);
    }

    // both players in the world: alice made by a first client, then logged in through the login screen
    static GameScreen world() throws Exception {
        if (bob == null) {
            Emulator.startMidlet();
            LoginScreen login = (LoginScreen) Emulator.waitFor(LoginScreen.class);
            Peer first = new Peer().account("alice", "Alice");
            aliceId = first.id;
            first.socket.close();
            bob = new Peer().account("bob", "Bob");
            typeInto(login.nickField, "alice");
            typeInto(login.passField, "secret");
            Emulator.key(-7);
        }
        return (GameScreen) Emulator.waitFor(GameScreen.class);
    }

    // holds an arrow key down until the condition holds (or 6 s)
    static void walk(int key, Emulator.Probe until, String expected) {
        Emulator.display().keyPressed(key);
        try {
            Emulator.waitText(until, expected);
        } finally {
            Emulator.display().keyReleased(key);
            Emulator.pause(200);
        }
    }

    // the speech bubble a sprite shows (null: none)
    static Object speech(Sprite sprite) {
        try {
            java.lang.reflect.Field f = Sprite.class.getDeclaredField("speech");
            f.setAccessible(true);
            return f.get(sprite);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    // Job 1: the map, my avatar, the others; a player who joins (24) appears, one who walks (27) moves,
    // one who leaves (30) disappears
    @Test
    public void a_seeTheWorld() throws Exception {
        GameScreen world = world();
        assertEquals(6, world.roomId);
        assertEquals(aliceId, GameState.mySprite.spriteId);
        assertEquals("Alice", GameState.mySprite.label);
        assertNotNull(GameState.sprites.get(new Integer(bob.id)));

        bob.send(56, new Object[] {new Integer(6), new Integer(400), new Integer(160)});
        bob.next(56);
        Emulator.waitText(new Emulator.Probe() {
            public String read() {
                return "" + ((Sprite) GameState.sprites.get(new Integer(bob.id))).x;
            }
        }, "400");
        Sprite rejoined = (Sprite) GameState.sprites.get(new Integer(bob.id));
        assertEquals("Bob", rejoined.label);

        bob.send(27, new Object[] {new Integer(6), new Integer(bob.id), new Byte((byte) 1), new Integer(2), new Integer(300), new Integer(160)});
        Emulator.waitText(new Emulator.Probe() {
            public String read() {
                return "" + ((Sprite) GameState.sprites.get(new Integer(bob.id))).x;
            }
        }, "300");

        bob.send(24, new Object[] {new Integer(6), new Integer(3), new Integer(300), new Integer(160)});
        bob.next(29, 56);
        Emulator.waitText(new Emulator.Probe() {
            public String read() {
                return "" + GameState.sprites.get(new Integer(bob.id));
            }
        }, "null");
        bob.send(24, new Object[] {new Integer(6), new Integer(1), new Integer(300), new Integer(160)});
        bob.next(29, 56);
        Emulator.waitText(new Emulator.Probe() {
            public String read() {
                return "" + GameState.sprites.get(new Integer(bob.id));
            }
        }, "Sprite@");
    }

    // Job 2: the arrows walk my avatar; after 2 s of walking the path goes out and the other client gets it (27)
    @Test
    public void b_walk() throws Exception {
        world();
        final int startX = GameState.mySprite.x;
        walk(-4, new Emulator.Probe() {
            public String read() {
                return GameState.mySprite.x > startX + 40 ? "walked" : "" + GameState.mySprite.x;
            }
        }, "walked");
        Emulator.pause(2200);
        DataInputStream in = bob.next(27).getInput();
        assertEquals(aliceId, in.readInt());
        in.readByte();
        in.readInt();
        int n = in.readInt();
        assertTrue(n >= 2 && n % 2 == 0);
        int[] xy = new int[n];
        for (int i = 0; i < n; i++) {
            xy[i] = in.readInt();
        }
        assertEquals(GameState.mySprite.x, xy[n - 2]);
        assertTrue(xy[n - 2] > startX);
    }

    // Job 3: a keypad key shows the chat line; its text goes out as world chat (9) and shows in bubbles
    @Test
    public void c_worldChat() throws Exception {
        GameScreen world = world();
        Emulator.key(49);
        assertTrue(world.nameInput.added);
        Emulator.key(-5);
        Emulator.type("xin chao");
        Emulator.key(-6);
        assertFalse(world.nameInput.added);
        DataInputStream in = bob.next(9).getInput();
        assertEquals(aliceId, in.readInt());
        assertEquals("xin chao", in.readUTF());
        assertNotNull(speech(GameState.mySprite));

        bob.send(9, new Object[] {"chao Alice"});
        Emulator.waitText(new Emulator.Probe() {
            public String read() {
                return "" + speech((Sprite) GameState.sprites.get(new Integer(bob.id)));
            }
        }, "SpeechBubble");
    }

    // walks left or right until the door of the zone is under my avatar
    static void walkToDoor(final GameScreen world, final String name) {
        int key = GameState.mySprite.x > doorX(name) ? -3 : -4;
        walk(key, new Emulator.Probe() {
            public String read() {
                return world.nearestHotspot == null ? "" : world.nearestHotspot.label;
            }
        }, name);
    }

    // where the stand-in puts the doors (StandInState.NPCS) and the area marker on map 6
    static int doorX(String name) {
        return name.equals("Ca r\u00f4") ? 144 : name.equals("C\u1edd T\u01b0\u1edbng") ? 304 : name.equals(AREAS) ? 448 : 784;
    }

    // from the world through the zone's door to its room list
    static void enterZone(String door) throws Exception {
        walkToDoor(world(), door);
        Emulator.key(-5);
        Emulator.waitFor(RoomListScreen.class);
    }

    // Job 4: using a door of the world asks for the zone (61) and the room list follows (6); closing it
    // (61 zone 0) brings the user back to the world, next to that door
    @Test
    public void d_enterGameZone() throws Exception {
        enterZone("Ca r\u00f4");
        assertEquals(1, ServerMessageHandler.roomType);
        RoomListScreen rooms = (RoomListScreen) Display2.getCurrentScreen();
        assertTrue(rooms.title.indexOf("Ca r\u00f4") >= 0);
        Emulator.key(-7);
        world();
        assertEquals(0, ServerMessageHandler.roomType);
        assertEquals(144, GameState.mySprite.x);
    }

    // Job 6: a room (6) -> its tables (7) -> join a table (40/8) opens the zone's table screen, the player
    // already seated gets 40/12; leaving goes back to the table list, closing to the rooms and the world
    @Test
    public void f_pickRoomAndJoinTable() throws Exception {
        bob.send(61, new Object[] {new Integer(5)});
        bob.next(61);
        bob.send(7, new Object[] {new Integer(1)});
        bob.next(7);
        bob.send(40, new Object[] {new Byte((byte) 8), new Integer(1), new Integer(1), ""});
        bob.next(40);

        enterZone("C\u1edd T\u01b0\u1edbng");
        Emulator.key(-5);
        BoardListScreen tables = (BoardListScreen) Emulator.waitFor(BoardListScreen.class);
        assertEquals(1, BoardListScreen.selectedBoard.x);
        assertEquals(0, tables.scrollIndex);
        Emulator.key(-5);
        Emulator.waitFor(CoTuongRoom.class);
        DataInputStream in = bob.next(40).getInput();
        assertEquals(12, in.readByte());
        in.readInt();
        assertEquals(aliceId, in.readInt());

        Emulator.key(-7);
        Emulator.choose(Strings.get("exitBoard"));
        Emulator.waitFor(BoardListScreen.class);
        in = bob.next(40).getInput();
        assertEquals(14, in.readByte());
        assertEquals(aliceId, in.readInt());
        Emulator.key(-7);
        Emulator.waitFor(RoomListScreen.class);
        Emulator.key(-7);
        world();
        assertEquals(304, GameState.mySprite.x);
    }

    // presses the open form's OK the way the form would: FIRE on its field reopens the text box
    // (FRAME fix request of ACCT #1 / TABLES2 #1), so no key reaches the OK yet
    static void confirmForm() {
        MenuItem2 ok = BaseScreen.activeDialog.fireCommand;
        ok.fire(new Object[] {ok, BaseScreen.activeDialog});
        Emulator.pause(300);
    }

    // leaves the Co Tuong table from its menu, back to the table list; the other player gets 40/14
    static BoardListScreen leaveTable() {
        Emulator.key(-7);
        Emulator.choose(Strings.get("exitBoard"));
        return (BoardListScreen) Emulator.waitFor(BoardListScreen.class);
    }

    // Job 6 (the table list's choices): a table with a password asks for it; go to table number; auto-join;
    // refresh; then close back to the rooms and the world
    @Test
    public void g_tableChoices() throws Exception {
        bob.send(40, new Object[] {new Byte((byte) 8), new Integer(1), new Integer(2), ""});
        bob.next(40);
        bob.send(40, new Object[] {new Byte((byte) 17), new Integer(1), new Integer(2), "pw"});
        enterZone("C\u1edd T\u01b0\u1edbng");
        Emulator.key(-5);
        Emulator.waitFor(BoardListScreen.class);
        Emulator.key(-4);
        Emulator.key(-5);
        OptionsForm form = (OptionsForm) BaseScreen.activeDialog;
        assertNotNull("password asked", form);
        typeInto(form.titleBox, "pw");
        confirmForm();
        CoTuongRoom table = (CoTuongRoom) Emulator.waitFor(CoTuongRoom.class);
        assertEquals(2, table.boardIndex);
        assertEquals(12, bob.next(40).getInput().readByte());
        leaveTable();

        Emulator.key(-6);
        Emulator.choose(Strings.get("goToBoard"));
        assertTrue(BaseScreen.activeDialog instanceof OptionsForm);
        Emulator.key(-5);
        Emulator.type("3");
        confirmForm();
        assertEquals(3, ((CoTuongRoom) Emulator.waitFor(CoTuongRoom.class)).boardIndex);
        leaveTable();

        Emulator.key(-6);
        Emulator.choose(Strings.get("autoJoin"));
        assertEquals(1, ((CoTuongRoom) Emulator.waitFor(CoTuongRoom.class)).boardIndex);
        BoardListScreen list = leaveTable();

        Emulator.key(-6);
        Emulator.choose(Strings.get("updateList"));
        Emulator.waitText(new Emulator.Probe() {
            public String read() {
                return "" + Display2.getCurrentScreen();
            }
        }, "BoardListScreen");
        assertNotSame(list, Display2.getCurrentScreen());
        Emulator.key(-7);
        Emulator.waitFor(RoomListScreen.class);
        Emulator.key(-7);
        world();
    }

    // the text of the dialog on top (MessagePanel keeps its wrapped lines)
    static String dialogText() {
        Dialog d = BaseScreen.activeDialog;
        for (Class c = d == null ? null : d.getClass(); c != null; c = c.getSuperclass()) {
            try {
                java.lang.reflect.Field f = c.getDeclaredField("lines");
                f.setAccessible(true);
                StringBuffer sb = new StringBuffer();
                String[] lines = (String[]) f.get(d);
                for (int i = 0; lines != null && i < lines.length; i++) {
                    sb.append(lines[i]).append(' ');
                }
                return sb.toString().replaceAll(" +", " ");
            } catch (Exception e) {
            }
        }
        return String.valueOf(d);
    }

    // Job 5: the area marker of the world asks the areas (7 in zone 0): the grid shows; choosing one moves
    // the user there (24 -> 29: the map again, with the players of that area)
    @Test
    public void e_changeArea() throws Exception {
        GameScreen world = world();
        walkToDoor(world, AREAS);
        Emulator.key(-5);
        BoardListScreen areas = (BoardListScreen) Emulator.waitFor(BoardListScreen.class);
        assertEquals(255, areas.roomType);
        assertEquals("Ch\u1ecdn khu v\u1ef1c", areas.title);
        Emulator.key(-4);
        Emulator.key(-5);
        GameScreen other = (GameScreen) Emulator.waitFor(GameScreen.class);
        assertNotSame(world, other);
        assertEquals(6, other.roomId);
        assertNull("bob stays in area 1", GameState.sprites.get(new Integer(bob.id)));
    }

    // Job 7: money and level changes (42/22/0) show as effects on the world screen: a transfer from bob
    // gives the money popup and the "done" dialog; a higher level adds the level-up sparkle
    @Test
    public void h_levelAndMoneyEffects() throws Exception {
        final GameScreen world = world();
        long before = GameMenuScreen.gameCanvas.costValue;
        bob.send(42, new Object[] {"Alice", new Integer(100)});
        Emulator.waitText(new Emulator.Probe() {
            public String read() {
                return String.valueOf(world.effects);
            }
        }, "ScorePopup");
        assertEquals(before + 100, GameMenuScreen.gameCanvas.costValue);
        assertTrue(dialogText(), dialogText().indexOf("Giao d\u1ecbch th\u00e0nh c\u00f4ng") >= 0);
        Emulator.key(-5);

        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        java.io.DataOutputStream out = new java.io.DataOutputStream(bytes);
        out.writeByte(42);
        out.writeByte(22);
        out.writeInt(0);
        out.writeInt(aliceId);
        out.writeInt(GameMenuScreen.gameCanvas.number + 1);
        out.writeInt(0);
        out.writeInt(100);
        out.writeInt(0);
        out.writeLong(GameMenuScreen.gameCanvas.timeA);
        out.writeLong(GameMenuScreen.gameCanvas.timeB);
        out.writeLong(GameMenuScreen.gameCanvas.costValue);
        ServerMessageHandler.getInstance().handlePacket(new Packet(bytes.toByteArray()));
        assertTrue(String.valueOf(world.effects), String.valueOf(world.effects).indexOf("Sparkle") >= 0);
    }

    // The join rules of the table list: a full table (2 seats in Caro/Co Tuong, 4 in Tien Len) stops with
    // "cannot join"; too little money offers charging; a password table asks for the password
    @Test
    public void z_joinRules() throws Exception {
        BoardListScreen two = new BoardListScreen(0, "t");
        BoardListScreen four = new BoardListScreen(1, "t");
        NumberLabel table = new NumberLabel();
        table.value = 7;
        table.number = 2;
        two.tryJoin(table);
        assertEquals(Strings.get("cannotJoinBoard") + " ", dialogText());
        BaseScreen.show((Dialog) null);

        table.number = 3;
        table.count = (int) GameMenuScreen.gameCanvas.costValue + 1;
        four.tryJoin(table);
        assertTrue(dialogText(), dialogText().startsWith(Strings.get("wantChargeMoney").substring(0, 10)));
        BaseScreen.show((Dialog) null);

        table.count = 0;
        table.enabled = true;
        four.tryJoin(table);
        assertTrue(BaseScreen.activeDialog instanceof OptionsForm);
        BaseScreen.show((Dialog) null);

        table.number = 4;
        four.tryJoin(table);
        assertEquals(Strings.get("cannotJoinBoard") + " ", dialogText());
        BaseScreen.show((Dialog) null);
    }

    // Table-list parsing (7): {i table, i players, z password, i minimum money}* fill the grid's labels in order
    @Test
    public void y_tableListParsing() throws Exception {
        world();
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        java.io.DataOutputStream out = new java.io.DataOutputStream(bytes);
        out.writeByte(7);
        out.writeInt(3);
        out.writeInt(1);
        out.writeBoolean(true);
        out.writeInt(500);
        out.writeInt(4);
        out.writeInt(2);
        out.writeBoolean(false);
        out.writeInt(0);
        ServerMessageHandler.getInstance().handlePacket(new Packet(bytes.toByteArray()));
        BoardListScreen list = (BoardListScreen) Emulator.waitFor(BoardListScreen.class);
        java.lang.reflect.Field grid = BoardListScreen.class.getDeclaredField("boardList");
        grid.setAccessible(true);
        java.lang.reflect.Field items = ItemGridPanel.class.getDeclaredField("items");
        items.setAccessible(true);
        Vector v = (Vector) items.get(grid.get(list));
        assertEquals(2, v.size());
        NumberLabel first = (NumberLabel) v.elementAt(0), second = (NumberLabel) v.elementAt(1);
        assertEquals(3, first.value);
        assertEquals(1, first.number);
        assertTrue(first.enabled);
        assertEquals(500, first.count);
        assertEquals(4, second.value);
        assertEquals(2, second.number);
        assertFalse(second.enabled);
        Emulator.key(-7);
        world();
    }
}
