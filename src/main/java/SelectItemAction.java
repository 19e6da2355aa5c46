/**
 * Callback that asks the game's bag to confirm purchase of the item data given at construction.
 */
public final class SelectItemAction implements Callback {
    private final ItemData item;
    private final FarmScreen farm;

    SelectItemAction(FarmScreen farmscreen, ItemData itemdata) {
        farm = farmscreen;
        item = itemdata;
    }

    public final void invoke(Object arg) {
        farm.game.bag.confirmPurchase(item);
    }
}
