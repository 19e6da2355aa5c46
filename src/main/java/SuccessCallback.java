/**
 * Callback that shows the legal screen, using its argument as the text when non-null.
 */
public final class SuccessCallback implements Callback {

	SuccessCallback(LoginRunnable owner) {
	};

	public final void invoke(Object arg) {
		GameMenuScreen.showTextScreen("LEGAL", Strings.get("legal"),
				arg == null ? Strings.get("legal_text") : (String) arg);
	}
}
