/*
 * Callback that takes a Vector of entries and shows them in a new page list view, which it also
 * stores as the game's friend panel. It then closes the message panel that was waiting for them.
 */
import java.util.Vector;

public final class ConfirmAction implements Callback {
    private final MessagePanel message;
    private final FarmScreen farm;

    ConfirmAction(FarmScreen owner, MessagePanel messagepanel) {
        farm = owner;
        message = messagepanel;
    }

    public final void invoke(Object arg) {
        Vector vector = (Vector) arg;
        PageListView itemdialog;
        (itemdialog = farm.game.friendPanel = new PageListView(farm.game)).items = vector;
        // The right command closes the new list view itself, through a dialog-close action that
        // also holds this callback.
        itemdialog.rightCommand = new MenuItem2("Đóng", new DialogCloseAction(this, itemdialog));
        message.close();
        itemdialog.resetSelection();
        itemdialog.show(false);
    }

    /**
     * Static accessor that gives other code the farm screen held by an action.
     */
    static FarmScreen farmOf(ConfirmAction action) {
        return action.farm;
    }
}
