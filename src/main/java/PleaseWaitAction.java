/**
 * Callback that shows a cancelable pleaseWait message, then sets the network state to 1.
 */
public final class PleaseWaitAction implements Callback {
    PleaseWaitAction(GameMenuScreen screen) {
    }

    public final void invoke(Object arg) {
        GameMenuScreen.showCancelableInfo(Strings.get("pleaseWait"));
        NetworkSender2.setNetworkState(1);
    }
}
