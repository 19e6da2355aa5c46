/**
 * Callback that closes the dialog passed at construction each time it is invoked, whatever its
 * argument.
 */
public final class CloseAction implements Callback {
    private final Dialog dialog;

    CloseAction(FarmScreen owner, Dialog dialog) {
        this.dialog = dialog;
    }

    public final void invoke(Object arg) {
        dialog.close();
    }
}
