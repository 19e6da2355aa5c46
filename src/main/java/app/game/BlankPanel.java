package app.game;

/**
 * Dialog that fills the whole screen with white.
 * 
 */
public final class BlankPanel extends Dialog {
	BlankPanel(int cmd, int rX, int rY, int width) {
		super(4, rX, rY, width);
	}
	
/**
 * {@inheritDoc Dialog#paintBackground()}.
 * Fill screen with <code>#FFFFFF</code>.
 */
public final void paintBackground() {
	// Paints the dialog background first; the white fill then covers the whole screen.
	super.paintBackground();

	Display2.graphics.setColor(0xFFFFFF);
	Display2.graphics.fillRect(0, 0, Display2.screenWidth,
		Display2.screenHeight);
	}
}
