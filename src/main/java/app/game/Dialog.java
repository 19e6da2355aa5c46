/*
 * Modal framed container. show adds it through GameScreen2.showWidget, optionally hiding the
 * active dialog first, and close removes it from the current screen. Painting fills the area
 * inside the border, then draws a rounded frame with corner pieces over the inherited overlay.
 * showDialog wraps a message and three commands in a TextPanel.
 */
package app.game;

public class Dialog extends Container {
	public boolean closable = false;

	public Dialog() {
		this(0, 0, 0, 0);
	}
	
	public Dialog(int x, int y, int w, int h) {
		super(x, y, w, h);
		cyclic = true;
		// The 3-pixel border matches the inset of paintBackground's fill and the frame lines drawn
		// at offsets 0 to 2.
		borderWidth = 3;
	}

	public final void show(boolean closePrevious) {
		// Both branches cast the current screen to GameScreen2, so show needs a GameScreen2 on
		// display.
		if(closePrevious && GameScreen2.activeDialog != null) {
			((GameScreen2)Display2.screen).hideDialog();
		}
		GameScreen2.showWidget(this);
	}
	
	public final void close() {
		((GameScreen2)Display2.screen).removeWidget(this);
	}
	
	protected void paintOverlay() {
		super.paintOverlay();
		
		// Drawn after super.paintOverlay, so the frame lies on top of any scroll thumb.
		drawFrame(0, 0, width, height);
	}
	
	public static void drawFrame(int x, int y, int w, int h) {
		Display2.graphics.translate(x, y);
		Display2.graphics.setColor(3033945);
		Display2.graphics.drawRoundRect(0, 0, w - 1, h - 1, 12, 12);
		Display2.graphics.drawRoundRect(2, 2, w - 5, h - 5, 9, 9);

		Display2.graphics.setColor(0xffffff);
		Display2.graphics.drawRoundRect(1, 1, w - 3, h - 3, 9, 9);

		// the four 5x5 corner pieces
		Display2.graphics.drawRegion(Fonts.cornerImage, 0, 0, 5, 5, 0, 0, 0, 0);
		// Each quadrant of cornerImage goes to the matching corner, offset by 5 so the piece ends
		// at the right or bottom edge.
		Display2.graphics.drawRegion(Fonts.cornerImage, 5, 0, 5, 5, 0, w - 5, 0, 0);
		Display2.graphics.drawRegion(Fonts.cornerImage, 0, 5, 5, 5, 0, 0, h - 5, 0);
		Display2.graphics.drawRegion(Fonts.cornerImage, 5, 5, 5, 5, 0, w - 5, h - 5, 0);
		
		// Undoing the translation restores the shared Graphics origin for the caller.
		Display2.graphics.translate(-x, -y);
	}
	
	public void paintBackground() {
		Display2.graphics.setColor(4945818);
		Display2.graphics.fillRect(3, 3, width - 6, height - 6);
	}
	
	public boolean handleKey(int type, int key) {
		super.handleKey(type, key);
		// Returns true whatever the key, so no key is ever reported as unhandled by a dialog.
		return true;
	}
	
	public static void showDialog(String message, MenuItem left, MenuItem fire, MenuItem right) {
		// The short form never closes an already active dialog.
		showDialog(message, left, fire, right, false);
	}

	public static void showDialog(String message, MenuItem left, MenuItem fire, MenuItem right, boolean closePrevious) {
		new TextPanel(message, left, fire, right, 0).show(closePrevious);
	}
}
