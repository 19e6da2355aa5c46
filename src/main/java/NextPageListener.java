// Lớp lắng nghe tiếp theo trang
public final class NextPageListener implements Callback {

	// Tham chiếu đến ShopItemScreen (cửa hàng hạt giống)
	private final ShopItemScreen view;

	// Hàm khởi tạo
	NextPageListener(ShopItemScreen imageCarouselView) {
		view = imageCarouselView;
	}

	// Phương thức invoke
	public final void invoke(Object arg) {
		// Nếu trang tiếp theo đã tải
		if (PageStore.isPageLoaded(view.currentIndex + 1)) {
			// Index stays capped at pageCount - 1.
			if (view.currentIndex < view.pageCount - 1) {
				view.currentIndex++; // Tăng index
			}

			// Đặt items cho trang mới
			view.setItems((ImageTile[]) PageStore.getPage(view.currentIndex));
			return;
		}

		// Nếu trang chưa tải
		view.ready = true;
		view.getLoadingScreen().show(false);
		Protocol.getInstance();
		// The index is not advanced here, only the request is sent.
		Protocol.sendSelect(view.currentIndex + 1);
	}
}
