package app.game;

/**
 * Calls the main menu's hotline handler with no argument.
 */
public final class CloseDialogAction implements Callback
{

	/**
	 * The menu argument is not kept; the handler is reached statically.
	 */
	CloseDialogAction(final MainMenu mainMenu)
	{
	}

	public final void execute(final Object param)
	{
		MainMenu.callHotline(null);
	}

}
