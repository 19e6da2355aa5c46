/*
 * Runnable that reopens a ServerConnection to a stored host and port, then reports the outcome to
 * the connection's sink when one is set.
 */
package app.game;

public final class LoadTask implements Runnable {
   private final String host;
   private final int port;
   private final ServerConnection connection;

   LoadTask(ServerConnection connection, String host, int port) {
      this.connection = connection;
      this.host = host;
      this.port = port;
   }

   /**
    * Disconnecting first means each run starts from a closed connection; any exception from open
    * disconnects again before onConnectFailed.
    */
   public final void run() {
      this.connection.disconnect();

      try {
         ServerConnection.open(this.connection, this.host, this.port);
         if (this.connection.sink != null) {
            this.connection.sink.onConnected();
         }
      } catch (Exception e) {
         this.connection.disconnect();
         if (this.connection.sink != null) {
            this.connection.sink.onConnectFailed();
         }
      }

   }
}
