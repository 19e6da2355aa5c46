/*
 * When fired, asks GameController to join the owner's room and table at the entry's index.
 */
package app.game;

public final class JoinListener implements Callback {
	private final TableScreen owner;
	private final ServerEntry entry;
	
	public final void onEvent(Object e) {
		GameController.joinTable(owner.roomId, owner.tableIndex, entry.index);
	}
	
	JoinListener(TableScreen owner, ServerEntry entry) {
		this.owner = owner;
		this.entry = entry;
	}
}
