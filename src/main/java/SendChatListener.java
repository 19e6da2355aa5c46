
/**
 * Sends the text typed in the open form as a private chat to the entry's icon value, then marks
 * the entry visited and shows a sent notice. Empty text sends nothing.
 */
public final class SendChatListener implements Callback {
    private final MenuEntry entry;

    SendChatListener(MenuScreen screen, MenuEntry entry) {
        this.entry = entry;
    }

    public final void invoke(Object eventArg) {
        OptionsForm form = (OptionsForm) BaseScreen.activeDialog;
        String text = form.titleBox.getText();
        if (text.length() != 0) {
            NetworkSender2.sendPrivateChat(this.entry.icon, text);
            this.entry.visited = true;
            GameMenuScreen.showOkDialog(Strings.get("sentMsg"), true);
        }
    }
}
