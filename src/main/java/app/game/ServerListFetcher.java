/*
 * Downloads the server list with an HTTP GET to GameController.serverUrl, passes the text to
 * GameController.storeServerList, saves it under "server_list" and calls onSuccess with
 * GameController.serverList. A non-200 status or an IOException calls onError with null instead,
 * and either callback may be null. run blocks on the network until the body is read.
 */
package app.game;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.HttpConnection;

import lib.Connector;

public final class ServerListFetcher implements Runnable
{
    private final Callback onSuccess;
    private final Callback onError;

    ServerListFetcher(Callback success, Callback error)
    {
        onSuccess = success;
        onError = error;
    }

    public final void run()
    {
        try {
            HttpConnection conn = (HttpConnection) Connector.open(GameController.serverUrl);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Content-Type", "//text plain");
            conn.setRequestProperty("Connection", "close");
            // Any status other than 200 reports failure before the body is read.
            if (conn.getResponseCode() != 200) {
                if (onError != null) {
                    onError.invoke(null);
                }
                return;
            }
            String data = "";
            InputStream body = conn.openInputStream();
            int len = (int) conn.getLength();
            // With a known length the body is read in chunks until full or until the stream ends
            // early; a short stream keeps only the bytes received, so off is the real length.
            if (len != -1) {
                byte[] bytes = new byte[len];
                int off = 0;
                while (off < len) {
                    int n = body.read(bytes, off, len - off);
                    if (n == -1) {
                        break;
                    }
                    off += n;
                }
                data = new String(bytes, 0, off);
            } else {
                // With no length (-1) the body is read one byte at a time until end of stream.
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                int c;
                while ((c = body.read()) != -1) {
                    out.write(c);
                }
                // Both branches turn bytes into text with the platform default encoding.
                data = new String(out.toByteArray());
            }
            GameController.storeServerList(data);
            StoredRect.saveString("server_list", data);
            if (onSuccess != null) {
                onSuccess.invoke(GameController.serverList);
            }
        } catch (IOException e) {
            if (onError != null) {
                onError.invoke(null);
            }
        }
    }
}
