/*
 * Shows the registration success dialog, whose OK item points back to this action, and then saves
 * the owner's game name and code as the stored account.
 */
package app.game;

public final class RegisterSuccessAction implements Callback {
	private final MainMenu owner;
	RegisterSuccessAction(MainMenu owner) { this.owner = owner; }
	/**
	 * {@inheritDoc}
	 */
	public final void perform(Object o) {
		MainMenu.showDialog(new TextPanel(Strings.get("registerSuccess"),
				null, new MenuItem(0, Strings.get("OK"), this),
				null, 0));
		GameController.saveAccount(MainMenu.getGameName(owner), MainMenu.getGameCode(owner));
	}
}
