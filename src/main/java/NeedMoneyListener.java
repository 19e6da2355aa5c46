// Lớp lắng nghe cần tiền
public final class NeedMoneyListener implements Callback {

	// Hàm khởi tạo, tham số GameMenuScreen bỏ qua
	NeedMoneyListener(GameMenuScreen screen) {
	}

	// Phương thức invoke
	public final void invoke(Object arg) {
		// The argument is ignored.
		GameMenuScreen.showOkDialog(Strings.get("needMoney"), true); // Hiển thị alert
	}
}
