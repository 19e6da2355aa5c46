// Closes SellScreen's wait dialog and stops waiting for the stock list.
public final class CloseWaitAction implements Callback {
    private final SellScreen owner;

    CloseWaitAction(SellScreen owner) {
        this.owner = owner;
    }

    public final void invoke(Object arg) {
        // owner is fixed at construction and is closed before loaded is cleared.
        SellScreen.waitScreenOf(this.owner).close();
        this.owner.loaded = false;
    }
}
