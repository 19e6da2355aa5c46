/*
 * Shows the needMoney notice whether it is reached through invoke or perform; the constructor
 * argument is not kept.
 */
package app.game;

public final class MoneyAlertAction implements Callback {
	MoneyAlertAction(MainMenu state) {}

	public final void invoke(Object param) {
		perform(param);
	}

	public final void perform(Object param) {
		MainMenu.showNotice(Strings.get("needMoney"),
				true);
	}
}
