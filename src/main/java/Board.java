import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Co Tuong board: 9 columns x 10 rows. Square = row * 9 + col (0..89), absolute: red, who moves
// first, holds rows 0..4; the river lies between rows 4 and 5. The packets carry these squares.
public final class Board {
    // piece types; red pieces are positive, black ones negative
    private static final byte GENERAL = 1;
    private static final byte ADVISOR = 2;
    private static final byte ELEPHANT = 3;
    private static final byte HORSE = 4;
    private static final byte CHARIOT = 5;
    private static final byte CANNON = 6;
    private static final byte SOLDIER = 7;
    /**
     * Indexed by piece type without sign; 0 is an empty square.
     */
    private static final String[] NAMES = {"", "Tg", "S", "T", "M", "X", "P", "C"};
    private static final byte[] BACK_RANK = {CHARIOT, HORSE, ELEPHANT, ADVISOR, GENERAL, ADVISOR, ELEPHANT, HORSE, CHARIOT};

    // the opponent moves first: I play black and the view is turned round
    public static boolean enemyFirst;
    // the server has echoed my own move
    public static boolean ownMoveAccepted;
    // board grid, red and black piece discs
    public static Image boardCacheA;
    public static Image boardCacheB;
    public static Image boardCacheC;

    // {from, to} after a legal drop, sent by CoTuongRoom
    public byte[] pendingMove;
    /**
     * 0 empty, positive red, negative black.
     */
    byte[] cells = new byte[90];
    private boolean myTurn;
    private boolean turnKnown;
    /**
     * -1 means nothing selected.
     */
    private int selected = -1;
    private int dragX;
    private int dragY;
    private boolean dragging;
    /**
     * -1 until the first move is made.
     */
    private int lastFrom = -1;
    private int lastTo = -1;
    /**
     * Square size in pixels; left and top are the centre of screen column 0 and row 0. All three
     * are set by layout().
     */
    int cell;
    int left;
    int top;

    public Board() {
        // The flags are static, so each new board resets them.
        enemyFirst = false;
        ownMoveAccepted = false;
        for (int col = 0; col < 9; col++) {
            // Red's back rank is row 0 (squares 0..8), black's row 9 (81..89).
            this.cells[col] = BACK_RANK[col];
            this.cells[81 + col] = (byte) -BACK_RANK[col];
        }
        this.cells[2 * 9 + 1] = CANNON;
        this.cells[2 * 9 + 7] = CANNON;
        this.cells[7 * 9 + 1] = -CANNON;
        this.cells[7 * 9 + 7] = -CANNON;
        // Soldiers stand on the even columns 0, 2, 4, 6, 8 of rows 3 and 6.
        for (int col = 0; col < 9; col += 2) {
            this.cells[3 * 9 + col] = SOLDIER;
            this.cells[6 * 9 + col] = -SOLDIER;
        }
    }

    private int mySign() {
        return enemyFirst ? -1 : 1;
    }

    private boolean isMyTurn() {
        // enemyFirst is set just after the board is made: the first turn is read on first use
        if (!this.turnKnown) {
            this.turnKnown = true;
            this.myTurn = !enemyFirst;
        }
        return this.myTurn;
    }

    // ---- touch

    public final void onPress(int x, int y) {
        int square = squareAt(x, y);
        if (square < 0 || !isMyTurn()) {
            return;
        }
        // Only the mover's own pieces can be picked up.
        if (this.cells[square] * mySign() > 0) {
            this.selected = square;
            this.dragging = true;
            this.dragX = x;
            this.dragY = y;
        }
    }

    public final void onDrag(int x, int y) {
        if (this.selected >= 0 && this.dragging) {
            this.dragX = x;
            this.dragY = y;
        }
    }

