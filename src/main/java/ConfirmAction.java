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
        ItemDialog itemdialog;
        (itemdialog = new ItemDialog(farm.game)).items = vector;
        itemdialog.rightCommand = new MenuItem2("Đóng", new DialogCloseAction(this, itemdialog));
        message.updateScrollBar();
        itemdialog.layout();
        itemdialog.show(false);
    }

    static FarmScreen farmOf(ConfirmAction action) {
        return action.farm;
    }
}
