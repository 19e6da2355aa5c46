// Lớp panel màu, kế thừa LayoutPanel
public final class ColorPanel extends LayoutPanel {

	// Hàm khởi tạo, tham số ClothingShop bỏ qua
	ColorPanel(ClothingShop shop) {
	}

	// Phương thức vẽ background
	public final void paintBackground() {
		// Fills the whole screen with a fixed colour, whatever the panel's own bounds are.
		Display2.graphics.setColor(16704931); // Màu nền
		Display2.graphics.fillRect(0, 0, Display2.screenWidth, Display2.screenHeight);
	}
}
