package app.game;

/**
 * Shows the "cannotRegister" panel with an OK item.
 */
public final class RegisterErrorAction implements Callback
{

	private final MainMenu screen;

	RegisterErrorAction(final MainMenu screen)
	{
		this.screen = screen;
	}

	public final void execute(final Object param)
	{
		// This action is the OK item's callback; the stored screen is not read here.
		MainMenu.showPanel(new TextPanel(Strings.get("cannotRegister"), null
			, new MenuItem(0, Strings.get("OK"), this)
			, null, 0));
	}

}
