/**
 * Item3 plus count2, which the move message with id 21 updates.
 */
public final class PlayerInfo extends Item3 {
    public int count2 = 0;
}
