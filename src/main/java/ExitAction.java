/**
 * Callback that shows the waiting screen, then sets the network state to 2.
 */
public final class ExitAction implements Callback {
    ExitAction(GameMenuScreen screen) {
    }

    public final void invoke(Object arg) {
        GameMenuScreen.showWaiting();
        NetworkSender2.setNetworkState(2);
    }
}
