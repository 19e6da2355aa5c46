import static org.junit.Assert.*;

import java.io.DataInputStream;
import java.util.Vector;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

// The world map and the lobby: "alice" logs in through the login screen of the MIDlet; "bob"
// is a second client on the program's own transport (SocketClient) that sees and is seen by her.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class WorldTest {
    static final String AREAS = "Khu v\u1ef1c";
    static Emulator.Client bob;
    static int aliceId;

    // both players in the world: alice made by a first client, then logged in through the login screen
    static GameScreen world() throws Exception {
        // bob doubles as the "already set up" flag: the MIDlet, both accounts and the login happen
        // once, and later calls only wait for the world screen.
        if (bob == null) {
            Emulator.startMidlet();
            Emulator.waitFor(LoginScreen.class);
            Emulator.Client first = new Emulator.Client("alice", "Alice");
            aliceId = first.id;
            // alice's first connection is closed before the login screen logs in as her, so the
            // MIDlet holds her only open connection.
            first.socket.close();
            // bob enters before alice logs in, so he is already on the map she receives.
            bob = new Emulator.Client("bob", "Bob");
            Emulator.logIn("alice", "secret");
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

    // The map, my avatar, the others; a player who joins (24) appears, one who walks (27) moves,
    // one who leaves (30) disappears
    @Test
    public void a_seeTheWorld() throws Exception {
        GameScreen world = world();
        assertEquals(6, world.roomId);
        assertEquals(aliceId, GameState.mySprite.spriteId);
        assertEquals("Alice", GameState.mySprite.label);
        Sprite him = (Sprite) GameState.sprites.get(new Integer(bob.id));
        // A null image name gives the default picture, so this shows bob's own name picks another
        // image.
        assertNotSame("bob's own picture", Resources.loadSpriteImage(0, null), Resources.loadSpriteImage(0, him.imageName));

        bob.send(56, 6, 400, 160);
        // Consumes the server's reply so later next() calls don't match this one.
        bob.next(56);
        Emulator.waitText(() -> "" + ((Sprite) GameState.sprites.get(new Integer(bob.id))).x, "400");
        Sprite rejoined = (Sprite) GameState.sprites.get(new Integer(bob.id));
        assertEquals("Bob", rejoined.label);

        // Path of 2 ints is one point, (300, 160), the same layout b_walk reads back.
        bob.send(27, 6, bob.id, (byte) 1, 2, 300, 160);
        Emulator.waitText(() -> "" + ((Sprite) GameState.sprites.get(new Integer(bob.id))).x, "300");

        // Moving bob to area 3 takes him off alice's area-1 map; the 24 with 1 below brings him
        // back.
        bob.send(24, 6, 3, 300, 160);
        bob.next(29, 56);
        Emulator.waitText(() -> "" + GameState.sprites.get(new Integer(bob.id)), "null");
        bob.send(24, 6, 1, 300, 160);
        bob.next(29, 56);
        // "Sprite@" matches only while Sprite keeps Object's default toString.
        Emulator.waitText(() -> "" + GameState.sprites.get(new Integer(bob.id)), "Sprite@");
    }

    // The arrows walk my avatar; after 2 s of walking the path goes out and the other client gets it (27)
    @Test
    public void b_walk() throws Exception {
        world();
        final int startX = GameState.mySprite.x;
        walk(-4, () -> GameState.mySprite.x > startX + 40 ? "walked" : "" + GameState.mySprite.x, "walked");
        // Longer than the 2 s after which the walked path is sent.
        Emulator.pause(2200);
        DataInputStream in = bob.next(27).getInput();
        assertEquals(aliceId, in.readInt());
        // Skips the byte and int ahead of the point count; the count n is of ints, two per point.
        in.readByte();
        in.readInt();
        int n = in.readInt();
        assertTrue(n >= 2 && n % 2 == 0);
        int[] xy = new int[n];
        for (int i = 0; i < n; i++) {
            xy[i] = in.readInt();
        }
        // The last pair is where the avatar stopped, so xy[n - 2] is its final x.
        assertEquals(GameState.mySprite.x, xy[n - 2]);
        assertTrue(xy[n - 2] > startX);
    }

    // A keypad key shows the chat line; its text goes out as world chat (9) and shows in bubbles
    @Test
    public void c_worldChat() throws Exception {
        GameScreen world = world();
        // 49 is the keypad '1' key code.
        Emulator.key(49);
        assertTrue(world.nameInput.added);
        Emulator.key(-5);
        Emulator.type("xin chao");
        Emulator.key(-6);
        assertFalse(world.nameInput.added);
        DataInputStream in = bob.next(9).getInput();
        assertEquals(aliceId, in.readInt());
        assertEquals("xin chao", in.readUTF());
        assertNotNull(Emulator.field(GameState.mySprite, "speech"));

        bob.send(9, "chao Alice");
        Emulator.waitText(() -> "" + Emulator.field(GameState.sprites.get(new Integer(bob.id)), "speech"), "SpeechBubble");
    }

    // walks left or right until the door of the zone is under my avatar
    static void walkToDoor(final GameScreen world, final String name) {
        // The key is picked by side: a larger x walks with -3, otherwise -4; standing exactly on
        // the door uses -4.
        int key = GameState.mySprite.x > doorX(name) ? -3 : -4;
        walk(key, () -> world.nearestHotspot == null ? "" : world.nearestHotspot.label, name);
    }

    // where the stand-in puts the doors (StandInState.NPCS) and the area marker on map 6 (and the house's door, map 2)
    static int doorX(String name) {
        // Any name not listed gets 784.
        return name.equals("Ca r\u00f4") || name.equals("S\u1ea3nh") ? 144 : name.equals("C\u1edd T\u01b0\u1edbng") ? 304 : name.equals(AREAS) ? 448 : 784;
    }

    // from the world through the zone's door to its room list
    static void enterZone(String door) throws Exception {
        walkToDoor(world(), door);
        Emulator.key(-5);
        Emulator.waitFor(RoomListScreen.class);
    }

    // Using a door of the world asks for the zone (61) and the room list follows (6); a quick join
    // from it, then leaving, shows the tables of the room joined; closing it (61 zone 0) brings the user
    // back to the world, next to that door
    @Test
    public void d_enterGameZone() throws Exception {
        enterZone("Ca r\u00f4");
        assertEquals(1, ServerMessageHandler.roomType);
        RoomListScreen rooms = (RoomListScreen) Display2.getCurrentScreen();
        assertTrue(rooms.title.indexOf("Ca r\u00f4") >= 0);
        Emulator.menu(Strings.get("autoJoin"));
        Screen table = (Screen) Emulator.waitFor(Screen.class);
        leaveTable();
        // The table list's selectedBoard.x holds the id of the room the quick join went to.
        assertEquals(table.roomId, BoardListScreen.selectedBoard.x);
        Emulator.key(-7);
        Emulator.waitFor(RoomListScreen.class);
        Emulator.key(-7);
        world();
        assertEquals(0, ServerMessageHandler.roomType);
        // Back in the world the avatar is placed at the door used, 144 for this zone.
        assertEquals(144, GameState.mySprite.x);
    }

    // A room (6) -> its tables (7) -> join a table (40/8) opens the zone's table screen, the player
    // already seated gets 40/12; leaving goes back to the table list, closing to the rooms and the world
    @Test
    public void f_pickRoomAndJoinTable() throws Exception {
        // bob goes to zone 5, room 1 and table 1 first, so the table alice picks at scrollIndex 0
        // is the one he sits at.
        bob.send(61, 5);
        bob.next(61);
        bob.send(7, 1);
        bob.next(7);
        bob.send40(8, 1, 1, "");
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

    // leaves the table from its menu, back to the table list; the other player gets 40/14
    static BoardListScreen leaveTable() {
        Emulator.key(-7);
        Emulator.choose(Strings.get("exitBoard"));
        return (BoardListScreen) Emulator.waitFor(BoardListScreen.class);
    }

    // The table list's choices: a table with a password asks for it; go to table number; auto-join;
    // refresh; then close back to the rooms and the world
    @Test
    public void g_tableChoices() throws Exception {
        bob.send40(8, 1, 2, "");
        bob.next(40);
        // Puts password "pw" on table 2, the table bob just took; -4 below moves the grid's choice
        // onto it.
        bob.send40(17, 1, 2, "pw");
        enterZone("C\u1edd T\u01b0\u1edbng");
        Emulator.key(-5);
        Emulator.waitFor(BoardListScreen.class);
        Emulator.key(-4);
        Emulator.key(-5);
        OptionsForm form = (OptionsForm) BaseScreen.activeDialog;
        assertNotNull("password asked", form);
        Emulator.typeInto(form.titleBox, "pw");
        Emulator.pressOk();
        CoTuongRoom table = (CoTuongRoom) Emulator.waitFor(CoTuongRoom.class);
        assertEquals(2, table.boardIndex);
        assertEquals(12, bob.next(40).getInput().readByte());
        leaveTable();

        Emulator.menu(Strings.get("goToBoard"));
        Emulator.key(-5);
        Emulator.type("300");                   // no such table number
        Emulator.pressOk();
        Emulator.waitDialog(Strings.get("cannotJoinBoard"));
        Emulator.key(-5);
        Emulator.menu(Strings.get("goToBoard"));
        assertTrue(BaseScreen.activeDialog instanceof OptionsForm);
        Emulator.key(-5);
        Emulator.type("3");
        Emulator.pressOk();
        assertEquals(3, ((CoTuongRoom) Emulator.waitFor(CoTuongRoom.class)).boardIndex);
        leaveTable();

        Emulator.menu(Strings.get("autoJoin"));
        assertEquals(1, ((CoTuongRoom) Emulator.waitFor(CoTuongRoom.class)).boardIndex);
        BoardListScreen list = leaveTable();

        Emulator.menu(Strings.get("updateList"));
        Emulator.waitText(() -> "" + Display2.getCurrentScreen(), "BoardListScreen");
        // Refreshing builds a new table list screen, so the old instance must be gone.
        assertNotSame(list, Display2.getCurrentScreen());
        Emulator.key(-7);
        Emulator.waitFor(RoomListScreen.class);
        Emulator.key(-7);
        world();
    }

    // The area marker of the world asks the areas (7 in zone 0): the grid shows; choosing one moves
    // the user there (24 -> 29: the map again, with the players of that area)
    @Test
    public void e_changeArea() throws Exception {
        GameScreen world = world();
        walkToDoor(world, AREAS);
        Emulator.key(-5);
        BoardListScreen areas = (BoardListScreen) Emulator.waitFor(BoardListScreen.class);
        // 255 marks the area grid rather than a game zone's table list.
        assertEquals(255, areas.roomType);
        assertEquals("Ch\u1ecdn khu v\u1ef1c", areas.title);
        Emulator.key(-4);
        Emulator.key(-5);
        GameScreen other = (GameScreen) Emulator.waitFor(GameScreen.class);
        assertNotSame(world, other);
        // Same map id 6: only the area changed.
        assertEquals(6, other.roomId);
        assertNull("bob stays in area 1", GameState.sprites.get(new Integer(bob.id)));
    }

    // Money and level changes (42/22/0) show as effects on the world screen: a transfer from bob
    // gives the money popup and the "done" dialog; a higher level adds the level-up sparkle
    @Test
    public void h_levelAndMoneyEffects() throws Exception {
        final GameScreen world = world();
        long before = GameMenuScreen.gameCanvas.costValue;
        bob.send(42, "Alice", 100);
        Emulator.waitText(() -> String.valueOf(world.effects), "ScorePopup");
        assertEquals(before + 100, GameMenuScreen.gameCanvas.costValue);
        assertTrue(Emulator.dialogText(), Emulator.dialogText().indexOf("Giao d\u1ecbch th\u00e0nh c\u00f4ng") >= 0);
        Emulator.key(-5);

        Emulator.fromServer(42, (byte) 22, 0, aliceId, GameMenuScreen.gameCanvas.number + 1, 0, 100, 0,
                GameMenuScreen.gameCanvas.timeA, GameMenuScreen.gameCanvas.timeB, GameMenuScreen.gameCanvas.costValue);
        assertTrue(String.valueOf(world.effects), String.valueOf(world.effects).indexOf("Sparkle") >= 0);
    }

    // The join rules of the table list: a full table (2 seats in Caro/Co Tuong, 4 in Tien Len) stops with
    // "cannot join"; too little money offers charging; a password table asks for the password
    @Test
    public void z_joinRules() throws Exception {
        // Type 0 gives 2 seats, type 1 gives 4; a label's number is players seated, count the
        // minimum money, enabled a password.
        BoardListScreen two = new BoardListScreen(0, "t");
        BoardListScreen four = new BoardListScreen(1, "t");
        NumberLabel table = new NumberLabel();
        table.value = 7;
        table.number = 2;
        two.tryJoin(table);
        assertEquals(Strings.get("cannotJoinBoard"), Emulator.dialogText());
        // Closes the dialog so the next case reads its own text.
        BaseScreen.show((Dialog) null);

        table.number = 3;
        table.count = (int) GameMenuScreen.gameCanvas.costValue + 1;
        four.tryJoin(table);
        // Only the first 10 characters are compared, so text after them may differ.
        assertTrue(Emulator.dialogText(), Emulator.dialogText().startsWith(Strings.get("wantChargeMoney").substring(0, 10)));
        BaseScreen.show((Dialog) null);

        table.count = 0;
        table.enabled = true;
        four.tryJoin(table);
        assertTrue(BaseScreen.activeDialog instanceof OptionsForm);
        BaseScreen.show((Dialog) null);

        table.number = 4;
        four.tryJoin(table);
        assertEquals(Strings.get("cannotJoinBoard"), Emulator.dialogText());
        BaseScreen.show((Dialog) null);
    }

    // Table-list parsing (7): {i table, i players, z password, i minimum money}* fill the grid's labels in order
    @Test
    public void y_tableListParsing() throws Exception {
        world();
        // Two records: table 3, 1 player, password, 500 money; table 4, 2 players, none, 0.
        Emulator.fromServer(7, 3, 1, true, 500, 4, 2, false, 0);
        BoardListScreen list = (BoardListScreen) Emulator.waitFor(BoardListScreen.class);
        Vector v = (Vector) Emulator.field(Emulator.field(list, "boardList"), "items");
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
