/*
 * Callback that closes the confirm dialog it was built with whenever any action reaches it.
 */
package app.game;

public final class CanvasReset implements Callback
{
    private final ConfirmDialog dialog;
    
    CanvasReset(final ConfirmDialog dialog) {
        super();
        this.dialog = dialog;
    }
    
    @Override
    public final void handleAction(final Object o) {
        this.dialog.close();
    }
}
