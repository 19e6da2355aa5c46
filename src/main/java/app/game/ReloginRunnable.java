/*
 * Connects to the login URL, passing intro text and default handlers built around this runnable.
 */
package app.game;

/**
 * Connects to [loginUrl].
 */
public final class ReloginRunnable implements Runnable
{

	ReloginRunnable(final MainMenu back)
	{
	}

	public final void run()
	{
		GameController.connectTo(GameController.loginUrl, new IntroTextHandler(this), new IntroDefaultHandler(this));
	}

}
