/*
 * Sends one text message to the given address over a MessageConnection and reports the outcome:
 * sentCallback receives {null, "smsSOK"}, and failCallback receives {null, "smsFail"} for any
 * exception. The connection is closed afterwards in every case where it was opened.
 */
package app.game;

import java.io.IOException;

import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import lib.Connector;

public final class SmsSender implements Runnable
{
    private final Callback sentCallback;
    private final String address;
    private final Callback failCallback;
    private final String body;
    private MessageConnection connection;

    SmsSender(String address, String body, Callback onSent, Callback onFail)
    {
        this.address = address;
        this.body = body;
        sentCallback = onSent;
        failCallback = onFail;
        connection = null;
    }

    public final void run()
    {
        try {
            connection = (MessageConnection) Connector.open(address);
            TextMessage message = (TextMessage) connection.newMessage("text");
            message.setAddress(address);
            message.setPayloadText(body);
            connection.send(message);
            // This call is inside the try, so an exception thrown by sentCallback also triggers
            // failCallback.
            sentCallback.invoke(new Object[]{null, "smsSOK"});
        } catch (Exception e) {
            failCallback.invoke(new Object[]{null, "smsFail"});
        } finally {
            if (connection != null) {
                try {
                    // A failure while closing is swallowed so it cannot replace the result already
                    // reported.
                    connection.close();
                } catch (IOException e) {
                    // Ignore error during cleanup
                }
            }
        }
    }
}
