package app.game;

/**
 * Shows the logging-in dialog and sends the login request.
 */
public final class LoginAction implements Callback
{

	LoginAction()
	{
	}

	public final void execute(final Object param)
	{
		MainMenu.showConfirmDialog("\u0110ang \u0111\u0103ng nh\u1eadp", true);
		// Sends the credentials held in LoginScreen's static fields with the app version.
		GameController.authenticate(LoginScreen.username, LoginScreen.password, MainMenu.getAppVersion());
	}

}
