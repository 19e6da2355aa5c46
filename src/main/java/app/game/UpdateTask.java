/*
 * Runnable that has the owning MainMenu take a snapshot each time it runs.
 */
package app.game;

public final class UpdateTask implements Runnable {
	
	private final MainMenu owner;
	UpdateTask(MainMenu state) { this.owner = state; }
	public final void run() {
		owner.takeSnapshot();
	}
}
