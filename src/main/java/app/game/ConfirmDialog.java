/*
 * A text panel that offers "Có" (runs the command through the callback) and "Không" (bound to a
 * CanvasReset on this panel).
 */
package app.game;

public final class ConfirmDialog extends TextPanel {

    public ConfirmDialog(String text, int command, Callback callback) {
        super(text, emptyItem, new MenuItem(command, "Có", callback),
                emptyItem, 0);
        rightHandler = new MenuItem("Không", new CanvasReset(this));
    }
}
