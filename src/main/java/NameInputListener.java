/*
 * Handles commands from the name TextBox. Only a command labelled Strings.get("ok") passes the
 * typed text to NameInputScreen.submitName, and every command then refreshes Display2.instance.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import javax.microedition.lcdui.TextBox;

// Lắng nghe sự kiện ok/cancel từ ô nhập tên nhân vật
public final class NameInputListener implements CommandListener {
    private final NameInputScreen screen;
    private final TextBox textBox;

    NameInputListener(final NameInputScreen screen, final TextBox textBox) {
        this.screen = screen;
        this.textBox = textBox;
    }

    @Override
    public final void commandAction(final Command command, final Displayable displayable) {
        if (command.getLabel().equals(Strings.get("ok"))) {
            this.screen.submitName(this.textBox.getString());
        }
        Display2.instance.refresh();
    }
}
