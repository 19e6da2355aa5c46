package app.game;

/**
 * Paints the whole screen background pale yellow (FEE5A3).
 * 
 */
public final class BackgroundPanel extends Container {
	BackgroundPanel(WardrobeScreen screen) {}
	/**
	 * {@inheritDoc}
	 */
	public final void paintBackground() {
		// Covers the full screen, so anything painted before it is hidden.
		Display2.graphics.setColor(0xFEE5A3);
		Display2.graphics.fillRect(0, 0, Display2.screenWidth,
				Display2.screenHeight);
	}
}
