/*
 * Plain mutable record of per-player values with no logic; callers read and write the fields
 * directly.
 */
package app.game;

public final class PlayerInfo2 {
    public int score;
    public int avatarId;
    public String name;
    public long lastSeen;
    public int level;
    public int rank;
    public int money;
    public int wins;
    public int losses;
}
