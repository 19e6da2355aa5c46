/*
 * Callback that ignores its argument and calls FarmScreen.showSaveDialog with the stored
 * FarmScreen.
 */
package app.game;

public final class RefreshHandler
        implements Callback {

    RefreshHandler(FarmScreen farmscreen) {
        dialog = farmscreen;
    }

    public final void invoke(Object obj) {
        FarmScreen.showSaveDialog(dialog);
    }

    private final FarmScreen dialog;
}