    public final void onRelease(int x, int y) {
        this.dragging = false;
        int square = squareAt(x, y);
        // A release off the board also keeps the selection.
        if (this.selected < 0 || square < 0 || square == this.selected) {
            return; // a tap keeps the piece selected
        }
        if (isMyTurn() && isLegal(this.selected, square)) {
            move(this.selected, square);
            // Squares 0..89 fit a byte.
            this.pendingMove = new byte[]{(byte) this.lastFrom, (byte) this.lastTo};
            this.myTurn = false;
            // The own move is drawn orange until the server echoes it.
            ownMoveAccepted = false;
        } else {
            cancelSelection();
        }
    }

    public final void cancelSelection() {
        this.selected = -1;
        this.dragging = false;
    }

    // the opponent's move
    public final void applyMove(byte from, byte to) {
        // Out-of-range squares are ignored; the opponent's move is not checked for legality.
        if (from < 0 || from >= 90 || to < 0 || to >= 90) {
            return;
        }
        // Settles the lazy first-turn flag now; otherwise a later first read would overwrite the
        // myTurn set below.
        isMyTurn();
        move(from, to);
        this.myTurn = true;
        cancelSelection();
    }

    private void move(int from, int to) {
        this.cells[to] = this.cells[from];
        this.cells[from] = 0;
        this.lastFrom = from;
        this.lastTo = to;
        this.selected = -1;
    }

    // ---- rules

    boolean isLegal(int from, int to) {
        byte piece = this.cells[from];
        // Empty source, a null move or a capture of one's own piece are refused.
        if (piece == 0 || to == from || this.cells[to] * piece > 0) {
            return false;
        }
        if (!canReach(this.cells, from, to)) {
            return false;
        }
        // the move may not leave the own general in check (nor facing the other one)
        byte[] after = new byte[90];
        System.arraycopy(this.cells, 0, after, 0, 90);
        after[to] = after[from];
        after[from] = 0;
        return !inCheck(after, piece > 0 ? 1 : -1);
    }

    private static boolean inPalace(int row, int col, int sign) {
        // Palace: columns 3..5, rows 0..2 for red, 7..9 for black.
        return col >= 3 && col <= 5 && (sign > 0 ? row <= 2 : row >= 7);
    }

    private static boolean canReach(byte[] b, int from, int to) {
        byte piece = b[from];
        int sign = piece > 0 ? 1 : -1;
        int type = piece * sign;
        int r0 = from / 9, c0 = from % 9, r1 = to / 9, c1 = to % 9;
        int dr = r1 - r0, dc = c1 - c0;
        int adr = dr < 0 ? -dr : dr, adc = dc < 0 ? -dc : dc;
        switch (type) {
            case GENERAL:
                return adr + adc == 1 && inPalace(r1, c1, sign);
            case ADVISOR:
                return adr == 1 && adc == 1 && inPalace(r1, c1, sign);
            case ELEPHANT:
                // An elephant moves two diagonally, never across the river, and its middle point
                // must be empty, e.g. 2 to 20 needs square 12 empty.
                if (adr != 2 || adc != 2 || (sign > 0 ? r1 > 4 : r1 < 5)) {
                    return false;
                }
                return b[(r0 + dr / 2) * 9 + c0 + dc / 2] == 0;
            case HORSE:
                // The horse's leg square is the first step along its long direction and must be
                // empty.
                if (adr == 2 && adc == 1) {
                    return b[(r0 + dr / 2) * 9 + c0] == 0;
                }
                if (adr == 1 && adc == 2) {
                    return b[r0 * 9 + c0 + dc / 2] == 0;
                }
                return false;
            case CHARIOT:
            case CANNON: {
                if (dr != 0 && dc != 0) {
                    return false;
                }
                int between = countBetween(b, from, to);
                // A cannon moving to an empty square needs a clear line; it captures over exactly
                // one piece.
                if (type == CHARIOT || b[to] == 0) {
                    return between == 0;
                }
                return between == 1;
            }
            case SOLDIER: {
                // Forward is up the rows for red, down for black; a soldier never moves back, and
                // sideways only past the river.
                int forward = sign > 0 ? dr : -dr;
                boolean crossed = sign > 0 ? r0 >= 5 : r0 <= 4;
                if (forward == 1 && dc == 0) {
                    return true;
                }
                return crossed && dr == 0 && adc == 1;
            }
        }
        return false;
    }

