
/**
 * Callback that puts up the waiting screen, then asks NetworkSender2 for the profile named by the
 * target slot.
 */
public final class ConfirmHandler implements Callback {

    private final SlotBar target;

    ConfirmHandler(TienLenTable table, SlotBar target) {
        this.target = target;
    }

    public final void invoke(Object param) {
        GameMenuScreen.showWaiting();
        NetworkSender2.requestProfile(target.name);
    }

}
