
public final class Command2
{
    public int index;
    public int level;
    public int slot;

    /**
     * Keeps the three values exactly as passed; none of them is range-checked.
     */
    public Command2(int index, int level, int slot)
    {
        this.slot = -1;
        this.index = index;
        this.level = level;
        this.slot = slot;
    }
}
