/**
 * Runs when a gift is confirmed: goes back one screen, shows the waiting indicator, then sends the
 * item's imageId with the target's code through NetworkSender.sendArray.
 */
public final class BuyCallback implements Callback {
    private final ImageTile item;
    private final ItemData target;
    private final BagScreen screen;

    BuyCallback(BagScreen screen, ImageTile item, ItemData target) {
        this.screen = screen;
        this.item = item;
        this.target = target;
    }

    public final void invoke(Object arg) {
        screen.app.screen.goBack();
        screen.app.showWaiting();
        NetworkSender.getInstance();
        NetworkSender.sendArray(item.imageId, new int[]{target.code});
    }
}
