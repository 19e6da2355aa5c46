
/**
 * Disconnects through NetworkSender2 when invoked; the handler passed in is not kept.
 */
public final class DisconnectListener implements Callback {
    DisconnectListener(ServerMessageHandler handler) {
    }

    public final void invoke(Object eventArg) {
        NetworkSender2.disconnect();
    }
}
