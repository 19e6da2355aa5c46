/*
 * A floating dialog placed above an anchor point, drawn as a text bubble whose frame and fill stop
 * 10 pixels short of the full height. The constructor and findChildAt share one placement rule.
 * layoutVertical adds 12 pixels to the height after the normal vertical layout.
 */
package app.game;

public final class Tooltip extends Dialog {
	private int anchorX;
	private int anchorY;
	private boolean alignRight;
	private boolean clamped = false;
	public Tooltip(int rX, int rY, int width, int height, boolean inScreen,
			boolean alignRight) {
		clamped = inScreen;
		padding = Layout.padding;
		autoSize = true;
		floating = true;
		this.anchorX = rX;
		this.anchorY = rY;
		this.alignRight = alignRight;
		this.width = width;
		this.height = height;
		// Example: anchor (100, 50), width 80, height 40 and right alignment give posX = 100 - 40
		// + 10 = 70 and posY = 50 - 40 - 6 = 4. When clamped, a negative posY becomes 0.
		this.posX = this.alignRight ? 
				this.anchorX - (this.width >> 1) + 10 :
				this.anchorX - (this.width >> 1) - 10;
		this.posY = this.anchorY - this.height - 6;
		if(clamped && this.posY < 0) this.posY = 0;
		borderWidth = 3;
		setBounds(posX, posY, this.width, this.height);
	}
	
	public final void findChildAt(int aX, int aY) {
		this.anchorX = aX;
		this.anchorY = aY;
		this.posX = alignRight ? this.anchorX - (width >> 1) + 10 :
				this.anchorX - (width >> 1) - 10;
		this.posY = this.anchorY - height - 6;
		if(clamped && this.posY < 0) this.posY = 0;
		setBounds(posX, posY, width, height);
	}
	
	public final void paintOverlay() {
		TextBubble.drawSizedFrame(Display2.graphics, 0, 0,
				width, height - 10, alignRight);
	}
	
	public final void paintBackground() {
		TextBubble.fillBackground(Display2.graphics, width, height - 10);
	}
	
	public final void addChild(Widget child, boolean compact) {
		super.addChild(child, compact);
	}
	
	protected final void layoutVertical() {
		super.layoutVertical();
		contentSize.second = height += 12;
	}

}
