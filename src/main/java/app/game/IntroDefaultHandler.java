/*
 * Callback that ignores its argument and opens MainMenu's text screen titled INTRO, using two
 * strings looked up through Strings.
 */
package app.game;

public final class IntroDefaultHandler
        implements Callback {

    IntroDefaultHandler(ReloginRunnable reloginrunnable) {
    }

    public final void invoke(Object obj) {
        MainMenu.showTextScreen("INTRO",
                Strings.get("Gioithieu"),
                Strings.get("introText"));
    }
}
