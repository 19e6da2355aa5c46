// Stand-in for the phone's SMS (a device): MicroEmulator's jsr-120 Connection answers open() with null,
// so every send fails. This one, first on the classpath, "sends" nothing: it keeps each text message
// (address and text) in `sent`, where a run or a test can read what the program asked the phone to send.
package org.microemu.cldc.sms;

import java.io.IOException;
import java.util.Vector;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements MessageConnection, ClosedConnection {
    public static final Vector sent = new Vector();   // "address|text" per message
    private String address;

    public javax.microedition.io.Connection open(String name) throws IOException {
        Connection c = new Connection();
        c.address = name;
        return c;
    }

    public Message newMessage(String type) {
        return newMessage(type, address);
    }

    /**
     * The type is ignored and every message is a TextMessage, where JSR-120 gives a BinaryMessage
     * for "binary".
     */
    public Message newMessage(String type, final String to) {
        return new TextMessage() {
            private String addr = to, text;
            public String getAddress() { return addr; }
            public void setAddress(String a) { addr = a; }
            public java.util.Date getTimestamp() { return null; }
            public String getPayloadText() { return text; }
            public void setPayloadText(String t) { text = t; }
        };
    }

    public int numberOfSegments(Message m) {
        return 1;
    }

    public Message receive() throws IOException {
        throw new IOException("no incoming SMS");
    }

    public void send(Message m) throws IOException {
        sent.addElement(m.getAddress() + "|" + ((TextMessage) m).getPayloadText());
    }

    public void setMessageListener(MessageListener l) {
    }

    public void close() {
    }
}
