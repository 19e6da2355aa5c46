/**
 * Callback that shows a connecting notice, parses the server list from the "server_list" string,
 * copies the first entry's name and id into NetworkSender2's host and port, and connects. An empty
 * list makes elementAt(0) throw.
 */
public final class ServerListCallback implements Callback {
    ServerListCallback(ConfirmAction2 action) {
    }

    public final void invoke(Object param) {
        GameMenuScreen.showCancelableInfo(Strings.get("connecting"));
        NetworkSender2.parseServerList(Rect.loadString("server_list"));
        ServerInfo server;
        NetworkSender2.host = (server = (ServerInfo)NetworkSender2.serverList
                                            .elementAt(0)).name;
        NetworkSender2.port = server.id;
        NetworkSender2.connect();
    }
}
