package app.game;

/**
 * Holds a 20 pixel high rectangle that spans the tile columns
 * {@code startX} to {@code endX} on tile row {@code row},
 * and copies it out on request.
 * 
 */
public final class ProgressBar implements ScoreListener {
	public int startX;
	public int endX;
	public int row;
	
	private int[] bounds = new int[4];

	/**
	 * Constructs new ProgressBar.
	 * 
	 * @param source
	 *        tile map giving the tile size.
	 * @param startX
	 *        first tile column.
	 * @param endX
	 *        last tile column.
	 * @param row
	 *        tile row.
	 */
	public ProgressBar(TileMap source, int startX, int endX, int row) {
		this.startX = startX;
		this.endX = endX;
		this.row = row;
		
		// Pixel rectangle x, y, width, height. Example: tiles 16 wide, columns 2 to 4 give x 32,
		// width 48.
		bounds[0] = startX * source.tileWidth;
		bounds[1] = row * source.tileHeight;
		bounds[2] = (endX - startX + 1) * source.tileWidth;
		bounds[3] = 20;
	}

	/**
	 * Do nothing
	 */
	public final void onScoreChanged(int previous, int newScore) { }
	/**
	 * Do nothing
	 */
	public final void onScoreAdded(int cmd, int rX) { }
	/**
	 * Copies the rectangle into {@code rect}.
	 */
	public final void onScoresLoaded(int[] rect) {
		// rect must hold at least four ints.
		System.arraycopy(bounds, 0, rect, 0, bounds.length);
	}
}
