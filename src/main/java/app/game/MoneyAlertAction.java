package app.game;

public final class MoneyAlertAction implements Callback {
	MoneyAlertAction(MainMenu state) {}

	public final void perform(Object param) {
		MainMenu.showNotice(Strings.get("needMoney"),
				true);
	}
}
