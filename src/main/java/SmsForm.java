import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.io.Connector;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

// Lớp form SMS, kế thừa Form, implement CommandListener
public final class SmsForm extends Form implements CommandListener {
	// Trường điện thoại
	private TextField phoneField = new TextField(Strings.get("goal") + ":", "", 15, 3);
	// Trường tin nhắn
	private TextField messageField;
	// Lệnh gửi
	private Command sendCommand;
	// Lệnh thoát
	private Command exitCommand;
	// Đối tượng hiển thị
	private Display display;
	// Listener thoát
	private Callback exitListener;

	// Hàm khởi tạo
	public SmsForm(String title, String message, Callback listener, Display dis) {
		super(title);
		// Message up to 600 characters, with any input allowed.
		messageField = new TextField(Strings.get("message") + ":", message, 600, TextField.ANY);
		// Type 4 is OK, priority 0; type 7 below is EXIT, priority 1.
		sendCommand = new Command(Strings.get("sent"), 4, 0);
		exitCommand = new Command(Strings.get("exit"), 7, 1);
		exitListener = listener;
		append(phoneField);
		append(messageField);
		addCommand(sendCommand);
		addCommand(exitCommand);
		display = dis;
		setCommandListener(this);
	}

	// Phương thức command action
	public final void commandAction(Command command, Displayable screen) {
		MessageConnection smsConnection = null;
		if (command == exitCommand) {
			// Passes a MenuItem2 with id -1 together with this form to the listener.
			exitListener.invoke(new Object[] {new MenuItem2(-1, "", exitListener), this});
		} else if (command == sendCommand) {
			String phoneNumber = phoneField.getString();
			String message = messageField.getString();
			// An empty number shows a 2-second warning and sends nothing.
			if (phoneNumber.equals("")) {
				Alert warningAlert = new Alert(Strings.get("warning"));
				warningAlert.setString(Strings.get("notEnterPhone"));
				warningAlert.setTimeout(2000);
				display.setCurrent(warningAlert);
			} else {
				try {
					smsConnection = (MessageConnection) Connector.open("sms://" + phoneNumber);
				} catch (Exception e) {
					Alert failAlert = new Alert("Alert");
					failAlert.setString(Strings.get("connectFail"));
					failAlert.setTimeout(2000);
					display.setCurrent(failAlert);
				}
				try {
					TextMessage textMessage = (TextMessage) smsConnection.newMessage("text");
					textMessage.setAddress("sms://" + phoneNumber);
					textMessage.setPayloadText(message);
					smsConnection.send(textMessage);
				} catch (Exception e) {
					Alert sentAlert = new Alert(Strings.get("warning"), "", null, AlertType.INFO);
					// -2 is Alert.FOREVER, so the user must dismiss the alert.
					sentAlert.setTimeout(-2);
					sentAlert.setString(Strings.get("notSent"));
					display.setCurrent(sentAlert);
				} finally {
					// Always closes the connection; errors on close are ignored.
					if (smsConnection != null) {
						try {
							smsConnection.close();
						} catch (Exception e) {
						}
					}
				}
			}
		}
	}
}
