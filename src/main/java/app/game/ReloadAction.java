package app.game;

/**
 * Calls reload on the owner's screen.
 * 
 */
public final class ReloadAction implements Callback {
	private final FarmController owner;
	ReloadAction(FarmController owner) { this.owner = owner; }
	public final void perform(Object arg) {
		// Uses the owner's screen field as it is at call time.
		owner.screen.reload();
	}
}
