import static org.junit.Assert.*;

import java.io.DataInputStream;
import java.util.Vector;

import org.junit.Test;

// Tien Len (zone 3): the table jobs run in the MIDlet against the stand-in, with a second (and third) player
// as raw connections of the program's transport; then the client's rules (BoardRules, Card order).
public class TienLenTest {
    static TienLenTable table;

    /**
     * Returns null when the user holds no seat; the kick check relies on this.
     */
    static SlotBar seat(int userId) {
        for (int i = 0; i < table.seats.size(); i++) {
            if (((SlotBar) table.seats.elementAt(i)).quantity == userId) {
                return (SlotBar) table.seats.elementAt(i);
            }
        }
        return null;
    }

    static StandInState.Table serverTable() {
        // Tables are keyed "zone/room/table", here zone 3.
        return Emulator.server.state.tables.get("3/" + table.roomId + "/" + table.tableId);
    }

    // Sit and get ready; the host leaves and I become host; set bet, seats, password; kick a player.
    @Test
    public void sitReadyHostOptionsKick() throws Exception {
        Emulator.startServer();
        // bobby sits first at room 1, table 1, so he is host until he leaves.
        Emulator.Client bob = new Emulator.Client("bobby").table(3, 1, 1);
        bob.next40(8);
        table = (TienLenTable) Emulator.enterTable("anna", 3, TienLenTable.class, 1);
        int me = GameMenuScreen.gameCanvas.quantity;
        Emulator.waitText(() -> table.centerCommand.label, Strings.get("ready"));
        Emulator.key(-5);
        // My ready reaches bob as 40/16: my id, then true.
        DataInputStream in = bob.next40(16);
        assertEquals(me, in.readInt());
        assertTrue(in.readBoolean());
        Emulator.waitText(() -> "" + seat(me).selected, "true");

        bob.send40(14, 1, 1);
        Emulator.waitText(() -> table.centerCommand.label, Strings.get("start"));
        Emulator.Client carl = new Emulator.Client("carly").table(3, 1, 1);
        Emulator.waitText(() -> "" + seat(carl.id), "carly");

        Emulator.menu(Strings.get("option"), Strings.get("setMoney"));
        Emulator.key(-5);
        Emulator.type("500");
        Emulator.pressOk();
        in = carl.at(19);
        assertEquals(500, in.readInt());
        Emulator.waitText(() -> "" + table.bet, "500");

        Emulator.menu(Strings.get("option"), Strings.get("setNumPlayers"), Strings.get("player_3"));
        Emulator.waitText(() -> "" + serverTable().maxSeats, "3");

        Emulator.menu(Strings.get("option"), Strings.get("setPass"));
        Emulator.key(-5);
        Emulator.type("abc");
        Emulator.pressOk();
        Emulator.waitText(() -> serverTable().pass, "abc");
        Emulator.key(-5);

        Emulator.menu(Strings.get("kick"), "carly");
        in = carl.at(11);
        assertEquals(carl.id, in.readInt());
        Emulator.waitText(() -> "" + (seat(carl.id) == null), "true");
        leave();
    }

    static void leave() {
        Emulator.key(-6);
        // A started game asks before leaving; a waiting table is left from the menu at once.
        if (table.started) {
            Emulator.choose(Strings.get("exit"));
            Emulator.key(-6);
        } else {
            Emulator.choose(Strings.get("exitBoard"));
        }
        Emulator.waitFor(BoardListScreen.class);
    }

