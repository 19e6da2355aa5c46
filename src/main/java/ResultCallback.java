/**
 * Callback interface whose single method receives a Packet.
 */
public interface ResultCallback {

   void onResult(Packet packet);
}
