import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Lớp slider, kế thừa Widget
public final class Slider extends Widget {
	/**
	 * Must stay non-zero because it is a divisor when painting.
	 */
	public byte max = 100; // Giá trị tối đa
	public int value = 0; // Giá trị hiện tại

	private Image leftCap; // Phần trái bìa
	private Image rightCap; // Phần phải bìa
	private Image leftFill; // Phần trái đầy
	private Image rightFill; // Phần phải đầy
	public Callback listener; // Listener
	private boolean showThumb = true; // Hiển thị thumb
	private int leftOffset; // Offset trái

	// Cache cho leftFill và rightFill
	private Image leftFillCache;
	private Image rightFillCache;

	// Hàm khởi tạo
	public Slider(int x, int y, int w) {
		// Tall enough for both the strip and the thumb.
		setBounds(x, y, w, Math.max(Fonts.sliderStrip.getHeight(), Fonts.sliderThumb.getHeight()));
		// The strip is split into slices: 3 px left cap at x 0..2, fill pixels at 3 and 4, and 3
		// px right cap at 5..7.
		leftCap = Image.createImage(Fonts.sliderStrip, 0, 0, 3, Fonts.sliderStrip.getHeight(), 0);
		rightCap = Image.createImage(Fonts.sliderStrip, 5, 0, 3, Fonts.sliderStrip.getHeight(), 0);
		leftFill = Image.createImage(Fonts.sliderStrip, 3, 0, 1, Fonts.sliderStrip.getHeight(), 0);
		rightFill = Image.createImage(Fonts.sliderStrip, 4, 0, 1, Fonts.sliderStrip.getHeight(), 0);
		inheritsVisibility = true;
		// Half of this inset sits on each end of the track.
		leftOffset = Fonts.sliderStrip.getWidth();
	}

	// Phương thức handleKey
	public final boolean handleKey(int type, int keyCode) {
		// Nếu nhấn phím trái
		if (type == 0 && keyCode == -3) {
			if (value == 0) {
				return false;
			}

			value -= 2;
			if (value < 0) {
				value = 0;
			}

			// Gọi listener
			if (listener != null) {
				// Listener receives {null, this}.
				listener.invoke(new Object[]{null, this});
			}

			// Xóa cache
			leftFillCache = null;
			rightFillCache = null;
			return true;
		} else if (type == 0 && keyCode == -4) { // Nếu nhấn phím phải
			if (value == max) {
				return false;
			}

			value += 2;
			if (value > max) {
				value = max;
			}

			// Gọi listener
			if (listener != null) {
				listener.invoke(new Object[]{null, this});
			}

			// Xóa cache
			leftFillCache = null;
			rightFillCache = null;
			return true;
		} else {
			return false;
		}
	}

	// Phương thức vẽ nội dung
	public final void paintContent() {
		int trackWidth = width - leftOffset;
		// Example: width 108, offset 8, value 50 gives track 100 and filled 50.
		int filled = (value * trackWidth) / max;
		int stripHeight = Fonts.sliderStrip.getHeight();

		// Vẽ phần trái
		if (filled > 3) {
			Display2.graphics.drawImage(leftCap, (leftOffset >> 1), 0, 20);
			Graphics g = Display2.graphics;
			g.drawImage(getLeftFill(), (leftOffset >> 1) + 3, 0, 20);
		} else {
			// Transform 3 is TRANS_ROT180, so the turned-around right cap serves as the empty left
			// end.
			Display2.graphics.drawRegion(rightCap, 0, 0, 3, stripHeight, 3, (leftOffset >> 1), 0, 20);
		}

		// Vẽ phần phải
		if (trackWidth - filled > 3) {
			Graphics g = Display2.graphics;
			g.drawImage(getRightFill(), (leftOffset >> 1) + filled, 0, 20);
			Display2.graphics.drawImage(rightCap, (leftOffset >> 1) + trackWidth - rightCap.getWidth(), 0, 20);
		} else {
			Display2.graphics.drawRegion(leftCap, 0, 0, 3, stripHeight, 3, trackWidth - 3, 0, 20);
		}

		// Vẽ thumb nếu có
		if (showThumb && Fonts.sliderThumb != null) {
			// Anchor 3 centres the thumb on the fill boundary.
			Display2.graphics.drawImage(Fonts.sliderThumb, (leftOffset >> 1) + filled, stripHeight >> 1, 3);
		}
	}

	// Phương thức pointerPressed
	public final boolean pointerPressed(int x, int y) {
		super.pointerPressed(x, y);
		// Maps the pointer x along the track to 0..max, measured from the inset start.
		value = ((x - (getAbsoluteX() + (leftOffset >> 1))) * max) / (width - leftOffset);
		if (value < 0) {
			value = 0;
		}
		if (value > max) {
			value = max;
		}

		// Gọi listener
		if (listener != null) {
			listener.invoke(new Object[]{null, this});
		}
		// Xóa cache
		leftFillCache = null;
		rightFillCache = null;
		return true;
	}

	// Phương thức pointerDragged
	public final boolean pointerDragged(int x, int y) {
		((BaseScreen) Display2.getCurrentScreen()).activeSlider = this;
		dragging = true;
		return pointerPressed(x, y);
	}

	// Hàm lấy leftFill với cache
	private Image getLeftFill() {
		if (leftFillCache == null) {
			int trackWidth = width - leftOffset;
			int filled = (value * trackWidth) / max;
			int stripHeight = Fonts.sliderStrip.getHeight();
			leftFillCache = DrawUtils.resizeImage(leftFill, filled - 3, stripHeight);
		}
		return leftFillCache;
	}

	// Hàm lấy rightFill với cache
	private Image getRightFill() {
		if (rightFillCache == null) {
			int trackWidth = width - leftOffset;
			int filled = (value * trackWidth) / max;
			int stripHeight = Fonts.sliderStrip.getHeight();
			rightFillCache = DrawUtils.resizeImage(rightFill, trackWidth - filled - 3, stripHeight);
		}
		return rightFillCache;
	}
}
