/**
 * Callback that ignores its argument and the constructor's handler, and disconnects through
 * NetworkSender2.disconnect.
 */
public final class ActionHandler2 implements Callback {

   ActionHandler2(ServerMessageHandler handler) {
   }

   public final void invoke(Object arg) {
      NetworkSender2.disconnect();
   }
}
