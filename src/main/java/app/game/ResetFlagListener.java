package app.game;

public final class ResetFlagListener implements Callback {
    private final MenuScreen screen;

    ResetFlagListener(MenuScreen screen) {
        this.screen = screen;
    }

    public final void invoke(Object eventArg) {
        if (MenuScreen.flags == null) {
            return;
        }

        MenuScreen.flags[this.screen.selector.getSelectedIndex()] = false;
    }
}
