/**
 * Callback that calls GameMenuScreen.callHotline with null; its argument is ignored.
 */
public final class ClearAction implements Callback {
    ClearAction(GameMenuScreen screen) {
    }

    public final void invoke(Object arg) {
        GameMenuScreen.callHotline(null);
    }
}
