/*
 * Sends the text typed in the active dialog's scroll area to this room's imageIndex, then marks
 * the room highlighted and shows a sent notice.
 */
package app.game;

public final class SendChatAction implements Callback {
    private final TextItem room;

    SendChatAction(Host host, TextItem room) {
        this.room = room;
    }

    public final void invoke(Object panel) {
        TextListPanel form = (TextListPanel) GameScreen2.activeDialog;
        String text = form.scrollArea.getText();

        // Empty text sends nothing and leaves the room unchanged.
        if (text.length() != 0) {
            GameController.sendMessageTo(room.imageIndex, text);
            room.highlighted = true;
            MainMenu.showNotice(Strings.get("sentMsg"), true);
        }
    }
}
