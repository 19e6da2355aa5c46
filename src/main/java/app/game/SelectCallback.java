/*
 * Callback that appends its stored entry to the screen's item list when it fires; the result
 * argument is ignored.
 */
package app.game;

public final class SelectCallback implements Callback {
    private final ListEntry target;
    private final ItemListPanel screen;

    SelectCallback(ItemListPanel screen, ListEntry target) {
        this.screen = screen;
        this.target = target;
    }

    public final void onCommand(Object result) {
        screen.itemList.addItem(this.target);
    }
}
