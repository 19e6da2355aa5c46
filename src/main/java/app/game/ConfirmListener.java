/*
 * When fired, shows the waiting dialog and then connects to the server id of the captured entry.
 */
package app.game;

public final class ConfirmListener implements Callback {
	private final ServerEntry entry;
	
	public final void onEvent(Object e) {
		MainMenu.showWaitingDialog();
		GameController.connectTo(entry.serverId);
	}
	
	ConfirmListener(TableScreen owner, ServerEntry entry) {
		this.entry = entry;
	}
}
