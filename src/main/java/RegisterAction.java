/**
 * Callback that shows a cancelable registering message, then registers with the login screen's
 * nickname lowercased and its password as typed.
 */
public final class RegisterAction implements Callback {
    private final LoginScreen screen;

    RegisterAction(LoginScreen screen) {
        this.screen = screen;
    }

    public final void invoke(Object arg) {
        GameMenuScreen.showCancelableInfo(Strings.get("registering"));
        NetworkSender2.register(this.screen.nickField.getText().toLowerCase(), this.screen.passField.getText());
    }
}
