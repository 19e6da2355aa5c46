/**
 * Callback that shows an OK dialog with the passNew string; its argument is ignored.
 */
public final class PassNewAction implements Callback {
    PassNewAction(GameMenuScreen screen) {
    }

    public final void invoke(Object arg) {
        GameMenuScreen.showOkDialog(Strings.get("passNew"), true);
    }
}
