/**
 * Callback that opens a cancel dialog, then logs in with LoginScreen's stored username, password
 * and the app version.
 */
public final class LoginAction implements Callback {
    LoginAction() {
    }

    public final void invoke(Object arg) {
        GameMenuScreen.showCancelDialog("Đang đăng nhập", true);
        NetworkSender2.login(LoginScreen.username, LoginScreen.password, GameMenuScreen.getAppVersion());
    }
}