    // The stand-in shuffles 0..51 with Collections.shuffle(deck, its Random) and deals 13 a seat in seat order.
    // The test stacks the deck: the Random answers the swaps that put my cards first, then the other's.
    static void deal(int[] mine, int[] his) throws Exception {
        final Vector deck = new Vector(), now = new Vector(), swaps = new Vector();
        // Precondition: mine and his hold 13 distinct ids each in 0..51 with no overlap, or the
        // deck is not 52 distinct cards. Positions 0..12 take my cards, 13..25 his, and the rest
        // follow in ascending order.
        for (int k = 0; k < 26; k++) {
            deck.addElement(new Integer(k < 13 ? mine[k] : his[k - 13]));
        }
        // now plays the shuffle on the starting order 0..51.
        for (int k = 0; k < 52; k++) {
            now.addElement(new Integer(k));
            if (!deck.contains(new Integer(k))) {
                deck.addElement(new Integer(k));
            }
        }
        // Collections.shuffle runs i from 52 down to 2 and swaps i−1 with nextInt(i). Taking j as
        // the wanted card's current place fixes position i−1, and later swaps touch only lower
        // places. After 51 answers, position 0 holds the one card left, deck[0].
        for (int i = 52; i > 1; i--) {
            int j = now.indexOf(deck.elementAt(i - 1));
            java.util.Collections.swap(now, i - 1, j);
            swaps.addElement(new Integer(j));
        }
        java.lang.reflect.Field f = StandInState.class.getDeclaredField("random");
        f.setAccessible(true);
        f.set(Emulator.server.state, new java.util.Random() {
            public int nextInt(int bound) {
                // Once the 51 answers are used up, the Random draws normally.
                return swaps.isEmpty() ? super.nextInt(bound) : ((Integer) swaps.remove(0)).intValue();
            }
        });
    }

    static Emulator.Client startGame(int[] mine, int[] his, int n) throws Exception {
        table = (TienLenTable) Emulator.enterTable("anna", 3, TienLenTable.class, n);
        Emulator.Client bob = new Emulator.Client("bobby").table(3, table.roomId, table.tableId);
        // bob makes himself ready with 40/16 and true.
        bob.send40(16, table.roomId, table.tableId, Boolean.TRUE);
        Emulator.waitText(() -> "" + seat(bob.id).selected, "true");
        deal(mine, his);
        Emulator.key(-5);
        bob.next40(20);
        Emulator.waitText(() -> "" + table.started, "true");
        return bob;
    }

    // my hand: 3-7 of spades, 9-K of spades, three 2s; his: the clubs 3-K, 3 of diamonds, 2 of hearts
    static final int[] MINE = {0, 4, 8, 12, 16, 24, 28, 32, 36, 40, 48, 49, 50};
    static final int[] HIS = {1, 2, 5, 9, 13, 17, 21, 25, 29, 33, 37, 41, 51};

    static Vector myHand() {
        return seat(GameMenuScreen.gameCanvas.quantity).slots;
    }

    // The user touches the cards (each touch toggles one).
    static void touch(int... ids) {
        for (int k = 0; k < ids.length; k++) {
            for (int i = 0; i < myHand().size(); i++) {
                Card card = (Card) myHand().elementAt(i);
                if (card.cardId == ids[k]) {
                    Emulator.tap(card.posX - 25, card.posY);
                }
            }
        }
    }

    static void bobPlays(Emulator.Client bob, int... ids) {
        Object[] fields = new Object[ids.length + 1];
        fields[0] = new Byte((byte) ids.length);
        for (int i = 0; i < ids.length; i++) {
            fields[i + 1] = new Byte((byte) ids[i]);
        }
        bob.send40(21, table.roomId, table.tableId, fields);
        // Waits for his own play to come back, then until the turn is mine.
        bob.next40(21);
        Emulator.waitText(() -> "" + table.currentTurnId, "" + GameMenuScreen.gameCanvas.quantity);
    }

    static void bobPasses(Emulator.Client bob) {
        bob.send40(49, table.roomId, table.tableId);
        bob.next40(49);
        Emulator.waitText(() -> "" + table.currentTurnId, "" + GameMenuScreen.gameCanvas.quantity);
    }

    // The cards of my next 40/21 as the other player gets them.
    static String played(Emulator.Client bob) throws Exception {
        DataInputStream in = bob.at(21);
        assertEquals(GameMenuScreen.gameCanvas.quantity, in.readInt());
        StringBuffer b = new StringBuffer();
        // A count byte, then that many card ids.
        for (int n = in.readByte(); n > 0; n--) {
            b.append(in.readByte()).append(' ');
        }
        return b.toString().trim();
    }

