/*
 * Holds a Vector of TimedTask entries alongside a 100-slot flag array; entries are appended with
 * addEntry and read back by position with getEntry.
 */
package app.game;

import java.util.Vector;

public final class EntryList
{
    public byte initialCapacity;
    /**
     * Starts at 4 and rises by one with each addEntry, so it equals entries.size() + 4 unless
     * changed elsewhere.
     */
    public byte count;
    public boolean dirty;
    public Vector entries;
    public boolean[] flags;

    public EntryList()
    {
        initialCapacity = 16;
        count = 4;
        entries = new Vector(initialCapacity);
        resetFlags();
    }

    public final void resetFlags()
    {
        flags = new boolean[100];
        for (int i = 0; i < 100; i++)
        {
            flags[i] = false;
        }
    }

    public final TimedTask getEntry(int index)
    {
        // An index at or past the end gives null; a negative index reaches Vector.elementAt, which
        // throws.
        if (entries.size() > index)
        {
            return (TimedTask) entries.elementAt(index);
        }
        return null;
    }

    public final void addEntry(TimedTask entry)
    {
        count++;
        entries.addElement(entry);
    }
}
