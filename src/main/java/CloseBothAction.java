/**
 * Callback that closes the given message panel and then shows the farm screen's toolbar, in that
 * order.
 */
public final class CloseBothAction implements Callback {
    private final MessagePanel message;
    private final FarmScreen farm;

    CloseBothAction(FarmScreen owner, MessagePanel messagepanel) {
        farm = owner;
        message = messagepanel;
    }

    public final void invoke(Object arg) {
        message.close();
        farm.showToolbar();
    }
}
