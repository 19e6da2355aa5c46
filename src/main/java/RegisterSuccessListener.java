// Lớp lắng nghe đăng ký thành công
public final class RegisterSuccessListener implements Callback {
	private final GameMenuScreen app;

	RegisterSuccessListener(GameMenuScreen instance) {
		this.app = instance;
	}

	public final void invoke(Object arg) {
		// The dialog is shown before the send call, and its OK command goes to app.
		new MessagePanel(Strings.get("registerSuccess"), null, new MenuItem2(0, Strings.get("OK"), this.app), null, 0).show(true);
		NetworkSender2.sendMoney(GameMenuScreen.getTargetNumber(this.app), GameMenuScreen.getSmsCode(this.app));
	}
}
