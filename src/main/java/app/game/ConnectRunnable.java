/*
 * Starts a connection to the game server URL and hands the outcome to success and error callbacks
 * built around this runnable.
 */
package app.game;

/**
 * Connects to [serverUrl].
 */
public final class ConnectRunnable implements Runnable
{

	ConnectRunnable(final MainMenu back)
	{
	}

	public final void run()
	{
		GameController.connectTo(GameController.serverUrl, new SuccessCallback(this), new ErrorCallback2(this));
	}

}
