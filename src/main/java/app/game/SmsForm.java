package app.game;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import lib.Alert;
import lib.AlertType;
import lib.Connector;
import lib.Display;
import lib.Form;

public final class SmsForm extends Form implements CommandListener {
	
	private Command sendCommand;
	private TextField phoneField;
	private TextField messageField;
	private Command exitCommand;
	private Callback listener2;
	private Display display = null;
	
	public SmsForm(String title , String initMessage , Callback listener,
			Display display) {
		super(title);
		
		// The phone field takes at most 15 characters under the phone-number constraint. The
		// message field takes up to 600 characters of any kind and is prefilled with initMessage.
		phoneField = new TextField(Strings.get("goal") + ":", "",
				15, javax.microedition.lcdui.TextField.PHONENUMBER);
		messageField = new TextField(Strings.get("message") + ":",
				initMessage, 600, javax.microedition.lcdui.TextField.ANY);
		sendCommand = new Command(Strings.get("sent"),
				Command.OK, 0);
		exitCommand = new Command(Strings.get("exit"),
				Command.EXIT, 1);
		this.listener2 = listener;
		append(phoneField);
		append(messageField);
		addCommand(sendCommand);
		addCommand(exitCommand);
		this.display = display;
		setCommandListener(this);
	}
		
	public final void commandAction(Command command, Displayable displayable) {
		MessageConnection connection = null;
		if (command == exitCommand) {
			listener2.perform(new Object[] {
					new MenuItem(-1, "", listener2),
					this});
		}
		else
		if (command == sendCommand) {
			String phone = phoneField.getString();
			final String text = messageField.getString();
	  
			// An empty number shows a two-second warning and returns before any connection is
			// opened.
			if (phone.equals("")) {
				Alert alert = new Alert(Strings.get("warning"));
				alert.setString(Strings.get("notEnterPhone"));
				alert.setTimeout(2000);
				display.setCurrent(alert);
				return;
			} else {
				try {
					connection = (MessageConnection) Connector.open("sms://" + phone);
				} catch (Exception e) {
					Alert alert = new Alert("Alert");
					alert.setString(Strings.get("connectFail"));
					alert.setTimeout(2000);
					display.setCurrent(alert);
				}
				try {
					final TextMessage message = (TextMessage) connection.newMessage("text");
					message.setAddress("sms://" + phone);
					message.setPayloadText(text);
					connection.send(message);
				} catch (Exception e) {
					Alert alert = new Alert(Strings.get("warning"), "", null,
							AlertType.INFO);
					alert.setTimeout(-2);
					alert.setString(Strings.get("notSent"));
					display.setCurrent(alert);
				} finally {
					// The connection is closed whether or not sending worked, and any error while
					// closing is ignored.
					if (connection != null) {
						try {
							connection.close();
						} catch (Exception e) {
						}
					}
				}
			}
		}
	}
}
