/**
 * When invoked, shows the waiting dialog and sends a server-list request, with one callback for
 * the reply and one for errors.
 */
public final class ConfirmAction2 implements Callback {
    ConfirmAction2(UpdateChecker owner) {
    }
    
    public final void invoke(Object o) {
        GameMenuScreen.showWaitingDialog(true);
        NetworkSender2.request(new ServerListCallback(this), new ErrorCallback(this));
    }
}