    private static int countBetween(byte[] b, int from, int to) {
        int r0 = from / 9, c0 = from % 9, r1 = to / 9, c1 = to % 9;
        int sr = r1 > r0 ? 1 : r1 < r0 ? -1 : 0;
        int sc = c1 > c0 ? 1 : c1 < c0 ? -1 : 0;
        int count = 0;
        // Counts pieces strictly between; from equal to to gives 0. Both squares must share a row,
        // a column or a diagonal.
        for (int r = r0 + sr, c = c0 + sc; r != r1 || c != c1; r += sr, c += sc) {
            if (b[r * 9 + c] != 0) {
                count++;
            }
        }
        return count;
    }

    private static boolean inCheck(byte[] b, int sign) {
        int general = -1, enemyGeneral = -1;
        for (int i = 0; i < 90; i++) {
            if (b[i] == sign * GENERAL) {
                general = i;
            } else if (b[i] == -sign * GENERAL) {
                enemyGeneral = i;
            }
        }
        // A board without the own general counts as check.
        if (general < 0) {
            return true;
        }
        // generals facing each other on an open file
        if (enemyGeneral >= 0 && general % 9 == enemyGeneral % 9 && countBetween(b, general, enemyGeneral) == 0) {
            return true;
        }
        for (int i = 0; i < 90; i++) {
            // The enemy general is skipped here; facing generals are handled above.
            if (b[i] * sign < 0 && b[i] != -sign * GENERAL && canReach(b, i, general)) {
                return true;
            }
        }
        return false;
    }

    // ---- drawing

    void layout() {
        int width = Display2.screenWidth;
        // Leaves room for the soft-key bar and two text lines of font height + 4, e.g. 240x320,
        // bar 20, font 14: height 264, cell 26, left 16, top 33.
        int height = Display2.screenHeight - Layout.barHeight - 2 * (Fonts.font.getHeight() + 4);
        this.cell = Math.min(width / 9, height / 10);
        if (this.cell < 8) {
            this.cell = 8;
        }
        this.left = (width - this.cell * 9) / 2 + this.cell / 2;
        this.top = Fonts.font.getHeight() + 4 + (height - this.cell * 10) / 2 + this.cell / 2;
    }

    // screen column/row of a square: my side at the bottom
    private int screenCol(int square) {
        // Red sees row 0 at the bottom; black sees the board turned half round.
        return enemyFirst ? 8 - square % 9 : square % 9;
    }

    private int screenRow(int square) {
        return enemyFirst ? square / 9 : 9 - square / 9;
    }

    private int squareAt(int x, int y) {
        layout();
        // Adding half a cell rounds to the nearest intersection.
        int sc = (x - this.left + this.cell / 2) / this.cell;
        int sr = (y - this.top + this.cell / 2) / this.cell;
        // The sums are tested before division, since integer division would turn small negatives
        // into column or row 0.
        if (x - this.left + this.cell / 2 < 0 || y - this.top + this.cell / 2 < 0 || sc > 8 || sr > 9) {
            return -1;
        }
        int col = enemyFirst ? 8 - sc : sc;
        int row = enemyFirst ? sr : 9 - sr;
        return row * 9 + col;
    }