    // My next 40/49 (a pass) as the other player gets it: who passed, who is next, whether a new round begins.
    static String passed(Emulator.Client bob) throws Exception {
        DataInputStream in = bob.at(49);
        return in.readInt() + " " + in.readInt() + " " + in.readBoolean();
    }

    // The deal; 3 spades must lead (arrows); a straight; a too-weak single refused (touch); pass; the turn
    // passes on timeout; a 2; a straight; the last pair: my place, his cards shown, the money won.
    @Test
    public void playAHand() throws Exception {
        Emulator.startServer();
        Emulator.Client bob = startGame(MINE, HIS, 2);
        int me = GameMenuScreen.gameCanvas.quantity;
        assertEquals(13, myHand().size());
        assertEquals(0, ((Card) myHand().elementAt(0)).cardId);
        assertEquals(me, table.currentTurnId);

        // A selection without the 3 of spades is refused. The keys after the refusal raise cards
        // 0, 4, 8, 12 and 16.
        Emulator.key(-4);
        Emulator.key(-1);
        assertEquals(Strings.get("fire"), table.centerCommand.label);
        Emulator.key(-5);
        Emulator.waitText(Emulator::toasts, Strings.get("youMustFire3Bich"));
        Emulator.key(-3);
        Emulator.key(-1);
        Emulator.key(-4);
        for (int i = 2; i <= 4; i++) {
            Emulator.key(-4);
            Emulator.key(-1);
        }
        Emulator.key(-5);
        assertEquals("0 4 8 12 16", played(bob));
        // 13 − 5 = 8 cards left.
        Emulator.waitText(() -> "" + myHand().size(), "8");

        // bob answers with the clubs 4 to 8, a higher straight of the same length.
        bobPlays(bob, 5, 9, 13, 17, 21);
        // A single 9 of spades (24) cannot go on a straight.
        touch(24);
        Emulator.key(-5);
        Emulator.waitText(Emulator::toasts, Strings.get("notSameOrSmaller"));
        // Once the card is lowered again, nothing is raised and the centre key becomes the skip.
        touch(24);
        assertSame(table.btnSkip, table.centerCommand);
        Emulator.key(-5);
        Emulator.key(-6);
        assertEquals("a new round", me + " " + bob.id + " true", passed(bob));

        bobPlays(bob, 1);
        // A deadline of now makes the turn time out at once.
        table.deadline = System.currentTimeMillis();
        assertEquals("the turn passes on timeout", me + " " + bob.id + " true", passed(bob));

        bobPlays(bob, 25);
        // The 2 of spades (48) on bob's 9 of clubs.
        touch(48);
        Emulator.key(-5);
        assertEquals("48", played(bob));
        bobPasses(bob);
        // my lead runs out of time: I stay in the round, so bob's single is mine to beat; after my pass his lead
        // is his to pass ("Bỏ lượt") and my straight then his to beat
        table.deadline = System.currentTimeMillis();
        assertEquals("no new round", me + " " + bob.id + " false", passed(bob));
        bobPlays(bob, 29);
        table.deadline = System.currentTimeMillis();
        assertEquals("a new round", me + " " + bob.id + " true", passed(bob));
        bobPasses(bob);
        // 9 to K of spades (24..40). Only the 2 of clubs and the 2 of diamonds remain.
        touch(24, 28, 32, 36, 40);
        Emulator.key(-5);
        assertEquals("24 28 32 36 40", played(bob));
        bobPasses(bob);
        long before = GameMenuScreen.gameCanvas.costValue;
        touch(49, 50);
        Emulator.key(-5);
        assertEquals("49 50", played(bob));
        Emulator.waitText(() -> "" + seat(me).state, "1");
        Emulator.waitText(() -> "" + table.passed, "true");
        // The win adds the table bet to costValue.
        Emulator.waitText(() -> "" + GameMenuScreen.gameCanvas.costValue, "" + (before + table.bet));
        Emulator.waitText(Emulator::toasts, "+" + table.bet);
        Emulator.waitText(() -> table.centerCommand.label, Strings.get("continue"));
        Emulator.key(-5);
        leave();
    }

