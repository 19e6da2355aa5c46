/**
 * Callback that does nothing when the game's bag is empty. Otherwise it makes the bag's selected
 * item the farm screen's current plant and calls onItemSelected.
 */
public final class SyncAction implements Callback {
    private final FarmScreen owner;

    SyncAction(FarmScreen farmscreen) {
        owner = farmscreen;
    }

    public final void invoke(Object arg) {
        if (owner.game.bag.isEmpty()) {
            return;
        } else {
            owner.currentPlant = owner.game.bag.getSelectedItem();
            owner.onItemSelected();
            return;
        }
    }
}
