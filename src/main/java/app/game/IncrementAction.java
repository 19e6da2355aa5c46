package app.game;

/**
 * Calls the owner's filterByCategory with the index after the selected tab.
 * 
 */
public final class IncrementAction implements Callback {
	private final WardrobeScreen owner;
	IncrementAction(WardrobeScreen owner) { this.owner = owner; }
	public final void invoke(Object arg) {
		owner.filterByCategory(WardrobeScreen.getTabs(owner).getSelectedIndex() + 1);
	}
}
