/**
 * Holds one player id with that player's cards as raw bytes.
 */
public final class FinishInfo {
    public int playerId;
    public byte[] cards;
}
