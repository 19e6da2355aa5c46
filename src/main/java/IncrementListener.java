// Lớp lắng nghe tăng
public final class IncrementListener implements Callback {

	// Tham chiếu đến ClothingShop
	private final ClothingShop shop;

	// Hàm khởi tạo
	IncrementListener(ClothingShop clothingShop) {
		shop = clothingShop;
	}

	// Phương thức invoke
	public final void invoke(Object arg) {
		// Categories are 1-based, so the first tab selects category 1.
		shop.filterByCategory(ClothingShop.getTabs(shop).getSelectedIndex() + 1); // Gọi filter với category mới
	}
}
