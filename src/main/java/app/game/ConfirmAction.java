/*
 * Callback that reads the first two items of the active TextListPanel as username and password,
 * submits them through GameController, then refreshes the display.
 */
package app.game;

public final class ConfirmAction implements Callback {
    ConfirmAction(Host host) {
    }

    public final void onCommand(Object arg1) {
        TextListPanel form = (TextListPanel) GameScreen2.activeDialog;
        String username = form.getItemText(0);
        String password = form.getItemText(1);
        GameController.submitCredentials(username, password);
        ((GameScreen2) Display2.getDisplay()).refresh();
    }
}
