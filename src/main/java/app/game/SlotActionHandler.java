/*
 * Callback that hides the SellScreen's menu and resets SlotActions, then assigns the screen's
 * selected item id to the stored slot.
 */
package app.game;

public final class SlotActionHandler
        implements Callback {

    SlotActionHandler(SellScreen sellScreen, int i) {
        owner = sellScreen;
        slot = i;
    }

    public final void invoke(Object obj) {
        SellScreen.menuOf(owner).hide();
        SlotActions.reset();
        // selectedItem must be non-null when this runs.
        SlotActions.assign(owner.selectedItem.id, slot);
    }

    private final SellScreen owner;
    private final int slot;
}
