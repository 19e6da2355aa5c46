/*
 * Player record adding a level, starting at 0, to Item3.
 */
package app.game;

public final class PlayerInfo extends Item3 {
    public int level;
    
    public PlayerInfo() {
        super();
        this.level = 0;
    }
}
