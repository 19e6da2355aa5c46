package app.game;

/**
 * Shows the owner's panel on the current screen.
 * 
 */
public final class OpenAction implements Callback {
	private final FarmController owner;
	OpenAction(FarmController owner) { this.owner = owner; }
	/**
	 * The current screen must be a GameScreen2, or the cast fails.
	 */
	public final void perform(Object arg) {
		((GameScreen2) Display2.getCurrentScreen()).showPanel(FarmController.getPanel(owner));
	}
}
