package app.game;

public final class IntroTextHandler
        implements Callback {

    IntroTextHandler(ReloginRunnable reloginrunnable) {
    }

    public final void invoke(Object obj) {
        MainMenu.showTextScreen("INTRO",
                Strings.get("Gioithieu"),
                obj != null ? (String) obj : Strings.get("introText"));
    }
}
