/*
 * Opens a LEGAL text screen with translated legal text, ignoring the invoke data.
 */
package app.game;

public final class LegalCommand implements Callback {
	LegalCommand(ConnectRunnable runnable) {
	}

	@Override
	public final void invoke(Object data) {
		MainMenu.showTextScreen("LEGAL", Strings.translate("legal"), Strings.translate("legal_text"));
	}
}
