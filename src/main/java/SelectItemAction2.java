/**
 * When invoked, passes the stored item to confirmPurchase on the bag of the screen's context.
 */
public final class SelectItemAction2 implements Callback {
    private final ItemData item;
    private final FriendListScreen game;

    SelectItemAction2(FriendListScreen game, ItemData item) {
        this.game = game;
        this.item = item;
    }

    public final void invoke(Object o) {
        FriendListScreen.getContext(this.game).bag.confirmPurchase(this.item);
    }
}