    public final void paint() {
        Graphics g = Display2.graphics;
        layout();
        // The cached images are shared by all boards and rebuilt only when the cell size changes.
        if (boardCacheA == null || boardCacheA.getWidth() != this.cell * 9) {
            boardCacheA = makeGrid(this.cell);
            boardCacheB = makeDisc(this.cell, 0xF0E0B0, 0xC00000);
            boardCacheC = makeDisc(this.cell, 0xF0E0B0, 0x000000);
        }
        g.drawImage(boardCacheA, this.left - this.cell / 2, this.top - this.cell / 2, Graphics.LEFT | Graphics.TOP);
        if (this.lastFrom >= 0) {
            // Green once the own move is echoed or it is my turn again; orange while it waits.
            g.setColor(ownMoveAccepted || this.myTurn ? 0x00A000 : 0xFFA000);
            markSquare(g, this.lastFrom);
            markSquare(g, this.lastTo);
        }
        if (this.selected >= 0) {
            g.setColor(0x0000FF);
            markSquare(g, this.selected);
        }
        for (int i = 0; i < 90; i++) {
            // The dragged piece is left out here and drawn last, at the pointer.
            if (this.cells[i] != 0 && !(this.dragging && i == this.selected)) {
                drawPiece(g, this.cells[i], this.left + screenCol(i) * this.cell, this.top + screenRow(i) * this.cell);
            }
        }
        if (this.dragging && this.selected >= 0) {
            drawPiece(g, this.cells[this.selected], this.dragX, this.dragY);
        }
    }

    private void markSquare(Graphics g, int square) {
        int x = this.left + screenCol(square) * this.cell;
        int y = this.top + screenRow(square) * this.cell;
        int r = this.cell / 2;
        g.drawRect(x - r, y - r, this.cell - 1, this.cell - 1);
    }

    private void drawPiece(Graphics g, byte piece, int x, int y) {
        g.drawImage(piece > 0 ? boardCacheB : boardCacheC, x, y, Graphics.HCENTER | Graphics.VCENTER);
        g.setColor(piece > 0 ? 0xC00000 : 0x000000);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
        String name = NAMES[piece > 0 ? piece : -piece];
        g.drawString(name, x, y - g.getFont().getHeight() / 2, Graphics.HCENTER | Graphics.TOP);
    }

    private static Image makeGrid(int cell) {
        Image image = Image.createImage(cell * 9, cell * 10);
        Graphics g = image.getGraphics();
        g.setColor(0xE8C070);
        g.fillRect(0, 0, cell * 9, cell * 10);
        g.setColor(0x603000);
        int h = cell / 2;
        for (int r = 0; r < 10; r++) {
            g.drawLine(h, h + r * cell, h + 8 * cell, h + r * cell);
        }
        for (int c = 0; c < 9; c++) {
            // Only the edge columns cross the river between rows 4 and 5.
            if (c == 0 || c == 8) {
                g.drawLine(h + c * cell, h, h + c * cell, h + 9 * cell);
            } else {
                g.drawLine(h + c * cell, h, h + c * cell, h + 4 * cell);
                g.drawLine(h + c * cell, h + 5 * cell, h + c * cell, h + 9 * cell);
            }
        }
        // palaces
        g.drawLine(h + 3 * cell, h, h + 5 * cell, h + 2 * cell);
        g.drawLine(h + 5 * cell, h, h + 3 * cell, h + 2 * cell);
        g.drawLine(h + 3 * cell, h + 7 * cell, h + 5 * cell, h + 9 * cell);
        g.drawLine(h + 5 * cell, h + 7 * cell, h + 3 * cell, h + 9 * cell);
        return image;
    }

    private static Image makeDisc(int cell, int fill, int border) {
        int size = cell - 2;
        Image image = Image.createImage(size, size);
        Graphics g = image.getGraphics();
        // Corners get the board colour so the square image blends into the grid.
        g.setColor(0xE8C070);
        g.fillRect(0, 0, size, size);
        g.setColor(fill);
        g.fillArc(0, 0, size - 1, size - 1, 0, 360);
        g.setColor(border);
        g.drawArc(0, 0, size - 1, size - 1, 0, 360);
        return image;
    }
}
