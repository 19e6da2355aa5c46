/*
 * Badge entry shown through Displayable2. The large image is chosen by frame and the small image
 * by level tier. The key is built from level and id.
 */
import javax.microedition.lcdui.Image;

public final class Icon implements Displayable2 {
    public int x;
    public int level;
    public int id;
    public String label;
    public int frame;
    private String cachedKey;

    public final Image getLargeImage() {
        return Resources.badgeIcons[this.frame];
    }

    public final Image getSmallImage() {
        // Level tiers: below 5 gives icon 0, below 50 gives 1, below 125 gives 2, and anything
        // else gives 3. For example, level 60 gives icon 2.
        return this.level < 5 ? Resources.scoreIcons[0] : (this.level < 50 ? Resources.scoreIcons[1] : (this.level < 125 ? Resources.scoreIcons[2] : Resources.scoreIcons[3]));
    }

    public final String getLabel() {
        return this.label;
    }

    public final String getSubtitle() {
        return null;
    }

    public final String getKey() {
        // The key is built once and cached, so later changes to level or id are not reflected. For
        // example, level 3 with id 7 gives "3-7".
        if (this.cachedKey == null) {
            this.cachedKey = (new StringBuffer()).append(this.level).append("-").append(this.id).toString();
        }

        return this.cachedKey;
    }
}
