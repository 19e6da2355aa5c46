/*
 * Opens a LEGAL text screen showing the invoke data as text, or translated legal text when data is
 * null.
 */
package app.game;

public final class LegalTextCommand implements Callback {
	LegalTextCommand(ConnectRunnable runnable) {
	}

	@Override
	public final void invoke(Object data) {
		MainMenu.showTextScreen("LEGAL", Strings.translate("legal"), (data == null) ? Strings.translate("legal_text") : (String) data);
	}
}
