/**
 * Holds a span between two cells, each with a column offset, and turns it into pixel values using
 * the tile map's tile width at construction. onArray writes that span out as an x, y, width and
 * height rectangle.
 */
public final class GridCell implements ValueListener {

    Cell startCell;
    int startOffset;
    Cell endCell;
    int endOffset;

    public int[] bounds;
    public int[] sizes;

    public GridCell(Cell cellA, int offsetA, Cell cellB, int offsetB, TileMap map) {
        bounds = new int[4];
        sizes = new int[2];
        startCell = cellA;
        startOffset = offsetA;
        endCell = cellB;
        endOffset = offsetB;
        // With tileWidth 16, start column 2 and offset 1, bounds[0] is 48, and bounds[1] adds half
        // a tile to give 56.
        bounds[0] = (cellA.startColumn + startOffset) * map.tileWidth;
        bounds[1] = bounds[0] + (map.tileWidth >> 1);
        bounds[2] = (cellB.startColumn + endOffset) * map.tileWidth;
        bounds[3] = bounds[2] + (map.tileWidth >> 1);
        sizes[0] = cellA.row * map.tileWidth;
        sizes[1] = cellB.row * map.tileWidth;
    }

    /**
     * Both pair callbacks ignore their values, so only onArray reports anything.
     */
    public final void onPairA(int g, int h) {
    }

    public final void onPairB(int g, int h) {
    }

    public final void onArray(int[] ai) {
        ai[0] = bounds[0];
        ai[1] = sizes[1];
        // The width runs from the start x to the end cell's half-tile point, inclusive. The height
        // is the start row's y minus the end row's y.
        ai[2] = (bounds[3] - bounds[0]) + 1;
        ai[3] = sizes[0] - sizes[1];
    }
}
