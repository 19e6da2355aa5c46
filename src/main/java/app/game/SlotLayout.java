/*
 * Turns two cells with column offsets into pixel bounds on a tile map at construction, and reports
 * them as a rectangle through onScoresLoaded; the other two listener callbacks do nothing.
 */
package app.game;

public final class SlotLayout implements ScoreListener {

    public SlotLayout(Cell w2, int i, Cell w3, int j, TileMap tilemap) {
        start = w2;
        startOffset = i;
        end = w3;
        endOffset = j;
        // Each x bound is the column times the tile width, paired with a point half a tile
        // further. For example, startX 2, offset 1 and tile width 16 give 48 and 56.
        slotBounds[0] = (start.startX + startOffset) * tilemap.tileWidth;
        slotBounds[1] = slotBounds[0] + (tilemap.tileWidth >> 1);
        slotBounds[2] = (end.startX + endOffset) * tilemap.tileWidth;
        slotBounds[3] = slotBounds[2] + (tilemap.tileWidth >> 1);
        barBounds[0] = start.row * tilemap.tileWidth;
        barBounds[1] = end.row * tilemap.tileWidth;
    }

    public final void onScoreChanged(int i, int j)
    {
    }

    public final void onScoreAdded(int i, int j)
    {
    }

    public final void onScoresLoaded(int ai[])
    {
        // ai needs at least four slots and receives x, y, width and height. The width runs from
        // the start x to the end's half-tile point inclusive. The height is the start row minus
        // the end row, which is positive when the end cell lies above the start.
        ai[0] = slotBounds[0];
        ai[1] = barBounds[1];
        ai[2] = (slotBounds[3] - slotBounds[0]) + 1;
        ai[3] = barBounds[0] - barBounds[1];
    }

    Cell start;
    int startOffset;
    Cell end;
    int endOffset;
    public int slotBounds[] = new int[4];
    public int barBounds[] = new int[2];
}
