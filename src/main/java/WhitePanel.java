// Lớp panel trắng, kế thừa Dialog
public final class WhitePanel extends Dialog {

	// Hàm khởi tạo
	WhitePanel(int x, int y, int w, int h) {
		// The x argument is ignored, so the panel is always placed at 4.
		super(4, y, w, h);
	}

	// Override paintBackground
	public final void paintBackground() {
		super.paintBackground();
		// Covers the whole screen after the base background is painted.
		Display2.graphics.setColor(16777215); // Màu trắng
		Display2.graphics.fillRect(0, 0, Display2.screenWidth, Display2.screenHeight);
	}
}
