/**
 * Callback that sends a retry with the stored name and value, then sends the current screen back
 * to its previous one.
 */
public final class RetryAction implements Callback {
    private final String name;
    private final int value;

    RetryAction(GameMenuScreen screen, String name, int value) {
        this.name = name;
        this.value = value;
    }

    public final void invoke(Object arg) {
        NetworkSender2.retry(this.name, this.value);
        ((BaseScreen) Display2.getCurrentScreen()).goBack();
    }
}
