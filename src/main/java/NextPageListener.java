// Lớp lắng nghe tiếp theo trang
public final class NextPageListener implements Callback {

	// Tham chiếu đến ImageCarousel
	private final ImageCarousel view;

	// Hàm khởi tạo
	NextPageListener(ImageCarousel imageCarouselView) {
		view = imageCarouselView;
	}

	// Phương thức invoke
	public final void invoke(Object arg) {
		// Nếu trang tiếp theo đã tải
		if (PageStore.isPageLoaded(view.currentIndex + 1)) {
			if (view.currentIndex < view.pageCount - 1) {
				view.currentIndex++; // Tăng index
			}

			// Đặt items cho trang mới
			view.setItems((ImageTile[]) PageStore.getPage(view.currentIndex));
			return;
		}

		// Nếu trang chưa tải
		view.ready = true;
		ImageCarousel.loadingScreenOf(view).show(false);
		Protocol.getInstance();
		Protocol.sendSelect(view.currentIndex + 1);
	}
}
