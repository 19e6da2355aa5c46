/**
 * Callback that opens a text screen titled INTRO, using the intro heading and body text from the
 * string table.
 */
public final class IntroAction implements Callback {
    IntroAction(RegisterRunnable runnable) {
    }

    public final void invoke(Object arg) {
        GameMenuScreen.showTextScreen("INTRO", Strings.get("Gioithieu"), Strings.get("introText"));
    }
}