    // An instant win at the deal (four 2s): the client claims it (40/53) and shows it.
    @Test
    public void instantWinAtTheDeal() throws Exception {
        Emulator.startServer();
        // My hand holds all four 2s (48..51).
        Emulator.Client bob = startGame(new int[] {48, 49, 50, 51, 4, 8, 12, 16, 20, 24, 28, 32, 36},
                new int[] {1, 2, 3, 6, 9, 13, 17, 21, 25, 29, 33, 37, 41}, 3);
        // The client claims the win itself with 40/53 and my id.
        DataInputStream in = bob.at(53);
        assertEquals(GameMenuScreen.gameCanvas.quantity, in.readInt());
        Emulator.waitText(() -> "" + seat(GameMenuScreen.gameCanvas.quantity).owner, "4");
        Emulator.waitText(Emulator::toasts, Strings.get("forceFinish"));
        Emulator.key(-5);
        leave();
    }

    // An emoticon into the chat line and sent to the table; the other's chat as a bubble; a player's profile;
    // leaving while playing asks first.
    @Test
    public void chatEmoticonProfileLeave() throws Exception {
        Emulator.Client bob = startGame(MINE, HIS, 4);
        Emulator.menu(Strings.get("emotion"));
        Emulator.waitText(() -> "" + BaseScreen.activeDialog, "ItemPickerScreen");
        Emulator.key(-5);
        assertTrue("the chat line opens with the emoticon", table.nameInput.added);
        Emulator.key(-6);
        DataInputStream in = bob.at(9);
        assertEquals(GameMenuScreen.gameCanvas.quantity, in.readInt());
        // The emoticon is sent as its code, smileyCodes[0].
        assertEquals(EmoticonFont.smileyCodes[0], in.readUTF());

        bob.send40(9, table.roomId, table.tableId, "chao anna");
        Emulator.waitText(Emulator::toasts, "chao anna");

        Emulator.menu(Strings.get("profile"), "bobby");
        Emulator.waitFor(ProfileScreen.class);
        Emulator.menu(Strings.get("close"));
        Emulator.waitFor(TienLenTable.class);

        Emulator.menu(Strings.get("exit"));
        // Leaving a game in play asks first; the next key confirms.
        Emulator.waitText(() -> "" + BaseScreen.activeDialog, "MessagePanel");
        Emulator.key(-6);
        Emulator.waitFor(BoardListScreen.class);
        in = bob.next40(14);
        assertEquals(GameMenuScreen.gameCanvas.quantity, in.readInt());
    }

    // card id = rank * 4 + suit (rank 0..12 = 3..A,2; suit spade, club, diamond, heart)
    static byte[] cards(int... ids) {
        byte[] b = new byte[ids.length];
        for (int i = 0; i < ids.length; i++) {
            b[i] = (byte) ids[i];
        }
        return b;
    }

    /**
     * -1 means no valid combination, which includes no cards at all.
     */
    static byte type(int... ids) {
        return BoardRules.getTypeOf(cards(ids));
    }

    /**
     * Both types come from getTypeOf; an empty last play means a free lead.
     */
    static boolean beats(int[] play, int[] last) {
        byte[] p = cards(play), l = cards(last);
        return BoardRules.isValidPlay(p, BoardRules.getTypeOf(p), l, BoardRules.getTypeOf(l));
    }

    static Vector hand(int... ids) {
        Vector v = new Vector();
        for (int i = 0; i < ids.length; i++) {
            v.addElement(new Card((byte) ids[i]));
        }
        return v;
    }

    @Test
    public void combinationsAndCardOrder() {
        assertEquals(BoardRules.SINGLE, type(51));
        assertEquals(BoardRules.PAIR, type(20, 23));
        assertEquals(BoardRules.TRIPLE, type(20, 21, 23));
        assertEquals(BoardRules.FOUR, type(20, 21, 22, 23));
        assertEquals("straight, in any order", BoardRules.STRAIGHT, type(9, 0, 4));
        assertEquals(BoardRules.PAIR_STRAIGHT, type(0, 1, 4, 6, 8, 11));
        assertEquals("no 2 in a straight", -1, type(40, 44, 48));
        assertEquals("two ranks", -1, type(0, 4));
        assertEquals("a gap", -1, type(0, 4, 12));
        assertEquals("pairs not consecutive", -1, type(0, 1, 4, 5, 12, 13));
        assertEquals(-1, type());

        // 51 is rank 12, suit 3: the 2 of hearts.
        byte[] h = cards(51, 0, 3, 4, 48);
        BoardRules.sortHand(h);
        assertArrayEquals("3 spades lowest, the suit after the rank, 2 hearts highest", cards(0, 3, 4, 48, 51), h);
    }

