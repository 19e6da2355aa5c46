import static org.junit.Assert.*;

import java.io.DataInputStream;

import org.junit.Test;

// Caro (zone 1): a game at a table in the MIDlet against the stand-in, the opponent a raw connection of the
// program's transport; then the board's cells (TileGrid).
public class CaroTest {
    static Screen screen;

    static void place(Emulator.Client bob, int x, int y) {
        // Bob's stone goes out as 40/21 with x and y as single bytes. He then waits for a 40/21
        // back, so the move is through before the test reads the board.
        bob.send40(21, screen.roomId, screen.boardIndex, (byte) x, (byte) y);
        bob.next40(21);
    }

    // The user moves the cursor with the arrows (it follows the last stone placed).
    static void moveCursor(int x, int y) {
        while (screen.grid.cursorX != x || screen.grid.cursorY != y) {
            int cx = screen.grid.cursorX, cy = screen.grid.cursorY;
            // Right, left, down or up by one step, x first, then y.
            Emulator.key(cx < x ? -4 : cx > x ? -3 : cy < y ? -2 : -1);
            // Fails at once if a key leaves the cursor where it was, instead of looping forever.
            assertTrue("the cursor moves", cx != screen.grid.cursorX || cy != screen.grid.cursorY);
        }
    }

    // Ready and start; table chat both ways; the opponent's profile; the cursor and my stone; the opponent's stone; an occupied cell is refused;
    // five in a row ends the game with the winning line and the result list; leave.
    @Test
    public void playToFiveInARow() throws Exception {
        screen = (Screen) Emulator.enterTable("anna", 1, Screen.class, 1);
        int me = GameMenuScreen.gameCanvas.quantity;
        Emulator.Client bob = Emulator.startMatch("bobby", 1);

        screen.nameInput.added = true;
        screen.nameInput.setText("chao bob");
        Emulator.key(-6);
        DataInputStream chat = bob.at(9);
        assertEquals(me, chat.readInt());
        assertEquals("chao bob", chat.readUTF());
        bob.send40(9, screen.roomId, screen.boardIndex, "chao anna");
        Emulator.waitText(Emulator::toasts, "chao anna");
        Emulator.key(-7);
        Emulator.choose(Strings.get("opponentProfile"));
        Emulator.waitFor(ProfileScreen.class);
        Emulator.menu(Strings.get("close"));
        Emulator.waitFor(Screen.class);

        for (int i = 0; i < 5; i++) {
            final int k = i;
            moveCursor(10 + k, 10);
            Emulator.key(-5);
            // The fifth stone completes the row, and bob receives it as 40/22 instead of 40/21.
            DataInputStream in = bob.at(k < 4 ? 21 : 22);
            assertEquals(me, in.readInt());
            assertEquals(10 + k, in.readByte());
            assertEquals(10, in.readByte());
            if (k < 4) {
                // A stone's width holds its owner's id.
                Emulator.waitText(() -> "" + screen.grid.getTile(10 + k, 10).width, "" + me);
                // Bob plays along row 0, away from my row, so none of his stones blocks it.
                place(bob, k, 0);
                Emulator.waitText(() -> "" + screen.grid.getTile(k, 0).width, "" + bob.id);
            }
            if (k == 1) {
                moveCursor(10, 10);
                Emulator.key(-5);
                // A refused move sends nothing, so there is nothing to wait for; a fixed pause
                // gives the program time to react.
                Emulator.pause(300);
                assertEquals("an occupied cell is refused: my turn still", me, screen.currentTurnId);
            }
        }
        Emulator.waitText(() -> "" + BaseScreen.activeDialog, "ListPanel");
        // Start and end of the five: (10, 10) to (14, 10).
        assertArrayEquals(new int[] {10, 10, 14, 10}, screen.winLine);
        Emulator.leaveAfterMatch(bob);
    }

    // The board: 20 x 20 empty cells, the cursor in the middle; a stone takes its owner and alternating marks.
    @Test
    public void boardCells() {
        TileGrid grid = new TileGrid();
        // Empty cells hold -1; 19 is the last index of the 20 x 20 board.
        assertEquals(-1, grid.getTile(19, 19).width);
        assertSame(grid.getTile(10, 10), grid.getCurrentTile());
        grid.placeTile(3, 4, 1001);
        grid.placeTile(5, 6, 1002);
        assertEquals(1001, grid.getTile(3, 4).width);
        // The first stone gets mark 0, the second mark 1.
        assertEquals(0, grid.getTile(3, 4).height);
        assertEquals(1, grid.getTile(5, 6).height);
        assertSame("the cursor follows the last stone", grid.getTile(5, 6), grid.getCurrentTile());
        grid.reset();
        assertEquals(-1, grid.getTile(3, 4).width);
    }
}
