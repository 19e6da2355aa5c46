/*
 * Callback that takes a Vector of items and shows it in a new ResultDialog whose right soft item
 * closes it through ResultCloseHandler. It first calls updateThumb on the stored text panel.
 * screenOf gives other package classes the stored FarmScreen.
 */
package app.game;

import java.util.Vector;

public final class ConfirmDialogHandler
        implements Callback {

    ConfirmDialogHandler(FarmScreen farmscreen, TextPanel textpanel) {
        dialog = farmscreen;
        panel = textpanel;
    }

    public final void invoke(Object obj) {
        ResultDialog panel = new ResultDialog(dialog.gameState);
        // The invoke argument must be a Vector, or this cast throws ClassCastException.
        panel.items = (Vector) obj;
        panel.rightHandler = new MenuItem("Đóng", new ResultCloseHandler(this, panel));
        this.panel.updateThumb();
        panel.build();
        panel.open(false);
    }

    static FarmScreen screenOf(ConfirmDialogHandler handler) {
        return handler.dialog;
    }

    private final FarmScreen dialog;
    private final TextPanel panel;
}
