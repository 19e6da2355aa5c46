/**
 * Plain mutable record whose field meanings depend on the packet that fills it.
 */
public final class Item2{
	// as a game-result entry (packet sub 37): kind = outcome (1 win, 0 draw, -1 lose), id = user id,
	// x = money change, y = experience change; filled in later: label = player name, width = level, height = experience change in percent
	public byte kind;
	public int id;
	public String label;
    public int x, y;
    public int width, height;
}
