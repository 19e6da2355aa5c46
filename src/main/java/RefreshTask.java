// Lớp task refresh, implement Runnable
public final class RefreshTask implements Runnable {

	// Tham chiếu đến GameMenuScreen
	private final GameMenuScreen app;

	// Hàm khởi tạo
	RefreshTask(GameMenuScreen screen) {
		app = screen;
	}

	// Phương thức run
	public final void run() {
		// Wraps captureSnapshot so it can run as a Runnable.
		app.captureSnapshot();
	}
}
