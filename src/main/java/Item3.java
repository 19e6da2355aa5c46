
/*
 * Keeps a record's numbers together with their display strings: each setter stores a value and
 * refreshes its formatted text, and setProgress turns a point total into a level, the points that
 * level needs and the percentage reached. As a Displayable2 it shows its name as label and the
 * formatted cost as key, with no images or subtitle. GameScreen reads totalText, numberText, col
 * and row from it for the HUD.
 */
import javax.microedition.lcdui.Image;

public class Item3 implements Displayable2 {
    public String name;
    public String shortName;
    public int number;
    public String numberText = "0";
    public String descriptionA;
    /**
     * -1 until setCost runs; costText stays null until then, so getKey returns null.
     */
    public long costValue = -1;
    public String costText;
    public String costLabel;
    public long timeA;
    public String totalText;
    public long timeB;
    public int slot;
    public int quantity;
    public int row;
    public int col;
    public int width;
    public int height;
    public int level;
    public byte owner;
    public int progress;
    public IntTriple pages = new IntTriple();
    public int count;
    public String label;
    public boolean selected;

    public final Image getLargeImage() {
        return null;
    }

    public final Image getSmallImage() {
        return null;
    }

    public final String getLabel() {
        return this.name;
    }

    public final String getSubtitle() {
        return null;
    }

    public final String getKey() {
        return this.costText;
    }

    public final void setName(String name) {
        this.name = name;
        this.shortName = NumberUtil.truncate(name, 7);
    }

    /**
     * Example: 250 points pass level 1 (100) and leave 150, which is below level 2's 200, so first
     * is 2, second 200 and third 150 * 100 / 200 = 75.
     */
    public final void setProgress(int progress) {
        this.progress = progress;
        // level n needs n * 100 points; what is left counts towards the next level
        int a = 1;
        while (progress - a * 100 >= 0) {
            progress -= a * 100;
            ++a;
        }
        this.pages.first = a;
        this.pages.second = a * 100;
        this.pages.third = progress * 100 / this.pages.second;
    }

    public String toString() {
        return this.name;
    }

    /**
     * x goes to col and y to row; GameScreen draws col * 47 / row as its bar width.
     */
    public final void setPosition(int x, int y) {
        this.col = x;
        this.row = y;
        String key = new StringBuffer().append(this.col).append("/").append(this.row).toString();
    }

    public final void setNumber(int n) {
        this.number = n;
        this.numberText = String.valueOf(n);
    }

    public final void setCost(long value) {
        this.costValue = value;
        this.costText = NumberUtil.formatNumber(this.costValue);
        this.costLabel = new StringBuffer().append(this.costText).append(" \u0111\u1eadu").toString();
    }

    public final void setTotal(long tax) {
        this.timeA = tax;
        this.totalText = NumberUtil.formatNumber(this.timeA);
    }

    public final void setSize(long cost) {
        this.timeB = cost;
        String k = NumberUtil.formatNumber(this.timeB);
    }

    /**
     * Going through setCost keeps costText and costLabel in step; adding 10 to the initial -1
     * gives 9.
     */
    public final void addCost(long delta) {
        this.setCost(this.costValue + delta);
    }
}
