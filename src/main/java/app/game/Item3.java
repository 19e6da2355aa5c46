/*
 * Holds one entry's stats, with setters that keep the derived fields in step. setName also stores
 * a short form cut by Dice.truncate to 7, setRank refreshes countText, the time setters format
 * their values through Dice.formatValue, and setWeight splits the weight into a level and a
 * percentage. As an ItemIcon it gives the name as its label and the formatted elapsed time as its
 * key, with no images or subtitle.
 */
package app.game;

import javax.microedition.lcdui.Image;

public class Item3 implements ItemIcon
{
    /**
     * -1 until set; addElapsedTime adds to it, so adding 5 to an unset value gives 4.
     */
    public long elapsedTime = -1L;
    public int rank;
    public int current;
    public int total;
    public String name;
    public String shortName;
    public String description;
    public int weight;
    public int volume;
    public int power;
    public String code;
    /**
     * Filled by setWeight: the level, that level's cost, and the percent of the way through it.
     */
    public IntTriple stats = new IntTriple();
    public long deadline;
    public long creationTime;
    public int score;
    public int count;
    public String countText = "0";
    public String creationTimeText;
    public String elapsedText;
    public String elapsedLabel;
    public byte kind;
    public int hp;
    public int maxHp;
    public boolean flagged;
    
    public final String getLabel()
    {
        return this.name;
    }
    
    public final void setName(String name)
    {
        this.name = name;
        this.shortName = Dice.truncate(name, 7);
    }
    
    /**
     * Level n costs n * 100, subtracted for as long as the weight covers it. For 250, level 1
     * takes 100 and leaves 150; level 2 needs 200, so the result is level 2 with 150 over, and
     * third = 150 * 100 / 200 = 75. A weight of zero gives level 1 and 0 percent.
     */
    public final void setWeight(int weight)
    {
        this.weight = weight;
        int level = 1;
        int remainder;

        // Each level costs 100 more than the previous one
        while (true)
        {
            int cost = level * 100;
            remainder = weight;
            int next;
            if ((next = weight - cost) < 0)
            {
                break;
            }

            level++;
            weight = next;
        }

        this.stats.first = level;
        this.stats.second = level * 100;
        this.stats.third = remainder * 100 / this.stats.second;
    }
    
    public String toString()
    {
        return this.name;
    }
    
    public final void setProgress(int current, int total)
    {
        this.current = current;
        this.total = total;
        (new StringBuffer()).append(this.current).append("/").append(this.total).toString();
    }
    
    public final void setRank(int rank)
    {
        this.rank = rank;
        this.countText = String.valueOf(rank);
    }
    
    public final void setElapsedTime(long elapsedTime)
    {
        this.elapsedTime = elapsedTime;
        this.elapsedText = Dice.formatValue(this.elapsedTime);
        // The label is the formatted time followed by a fixed suffix.
        this.elapsedLabel = (new StringBuffer()).append(this.elapsedText).append(" \u0111\u1eadu").toString();
    }
    
    public final void addElapsedTime(long delta)
    {
        this.setElapsedTime(this.elapsedTime + delta);
    }
    
    public final void setCreationTime(long creationTime)
    {
        this.creationTime = creationTime;
        this.creationTimeText = Dice.formatValue(this.creationTime);
    }
    
    public final Image getLargeImage()
    {
        return null;
    }
    
    public final Image getSmallImage()
    {
        return null;
    }
    
    public final String getSubtitle()
    {
        return null;
    }
    
    public final String getKey()
    {
        return this.elapsedText;
    }
    
    public final void setDeadline(long deadline)
    {
        this.deadline = deadline;
        Dice.formatValue(this.deadline);
    }
}
