package app.game;

public final class GridCell
{
    public int index;
    public int level;
    public int slot;

    public GridCell(int index, int level, int slot)
    {
        this.slot = -1;
        this.index = index;
        this.level = level;
        this.slot = slot;
    }
}
