/**
 * Two-choice message panel: one command sends the given id to the listener, and the right command
 * is handled by an ActionHandler bound to this dialog.
 */
public final class ConfirmDialog extends MessagePanel {
    public ConfirmDialog(final String text, final int id, final Callback listener) {
        super(text, emptyCommand, new MenuItem2(id, "C\u00f3", listener), emptyCommand, 0);
        this.rightCommand = new MenuItem2("Kh\u00f4ng", new ActionHandler(this));
    }
}
