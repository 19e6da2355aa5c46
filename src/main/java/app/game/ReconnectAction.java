package app.game;

/**
 * Reconnects with the captured name and id, then resets the current screen.
 */
public final class ReconnectAction implements Callback
{

	private final String screenName;
	private final int screenId;

	ReconnectAction(final MainMenu back, final String route, final int key)
	{
		this.screenName = route;
		this.screenId = key;
	}

	public final void execute(final Object param)
	{
		// Reconnects first, then resets; the current display must be a GameScreen2, or the cast
		// throws.
		GameController.reconnect(this.screenName, this.screenId);
		((GameScreen2) Display2.getCurrent()).reset();
	}

}
