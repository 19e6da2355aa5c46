/**
 * Runnable that closes the client's connection, then reconnects it to the stored host and port; on
 * success it calls the callback's disconnect, and on any exception it closes the client again and
 * calls the callback's update, skipping the callback when it is null.
 */
public final class LoginTask implements Runnable {

    private final String host;
    private final int port;
    private final SocketClient client;

    LoginTask(SocketClient client, String host, int port) {
        this.client = client;
        this.host = host;
        this.port = port;
    }

    public final void run() {
        client.close();

        try {
            SocketClient.connect(client, host, port);
            if(client.callback != null)
                client.callback.disconnect();
        }
        catch(Exception e) {
            client.close();

            if(client.callback != null) client.callback.update();
        }
    }
}
