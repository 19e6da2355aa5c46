// Lớp lắng nghe hiển thị
public final class DisplayListener implements Callback {

	// Tham chiếu đến GameContext
	private final GameContext controller;

	// Hàm khởi tạo
	DisplayListener(GameContext gameContext) {
		controller = gameContext;
	}

	// Phương thức invoke
	public final void invoke(Object arg) {
		((BaseScreen) Display2.getCurrentScreen()).showPanel(GameContext.getScreen(controller)); // Đặt screen cho BaseScreen
	}
}
