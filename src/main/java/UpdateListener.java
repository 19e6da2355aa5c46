// Lớp lắng nghe cập nhật
public final class UpdateListener implements Callback {

	// Tham chiếu đến GameContext
	private final GameContext controller;

	// Hàm khởi tạo
	UpdateListener(GameContext gameContext) {
		controller = gameContext;
	}

	// Phương thức invoke
	public final void invoke(Object arg) {
		// Goes back one screen; the argument is ignored.
		controller.screen.goBack();
	}
}
