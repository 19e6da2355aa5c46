/*
 * Draws a layered tile map and a set of decoration sprites for a given scroll offset. The
 * constructor sizes the layer arrays, addLayer fills layers in call order, and setObjects supplies
 * the sprite sheet and its rows. draw clears the screen, paints only the tiles in view for each
 * layer, then paints the objects that overlap the screen. release drops all images and arrays.
 */
import javax.microedition.lcdui.Image;

// Bản đồ tile-based: render nhiều layer tile + sprite đối tượng tĩnh (decoration)
// Mỗi layer là mảng byte 2D tham chiếu id tile
public final class TileMap {
    /**
     * The source regions in draw are fixed at 32x32, so these sizes only set the destination
     * spacing and the visible range.
     */
    public int          tileWidth   = 32;
    public int          tileHeight  = 32;
    public int          columns;        // số cột trong map
    public int          rows;           // số hàng trong map
    /**
     * Next slot that addLayer fills; calling addLayer more than layerCount times runs past the
     * arrays.
     */
    private int         layerIndex; // Lớp đang được nạp
    private Image[]     tileImages;        // Ảnh các tile
    private byte[][][]  layers;             // Các lớp
    private Image objectImage;
    /**
     * Each row holds source x, source y, width and height in objectImage, then the world x and y.
     */
    private int[][] objects;
    private int objectCount;        // số đối tượng đã nạp
    private int viewRows;           // Số hàng cho view
    private int viewCols;           // Số cột cho view
    private int layerCount;

    public TileMap(final int layerCount, final int columns, final int rows) {
        this.layerIndex = 0;
        this.objectCount = 0;
        this.layerCount = layerCount;
        this.tileImages = new Image[this.layerCount];
        this.columns = columns;
        this.rows = rows;
        this.layers = new byte[this.layerCount][this.columns][this.rows];
        // One extra tile covers a column that is only partly shown: 240 / 32 + 1 = 8.
        this.viewCols = Display2.screenWidth / this.tileWidth + 1;
        this.viewRows = Display2.screenHeight / this.tileHeight + 1;
    }
    
    public final void setObjects(final Image objectImage, final int[][] objects) {
        this.objectImage = objectImage;
        this.objects = objects;
        this.objectCount = this.objects.length;
    }
    
    /**
     * The given array replaces the one allocated in the constructor, and the image is the
     * horizontal strip that its tile ids index.
     */
    public final void addLayer(final Image image, final byte[][] array) {
        this.tileImages[this.layerIndex] = image;
        this.layers[this.layerIndex] = array;
        ++this.layerIndex;
    }

    public final void draw(final int translateX, final int translateY) {
        Display2.graphics.setColor(16777215);
        Display2.graphics.fillRect(0, 0, Display2.screenWidth, Display2.screenHeight);
        for (int i = 0; i < this.layerCount; ++i) {
            // Visible range: with translateX 100 the first column is 3, and the end is 3 +
            // viewCols + 1, clamped to columns.
            final int startCol = translateX / this.tileWidth;
            int startRow = translateY / this.tileHeight;
            int endRow = startRow + this.viewRows + 1;
            int endCol = startCol + this.viewCols + 1;
            if (endRow > this.rows) {
                endRow = this.rows;
            }
            if (endCol > this.columns) {
                endCol = this.columns;
            }
            // Translating by the negative offset lets tiles be drawn at their world positions; the
            // translation is undone after each layer.
            Display2.graphics.translate(-translateX, -translateY);

            // Vẽ các tile trong layer: mỗi tile 32x32 lấy từ dải ảnh ngang
            for (int j = startRow; j < endRow; ++j) {
                for (int k = startCol; k < endCol; ++k) {
                    // Tile id 0 and negative byte values are skipped, and null layers or rows are
                    // tolerated.
                    if (this.layers != null && this.layers[i] != null
                            && this.layers[i][j] != null
                            && this.layers[i][j][k] > 0) {
                        // Subtraction binds before the shift, so the source x is (id - 1) * 32: id
                        // 3 reads the strip at x 64.
                        Display2.graphics.drawRegion(
                                this.tileImages[i],
                                this.layers[i][j][k] - 1 << 5, 0, 32, 32, 0,
                                k * this.tileWidth, j * this.tileHeight, 0);
                    }
                }
            }
            Display2.graphics.translate(translateX, translateY);
        }
        Display2.graphics.translate(-translateX, -translateY);

        // Vẽ các đối tượng tĩnh (decoration, prop) lên trên tile layer
        if (this.objectCount > 0 && this.objects != null) {
            // Overlap is tested in screen coordinates by subtracting the offset, while drawing
            // uses world coordinates under the translation set just above.
            final Rect tRect = new Rect(0, 0, Display2.screenWidth, Display2.screenHeight);
            for (int l = 0; l < this.objectCount; ++l) {
                if (tRect.intersects(this.objects[l][4] - translateX,
                        this.objects[l][5] - translateY,
                        this.objects[l][2], this.objects[l][3])) {
                    Display2.graphics.drawRegion(this.objectImage,
                            this.objects[l][0], this.objects[l][1],
                            this.objects[l][2], this.objects[l][3], 0,
                            this.objects[l][4], this.objects[l][5], 0);
                }
            }
        }
        // Undoes the translation so later drawing starts from screen coordinates.
        Display2.graphics.translate(translateX, translateY);
    }

    /**
     * After release, draw only clears the screen, because its null checks skip the tile layers and
     * the objects.
     */
    final void release() {
        for (int i = 0; i < this.tileImages.length; ++i) {
            this.tileImages[i] = null;
        }
        this.tileImages = null;
        this.objectImage = null;
        this.layers = null;
        this.objects = null;
    }
}
