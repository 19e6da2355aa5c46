
/**
 * Sends the two text items of the open form through NetworkSender2.sendMessage, then goes back
 * from the current screen.
 */
public final class ConfirmListener implements Callback {
    ConfirmListener(MenuScreen screen) {
    }

    public final void invoke(Object eventArg) {
        OptionsForm form = (OptionsForm) BaseScreen.activeDialog;
        NetworkSender2.sendMessage(form.getItemText(0), form.getItemText(1));
        ((BaseScreen) Display2.getCurrentScreen()).goBack();
    }
}
