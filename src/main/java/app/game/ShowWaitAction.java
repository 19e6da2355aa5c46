package app.game;

/**
 * Shows the "pleaseWait" dialog and connects.
 */
public final class ShowWaitAction implements Callback
{

	ShowWaitAction(final MainMenu mainMenu)
	{
	}

	public final void execute(final Object param)
	{
		MainMenu.showConfirm(Strings.get("pleaseWait"));
		// Same flow as ShowMenuAction, but with a text dialog and mode 1.
		GameController.connect(1);
	}

}
