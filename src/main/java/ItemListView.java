// Lưới vật phẩm của cửa hàng (ShopPage): các ItemCell xếp theo hàng, cuộn dọc
public final class ItemListView extends LayoutPanel {

	// Hàm khởi tạo, tham số ShopPage bỏ qua
	ItemListView(ShopPage shop) {
	}

	// Phương thức vẽ background
	public final void paintBackground() {
		Display2.graphics.setColor(16704931); // Màu nền của cửa hàng
		// Covers the panel's full width and height, measured from its own origin.
		Display2.graphics.fillRect(0, 0, this.width, this.height);
	}
}
