// Lớp bubble, kế thừa Dialog
public final class Bubble extends Dialog {

	/**
	 * True shifts the bubble 10 px right of centre over the anchor; false shifts it 10 px left.
	 */
	private boolean alignRight;
	private boolean keepOnScreen = false;
	private int anchorX;
	private int anchorY;

	// Đặt điểm neo và tính lại vị trí
	public final void findChildAt(int x, int y) {
		anchorX = x;
		anchorY = y;
		// Centres the bubble on the anchor, then shifts it 10 px. Example: anchor 100, width 60
		// gives 80 (right) or 60 (left).
		posX = alignRight ? anchorX - (width >> 1) + 10 : anchorX - (width >> 1) - 10;
		// Puts the bubble 6 px above the anchor point.
		posY = anchorY - height - 6;
		// Only the top edge is clamped; the left and right edges are not.
		if (keepOnScreen && posY < 0) {
			posY = 0;
		}

		this.setBounds(posX, posY, width, height);
	}

	// Hàm khởi tạo
	public Bubble(int x, int y, int width, int height, boolean alignRightFlag, boolean keepOnScreenFlag) {
		keepOnScreen = keepOnScreenFlag;
		padding = Layout.padding;
		autoSize = true;
		wrapAround = true;
		anchorX = x;
		anchorY = y;
		alignRight = alignRightFlag;
		this.width = width;
		this.height = height;
		posX = alignRight ? anchorX - (width >> 1) + 10 : anchorX - (width >> 1) - 10;
		posY = anchorY - height - 6;
		if (keepOnScreen && posY < 0) {
			posY = 0;
		}

		borderWidth = 3;
		this.setBounds(posX, posY, width, height);
	}

	// Vẽ khung bubble
	public final void paintScrollBar() {
		// The frame stops 10 px short of the full height.
		SpeechBubble.drawBubbleFrame(Display2.graphics, 0, 0, width, height - 10, alignRight);
	}

	// Phương thức paintBackground
	public final void paintBackground() {
		// Fills the same reduced area as the frame.
		SpeechBubble.fillBubbleBackground(Display2.graphics, width, height - 10);
	}

	// Override addChild
	public final void addChild(Widget widget, boolean flag) {
		super.addChild(widget, flag);
	}

	// Override layoutVertical
	protected final void layoutVertical() {
		super.layoutVertical();
		// Adds 12 px to the laid-out height and keeps contentSize.y equal to it.
		height = contentSize.y = height + 12;
	}
}
