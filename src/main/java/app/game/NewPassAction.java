/*
 * When run, looks up the "passNew" string and shows it as a notice.
 */
package app.game;

/**
 * Shows the "passNew" notice.
 */
public final class NewPassAction implements Callback
{

	NewPassAction(final MainMenu mainMenu)
	{
	}

	public final void execute(final Object param)
	{
		MainMenu.showNotice(Strings.get("passNew"), true);
	}

}
