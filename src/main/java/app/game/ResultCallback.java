/*
 * Receives a Packet through onResult when a result arrives.
 */
package app.game;

public interface ResultCallback
{
    void onResult(Packet data);
}
