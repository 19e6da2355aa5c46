public final class PageStore {

	/**
	 * Four page slots; a slot stays null until allocatePage is called.
	 */
	private static ImageTile[][] pages; // Mảng các trang

	private static boolean[] pageLoaded; // Mảng trạng thái loaded

	static {
		// Runs once at class load, then allocates the slots.
		Static.regClass(15);
		cinitclone();
	}

	// Phương thức kiểm tra trang đã loaded
	public static boolean isPageLoaded(int index) {
		return pageLoaded[index];
	}

	// Phương thức set loaded (luôn đánh dấu là đã tải)
	public static void setPageLoaded(int index, boolean load) {
		pageLoaded[index] = true;
	}

	// Phương thức lấy kích thước trang
	public static int getPageSize(int index) {
		// An unallocated page reports size 0.
		return pages[index] != null ? pages[index].length : 0;
	}

	public static ImageTile[] getPage(int index) {
		return pages[index];
	}

	public static void allocatePage(int index, int size) {
		pages[index] = new ImageTile[size];
	}

	// Phương thức set item cho trang
	public static void setItem(int pageIndex, int itemIndex, ImageTile item) {
		// allocatePage must run first for this page.
		pages[pageIndex][itemIndex] = item;
	}

	// Phương thức cinitclone - khởi tạo
	public static void cinitclone() {
		pages = new ImageTile[4][];
		pageLoaded = new boolean[4];

		for (int i = 0; i < 4; ++i) {
			pageLoaded[i] = false;
		}

	}

	// Phương thức clears - xóa
	public static void clears() {
		// After this every accessor throws until cinitclone runs again.
		pages = null;
		pageLoaded = null;
	}
}
