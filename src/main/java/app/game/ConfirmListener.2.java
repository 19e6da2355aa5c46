package app.game;

public final class ConfirmListener implements Callback {
    ConfirmListener(MenuScreen screen) {
    }

    public final void invoke(Object eventArg) {
        OptionsForm form = (OptionsForm) BaseScreen.activeScreen;
        NetworkSender2.sendTo(form.getItemText(0), form.getItemText(1));
        ((BaseScreen) Display2.getCurrent()).goBack();
    }
}
