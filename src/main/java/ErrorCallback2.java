/**
 * Callback that ignores its owner and argument and opens the legal text screen.
 */
public final class ErrorCallback2 implements Callback {
	ErrorCallback2(LoginRunnable owner) {
	};

	public final void invoke(Object arg) {
		GameMenuScreen.showTextScreen("LEGAL", Strings.get("legal"),
				Strings.get("legal_text"));
	}
}
