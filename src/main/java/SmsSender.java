/*
 * Runnable that opens a MessageConnection to address and sends text as a text message to that same
 * address. It reports success to onSent with {null, "smsOK"}, or any exception to onFailed with
 * {null, "smsFail"}. onFailed must be non-null; a null onSent throws inside the try and is
 * reported as a failure.
 */
import java.io.IOException;

import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import javax.microedition.io.Connector;

public final class SmsSender implements Runnable {

   private final String address;
   private MessageConnection connection;
   private final Callback onSent;
   private final Callback onFailed;
   private final String text;


   SmsSender(String address, String text, Callback onSent, Callback onFailed) {
      this.address = address;
      this.text = text;
      this.onSent = onSent;
      this.onFailed = onFailed;
      this.connection = null;
   }

   public final void run() {
      TextMessage message;
      try {
         this.connection = (MessageConnection)Connector.open(this.address);
         (message = (TextMessage)this.connection.newMessage("text")).setAddress(this.address);
         message.setPayloadText(this.text);
         this.connection.send(message);
         this.onSent.invoke(new Object[]{null, "smsOK"});
      } catch (Exception e) {
         this.onFailed.invoke(new Object[]{null, "smsFail"});
      } finally {
         if(this.connection != null) {
            try {
               this.connection.close();
            } catch (IOException ignored) {
               ;
            }
         }

      }

   }
}
