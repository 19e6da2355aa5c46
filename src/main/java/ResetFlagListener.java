
/**
 * Clears the selection flag of the screen's currently selected tab, and does nothing while
 * MenuScreen.selectionFlags is null.
 */
public final class ResetFlagListener implements Callback {
    private final MenuScreen screen;

    ResetFlagListener(MenuScreen screen) {
        this.screen = screen;
    }

    public final void invoke(Object eventArg) {
        if (MenuScreen.selectionFlags == null) {
            return;
        }

        MenuScreen.selectionFlags[this.screen.tabs.getSelectedIndex()] = false;
    }
}
