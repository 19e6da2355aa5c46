/**
 * Callback that finishes the turn of the farm screen given at construction, through FarmScreen's
 * static helper.
 */
public final class StartAction implements Callback {
    private final FarmScreen owner;

    StartAction(FarmScreen farmscreen) {
        owner = farmscreen;
    }

    public final void invoke(Object arg) {
        FarmScreen.finishTurn(owner);
    }
}
