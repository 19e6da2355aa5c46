// Lớp lắng nghe trang trước
public final class PrevPageListener implements Callback {

	// Tham chiếu đến ShopItemScreen (cửa hàng hạt giống)
	private final ShopItemScreen view;

	// Hàm khởi tạo
	PrevPageListener(ShopItemScreen imageCarouselView) {
		view = imageCarouselView;
	}

	// Phương thức invoke
	public final void invoke(Object arg) {
		// Nếu trang trước đã tải
		if (PageStore.isPageLoaded(view.currentIndex - 1)) {
			if (view.currentIndex > 0) {
				view.currentIndex--; // Giảm index
			}

			// Đặt items cho trang mới
			view.setItems((ImageTile[]) PageStore.getPage(view.currentIndex));
			return;
		}

		// Nếu trang chưa tải
		view.ready = true;
		view.getLoadingScreen().show(false);
		Protocol.getInstance();
		// The index is not changed until the page arrives.
		Protocol.sendSelect(view.currentIndex - 1);
	}
}
