/**
 * Callback that shows the owning screen's waiting state and then sends the selected item's image
 * id paired with the action id fixed at construction.
 */
public final class ActionCallback implements Callback {
    private final int actionId;
    private final SellScreen owner;

    ActionCallback(SellScreen owner, int s) {
        this.owner = owner;
        actionId = s;
    }

    public final void invoke(Object arg) {
        SellScreen.ownerOf(owner).showWaiting();
        NetworkSender.getInstance().sendPair(owner.selectedItem.imageId, actionId);
    }
}
