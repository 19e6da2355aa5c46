/*
 * Runnable that sends an HTTP GET to NetworkSender2.serverUrl and, on status 200, reads the body
 * and parses it with NetworkSender2.parseServerList. It then saves the raw text under the key
 * server_list through Rect.saveString and passes NetworkSender2.serverList to onSuccess. If the
 * status is not 200 or an IOException occurs, onError is invoked with null. Either callback may be
 * null.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.HttpConnection;

import javax.microedition.io.Connector;

public final class ServerListFetcher implements Runnable {

   private final Callback onSuccess;
   private final Callback onError;


   ServerListFetcher(Callback onSuccess, Callback onError) {
      this.onSuccess = onSuccess;
      this.onError = onError;
   }

   public final void run() {
      boolean succeeded = false;

      String body;
      try {
         HttpConnection connection;
         (connection = (HttpConnection)Connector.open(NetworkSender2.serverUrl)).setRequestMethod("GET");
         connection.setRequestProperty("Content-Type", "//text plain");
         connection.setRequestProperty("Connection", "close");
         // succeeded is set before the read, so an IOException while reading or saving resets it
         // in the catch and onError still runs.
         if(connection.getResponseCode() == 200) {
            succeeded = true;
            body = "";
            InputStream stream = connection.openInputStream();
            int bytesToRead;
            // With a known length, exactly that many bytes are read, stopping early if the stream
            // ends. Otherwise the body is read in 512-byte chunks until end of stream. Both paths
            // decode with the platform default encoding.
            if((bytesToRead = (int)connection.getLength()) != -1) {
               byte[] buf = new byte[bytesToRead];
               // a single read may return fewer bytes than requested
               int received = 0;
               int n;
               while(received < bytesToRead && (n = stream.read(buf, received, bytesToRead - received)) > 0) {
                  received += n;
               }
               body = new String(buf, 0, received);
            } else {
               ByteArrayOutputStream out = new ByteArrayOutputStream();
               byte[] buf = new byte[512];
               int n;
               while((n = stream.read(buf, 0, buf.length)) != -1) {
                  out.write(buf, 0, n);
               }
               body = new String(out.toByteArray());
            }

            NetworkSender2.parseServerList(body);
            Rect.saveString("server_list", body);
            if(this.onSuccess != null) {
               this.onSuccess.invoke(NetworkSender2.serverList);
            }
         }
      } catch (IOException e) {
         succeeded = false;
      }

      if(!succeeded && this.onError != null) {
         this.onError.invoke(null);
      }

   }
}
