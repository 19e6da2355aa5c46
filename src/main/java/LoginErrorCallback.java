
public final class LoginErrorCallback
        implements Callback {

    LoginErrorCallback(RegisterRunnable reloginrunnable) {
    }

    public final void invoke(Object obj) {
        // A string argument replaces the default intro text, and null falls back to it.
        GameMenuScreen.showTextScreen("INTRO",
                Strings.get("Gioithieu"),
                obj != null ? (String) obj : Strings.get("introText"));
    }
}
