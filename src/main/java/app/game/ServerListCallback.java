/*
 * Callback that connects to the first server in the stored server list, ignoring its owner and
 * result.
 */
package app.game;

public final class ServerListCallback implements Callback {
   ServerListCallback(ConfirmAction2 owner) {
   }

   public final void invoke(Object result) {
      MainMenu.showWaiting(Strings.get("connecting"));
      String serverList = StoredRect.readString("server_list");
      GameController.loadServerList(serverList);
      NamedId server;
      // Assumes loadServerList left at least one server; an empty Vector makes elementAt(0) throw.
      GameController.serverName = (server = (NamedId)GameController.servers.elementAt(0)).name;
      GameController.serverId = server.id;
      GameController.connect();
   }
}