    @Test
    public void whatBeatsWhat() {
        assertTrue(beats(new int[] {5}, new int[] {4}));
        assertFalse("a lower single", beats(new int[] {4}, new int[] {5}));
        // Pairs of 8s (rank 5): the heart 23 outranks the diamond 22.
        assertTrue("the same pair rank: the higher suit", beats(new int[] {20, 23}, new int[] {21, 22}));
        assertFalse("a single on a pair", beats(new int[] {51}, new int[] {20, 23}));
        assertFalse("straights of other lengths", beats(new int[] {4, 8, 12, 16}, new int[] {0, 4, 8}));
        // 4♠ 5♠ 6♣ beats 3♠ 4♣ 5♣ by its higher top rank.
        assertTrue(beats(new int[] {4, 8, 13}, new int[] {0, 5, 9}));
        assertTrue("anything on an empty table", beats(new int[] {0, 4, 8}, new int[0]));

        // three is the pairs of 3, 4 and 5; four is the four 6s; fourPairs is the pairs of 7 to
        // 10.
        int[] three = {0, 1, 4, 5, 8, 9}, four = {12, 13, 14, 15}, fourPairs = {16, 17, 20, 21, 24, 25, 28, 29};
        assertTrue("three pairs in a row chop a 2", beats(three, new int[] {51}));
        assertFalse("...but not a pair of 2s", beats(three, new int[] {48, 51}));
        // 47 is rank 11, suit 3: the ace of hearts.
        assertFalse("...nor a single ace", beats(three, new int[] {47}));
        assertTrue("four of a kind chops a 2", beats(four, new int[] {50}));
        assertTrue("...a pair of 2s", beats(four, new int[] {48, 49}));
        assertTrue("...three pairs in a row", beats(four, three));
        assertTrue("four pairs in a row chop four of a kind", beats(fourPairs, four));
        assertTrue("...and a pair of 2s", beats(fourPairs, new int[] {48, 49}));
        assertFalse("a pair of 2s does not beat three pairs in a row", beats(new int[] {50, 51}, three));
    }

    @Test
    public void instantWinsAtTheDeal() {
        // The second argument is true only for the first game; four 3s count only then.
        assertTrue("four 2s", BoardRules.canStartRound(hand(48, 49, 50, 51, 0, 5, 10, 15, 17, 22, 27, 30, 33), false));
        assertTrue("dragon 3 to A", BoardRules.canStartRound(hand(0, 4, 8, 12, 16, 20, 24, 28, 32, 36, 40, 44, 51), false));
        assertTrue("six pairs", BoardRules.canStartRound(hand(0, 1, 8, 9, 16, 17, 24, 25, 32, 33, 48, 49, 51), false));
        assertTrue("five pairs in a row", BoardRules.canStartRound(hand(0, 1, 4, 5, 8, 9, 12, 13, 16, 17, 30, 40, 51), false));
        int[] threes = {0, 1, 2, 3, 6, 10, 14, 18, 27, 31, 35, 43, 50};
        assertTrue("four 3s in the first game", BoardRules.canStartRound(hand(threes), true));
        assertFalse("...only", BoardRules.canStartRound(hand(threes), false));
        assertFalse("an ordinary hand", BoardRules.canStartRound(hand(0, 2, 5, 10, 15, 17, 22, 31, 33, 36, 41, 46, 51), true));
        // Hidden cards (-1) never make an instant win.
        assertFalse("a hidden hand", BoardRules.canStartRound(hand(-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1), true));
    }
}
