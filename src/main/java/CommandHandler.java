
/**
 * Callback that, whenever it is invoked, closes the owner screen's loading screen and clears the
 * owner's ready flag.
 */
public final class CommandHandler implements Callback {
    private final ShopItemScreen owner;


    CommandHandler(ShopItemScreen owner) {
        this.owner = owner;
    }

    public final void invoke(Object arg) {
        ShopItemScreen.loadingScreenOf(this.owner).close();
        this.owner.ready = false;
    }
}
