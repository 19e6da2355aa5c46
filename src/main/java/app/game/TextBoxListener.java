/*
 * Handles commands from a name text box. Only a command whose label equals the localized ok text
 * passes the typed text to the owner's onInput, and every command then navigates back.
 */
package app.game;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import lib.TextBox;

public final class TextBoxListener implements CommandListener {
	private final TextBox textBox;
	private final NameInputScreen owner;

	TextBoxListener(NameInputScreen owner, TextBox textBox) {
		this.owner = owner;
		this.textBox = textBox;
	}

	public final void commandAction(Command command, Displayable displayable) {
		if (command.getLabel().equals(Strings.get("ok"))) {
			this.owner.onInput(this.textBox.getString());
		}

		Display2.navigator.back();
	}
}
