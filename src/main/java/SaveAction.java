/**
 * Callback that refreshes the shop screen's list only when the page at its current index has a
 * size above zero.
 */
public final class SaveAction implements Callback {
    private final ShopItemScreen screen;

    SaveAction(ShopItemScreen screen) {
        this.screen = screen;
    }

    public final void invoke(Object arg) {
        if (PageStore.getPageSize(this.screen.currentIndex) > 0) {
            this.screen.refreshList();
        }

    }
}
