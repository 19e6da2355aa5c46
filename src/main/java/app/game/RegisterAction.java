package app.game;

/**
 * Shows the "registering" dialog and sends the registration request.
 */
public final class RegisterAction implements Callback
{

	private final LoginScreen profile;

	RegisterAction(final LoginScreen profile)
	{
		this.profile = profile;
	}

	public final void execute(final Object param)
	{
		MainMenu.showConfirm(Strings.get("registering"));
		// The nickname is lowercased before sending; the password is sent exactly as typed.
		GameController.register(this.profile.nickField.getText().toLowerCase(), this.profile.passField.getText());
	}

}
