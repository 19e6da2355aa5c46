/**
 * 20x20 grid of Point2 cells. width holds a placed value, or -1 when empty, and height holds a 0/1
 * parity taken from the placement count. The cursor follows the last placed or set cell, and reset
 * rebuilds every cell, moves the cursor to 10,10 and zeroes the count.
 */
public final class TileGrid {

    private Point2[][] tiles;
    int cursorX;
    int cursorY;
    int placeCount = 0;

    public TileGrid() {
        this.tiles = new Point2[20][20];
        reset();
    }

    public final Point2 getTile(int x, int y) {
        // No bounds check: both indexes must be 0..19.
        return this.tiles[x][y];
    }

    public final Point2 getCurrentTile() {
        return this.tiles[this.cursorX][this.cursorY];
    }

    public final void reset() {
        for (int i = 0; i < this.tiles.length; i++) {
            // Using tiles.length for both loops works because the grid is square.
            for (int u = 0; u < this.tiles.length; u++) {
                this.tiles[i][u] = new Point2(i, u);
                this.tiles[i][u].width = -1;
            }
        }
        setCursor(10, 10);
        placeCount = 0;
    }

    public final Point2 placeTile(int x, int y, int nValue) {
        setCursor(x, y);
        this.tiles[x][y].width = nValue;
        // The first placement gets parity 0 and the second gets 1. setTile uses the current parity
        // without advancing the count, so it matches the next placeTile.
        this.tiles[x][y].height = placeCount % 2;
        placeCount++;
        return this.tiles[x][y];
    }

    public final Point2 setTile(int x, int y, int nValue) {
        setCursor(x, y);
        this.tiles[x][y].width = nValue;
        this.tiles[x][y].height = placeCount % 2;
        return this.tiles[x][y];
    }

    public final void setCursor(int x, int y) {
        this.cursorX = x;
        this.cursorY = y;
    }
}
