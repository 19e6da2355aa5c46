// Lớp ô, implement ValueListener
public final class Cell implements ValueListener {
	public int startColumn; // Cột bắt đầu
	public int endColumn; // Cột kết thúc
	public int row; // Hàng
	/**
	 * Ordered as x, y, width, height in pixels.
	 */
	private int[] bounds = new int[4]; // Mảng bounds [x, y, width, height]

	// Hàm khởi tạo
	public Cell(TileMap map, int startCol, int endCol, int rowNum) {
		startColumn = startCol;
		endColumn = endCol;
		row = rowNum;
		bounds[0] = startColumn * map.tileWidth; // x
		bounds[1] = row * map.tileHeight; // y
		// The column range is inclusive. Example: columns 2..4 with tileWidth 16 give 48 px.
		bounds[2] = (endColumn - startColumn + 1) * map.tileWidth; // width
		// Fixed height that does not depend on tileHeight.
		bounds[3] = 20; // height
	}

	// Phương thức onPairA (trống)
	public final void onPairA(int first, int second) {
	}

	// Phương thức onPairB (trống)
	public final void onPairB(int first, int second) {
	}

	// Phương thức onArray: chép bounds vào mảng đích
	public final void onArray(int[] target) {
		// The target must hold at least 4 ints.
		System.arraycopy(bounds, 0, target, 0, bounds.length);
	}
}
