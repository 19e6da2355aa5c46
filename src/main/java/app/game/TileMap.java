/*
 * Draws a layered map of 32-pixel tiles and then freely placed object sprites, shifted by a view
 * offset. Build it with the layer count and size, call addTileset once per layer in order, and
 * call setObjects for sprites. paint then runs each frame, and release drops the image and data
 * references.
 */
package app.game;

import javax.microedition.lcdui.Image;

public final class TileMap {
	public int tileWidth = 32;
	public int tileHeight = 32;
	public int cols;
	public int rows;
	private int viewCols;
	private int viewRows;
	private int layerCount;
	private int layerIndex = 0;
	private int objectCount = 0;
	private Image[] tileImages;
	private Image objectImage;
	private byte[][][] layers;
	private int[][] objects;

	public TileMap(int layerCount, int cols, int rows) {
		this.layerCount = layerCount;
		this.tileImages = new Image[this.layerCount];
		this.cols = cols;
		this.rows = rows;
		this.layers = new byte[this.layerCount][this.cols][this.rows];
		this.viewCols = Display2.screenWidth / this.tileWidth + 1;
		this.viewRows = Display2.screenHeight / this.tileHeight + 1;
	}

	/**
	 * Each object row holds source x, source y, width and height, then destination x and y.
	 */
	public final void setObjects(Image image, int[][] objects) {
		this.objectImage = image;
		this.objects = objects;
		this.objectCount = this.objects.length;
	}

	/**
	 * Fills layers in call order, so more than layerCount calls overrun the arrays; paint reads
	 * the given array as [row][column].
	 */
	public final void addTileset(Image tiles, byte[][] layer) {
		this.tileImages[this.layerIndex] = tiles;
		this.layers[this.layerIndex] = layer;
		++this.layerIndex;
	}

	public final void paint(int view_x, int view_y) {
		Display2.graphics.setColor(16777215);
		Display2.graphics.fillRect(0, 0, Display2.screenWidth, Display2.screenHeight);

		int endRow;
		int endCol;
		for (int layer = 0; layer < this.layerCount; ++layer) {
			// Covers the visible range plus one extra tile, clamped to the map. For example, a
			// 240-wide screen gives viewCols 8, so view_x 100 draws columns 3 to 11 if the map has
			// them.
			int startCol = view_x / this.tileWidth;
			int startRow = view_y / this.tileHeight;
			endRow = startRow + this.viewRows + 1;
			endCol = startCol + this.viewCols + 1;
			if (endRow > this.rows) {
				endRow = this.rows;
			}

			if (endCol > this.cols) {
				endCol = this.cols;
			}

			Display2.graphics.translate(-view_x, -view_y);

			for (int r = startRow; r < endRow; ++r) {
				for (int c = startCol; c < endCol; ++c) {
					if (this.layers != null && this.layers[layer] != null && this.layers[layer][r] != null
							&& this.layers[layer][r][c] > 0) {
						// Tile value 0 is empty; value v takes the 32 x 32 square at x (v - 1) *
						// 32 of a one-row tileset, so 3 reads from x 64. Bytes above 127 read as
						// negative and are skipped.
						Display2.graphics.drawRegion(this.tileImages[layer], this.layers[layer][r][c] - 1 << 5, 0,
								32, 32, 0, c * this.tileWidth, r * this.tileHeight, 0);
					}
				}
			}

			// Undoes the translation so each layer starts from the same origin.
			Display2.graphics.translate(view_x, view_y);
		}

		Display2.graphics.translate(-view_x, -view_y);
		if (this.objectCount > 0 && this.objects != null) {
			StoredRect screenRect = new StoredRect(0, 0, Display2.screenWidth, Display2.screenHeight);

			for (endRow = 0; endRow < this.objectCount; ++endRow) {
				// Culls in screen coordinates, then draws at world coordinates under the
				// translation.
				if (screenRect.intersects(this.objects[endRow][4] - view_x, this.objects[endRow][5] - view_y,
						this.objects[endRow][2], this.objects[endRow][3])) {
					Display2.graphics.drawRegion(this.objectImage, this.objects[endRow][0], this.objects[endRow][1],
							this.objects[endRow][2], this.objects[endRow][3], 0, this.objects[endRow][4],
							this.objects[endRow][5], 0);
				}
			}
		}

		Display2.graphics.translate(view_x, view_y);
	}

	final void release() {
		for (int i = 0; i < this.tileImages.length; i++) {
			this.tileImages[i] = null;
		}
		this.tileImages = null;
		this.objectImage = null;
		this.layers = null;
		this.objects = null;
	}
}
