import static org.junit.Assert.*;

import java.io.DataInputStream;

import org.junit.Test;

// Co Tuong (zone 5): a game at a table in the MIDlet against the stand-in, the opponent a raw connection of the
// program's transport; then the client's move rules (Board). Squares are row * 9 + col, red (first) on rows 0..4.
public class CoTuongTest {
    static CoTuongRoom room;

    // The user drags a piece from one square to another with the pointer (my side at the bottom).
    static void drag(Board b, int from, int to) {
        // Lays the board out first, so left, top and cell hold this screen's values.
        b.layout();
        int[] xy = new int[4];
        int[] sq = {from, to};
        for (int k = 0; k < 2; k++) {
            // When the other side plays first the board is mirrored: columns run 8..0 and row 0 is
            // at the top. Otherwise row 0 is at the bottom. Example, not mirrored: square 19 is
            // row 2, col 1, drawn at screen row 7, col 1.
            int col = Board.enemyFirst ? 8 - sq[k] % 9 : sq[k] % 9;
            int row = Board.enemyFirst ? sq[k] / 9 : 9 - sq[k] / 9;
            xy[2 * k] = b.left + col * b.cell;
            xy[2 * k + 1] = b.top + row * b.cell;
        }
        Emulator.display().pointerPressed(xy[0], xy[1]);
        Emulator.pause(60);
        // Pressed, dragged halfway and released, each with a pause so the screen gets every event
        // on its own.
        Emulator.display().pointerDragged((xy[0] + xy[2]) / 2, (xy[1] + xy[3]) / 2);
        Emulator.pause(60);
        Emulator.display().pointerReleased(xy[2], xy[3]);
        Emulator.pause(300);
    }

    // Ready and start; an illegal move refused, a legal one sent; the opponent's move shown; a draw
    // offered and refused, one received and refused; chat; resign; the result list.
    @Test
    public void playADrawOfferAndResign() throws Exception {
        room = (CoTuongRoom) Emulator.enterTable("anna", 5, CoTuongRoom.class, 1);
        int me = GameMenuScreen.gameCanvas.quantity;
        Emulator.Client bob = Emulator.startMatch("bobby", 5);

        drag(room.board, 0, 10);
        // Square 0 to square 10 is a diagonal step: nothing is pending and the piece stays.
        assertNull("a chariot does not move diagonally", room.board.pendingMove);
        assertEquals(5, room.board.cells[0]);
        // Row 2, col 1 to col 4: the cannon's sideways move, which bob receives as 40/21.
        drag(room.board, 19, 22);
        DataInputStream in = bob.at(21);
        assertEquals(me, in.readInt());
        assertEquals(19, in.readByte());
        assertEquals(22, in.readByte());

        // Bob moves from row 9, col 1 to row 7, col 2; his pieces show as negative codes.
        bob.send40(21, room.roomId, room.boardIndex, (byte) 82, (byte) 65);
        Emulator.waitText(() -> "" + room.board.cells[65], "-4");

        Emulator.key(-7);
        Emulator.choose(Strings.get("pleaseDraw"));
        bob.next40(24);
        // A refusal of my offer comes back as 40/24 false.
        bob.send40(24, room.roomId, room.boardIndex, Boolean.FALSE);
        Emulator.waitText(Emulator::toasts, Strings.get("oppNotAgree"));

        // Bob's own offer, 40/24 true, opens a dialog; the right soft key refuses it.
        bob.send40(24, room.roomId, room.boardIndex, Boolean.TRUE);
        Emulator.waitText(() -> "" + BaseScreen.activeDialog, "MessagePanel");
        Emulator.key(-7);
        assertNull(BaseScreen.activeDialog);

        room.nameInput.added = true;
        room.nameInput.setText("xin chao");
        Emulator.key(-6);
        in = bob.at(9);
        assertEquals(me, in.readInt());
        assertEquals("xin chao", in.readUTF());

        Emulator.key(-7);
        Emulator.choose(Strings.get("opponentProfile"));
        Emulator.waitFor(ProfileScreen.class);
        Emulator.menu(Strings.get("close"));
        Emulator.waitFor(CoTuongRoom.class);

        long before = GameMenuScreen.gameCanvas.costValue;
        Emulator.key(-7);
        Emulator.choose(Strings.get("pleaseLose"));
        Emulator.waitText(() -> "" + BaseScreen.activeDialog, "ListPanel");
        bob.next40(27);
        // The bet is the server's record of this table, keyed "zone/room/board".
        int bet = Emulator.server.state.tables.get("5/" + room.roomId + "/" + room.boardIndex).bet;
        assertEquals("the loser pays the bet", before - bet, GameMenuScreen.gameCanvas.costValue);
        // Bob's 40/14 names me as the player who left.
        assertEquals(me, Emulator.leaveAfterMatch(bob).readInt());
    }

    // The move rules of each piece, check and the facing generals, on the start position.
    @Test
    public void moveRules() throws Exception {
        Board b = new Board();
        assertTrue("general in the palace", b.isLegal(4, 13));
        assertFalse("advisor only diagonally", b.isLegal(3, 12));
        assertTrue(b.isLegal(3, 13));
        assertTrue("elephant two diagonally", b.isLegal(2, 22));
        assertTrue("horse", b.isLegal(1, 20));
        assertFalse("horse leg blocked", b.isLegal(1, 12));
        assertTrue("chariot on an open file", b.isLegal(0, 9));
        // Square 36 lies past my soldier on 27.
        assertFalse("chariot not through a piece", b.isLegal(0, 36));
        assertTrue("cannon moves freely", b.isLegal(19, 22));
        // Up the file from 19, the only piece before 82 is the one on 64, the screen.
        assertTrue("cannon takes over one piece", b.isLegal(19, 82));
        assertFalse("cannon does not take without a screen", b.isLegal(19, 64));
        assertTrue("soldier forward", b.isLegal(27, 36));
        assertFalse("soldier not sideways before the river", b.isLegal(27, 28));
        assertFalse("soldier not back", b.isLegal(27, 18));

        // A fresh board from here on: only the pieces set below.
        b.cells = new byte[90];
        b.cells[4] = 1;
        b.cells[85] = -1;
        b.cells[49] = 7;
        // Generals on 4 and 85 share col 4; the soldier on 49 is all that stands between them.
        assertFalse("the generals may not face each other", b.isLegal(49, 50));
        assertTrue(b.isLegal(49, 58));
        b.cells[57] = 7;
        assertTrue("a soldier over the river moves sideways", b.isLegal(57, 56));
        // A chariot of the other side on row 0 checks the general on 4 along the empty row.
        b.cells[0] = -5;
        assertFalse("a move leaving the general in check", b.isLegal(57, 56));
        assertTrue("the general steps out of check", b.isLegal(4, 13));
        b.cells[0] = 0;
        b.cells[20] = 3;
        // Square 30 is the elephant's eye between 20 and 40.
        b.cells[30] = -7;
        assertFalse("elephant eye blocked", b.isLegal(20, 40));
        b.cells[30] = 0;
        assertTrue(b.isLegal(20, 40));
        b.cells[38] = 3;
        // Row 4 to row 6 crosses the river.
        assertFalse("elephant does not cross the river", b.isLegal(38, 58));
    }
}
