package app.game;

/**
 * Shows the waiting dialog and connects.
 */
public final class ShowMenuAction implements Callback
{

	ShowMenuAction(final MainMenu mainMenu)
	{
	}

	public final void execute(final Object param)
	{
		MainMenu.showWaitingDialog();
		// Connects with mode 2; ShowWaitAction uses mode 1.
		GameController.connect(2);
	}

}
