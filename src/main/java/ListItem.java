
/*
 * Holds one list entry's fields and turns them into display text and images, switching on state.
 * State 3 shows a badge that depends on selected, plus the full text. States 1 and 2 show only the
 * name, with no small image. Any other state shows name plus detail, an enabled or disabled icon,
 * and a cached title, level and year subtitle.
 */
import javax.microedition.lcdui.Image;

public final class ListItem implements Displayable2 {
    public String name = "";
    public int rank = -1;
    public String detail = "";
    public int iconIndex;
    public String title = "";
    public int level = 0;
    public int year = 0;
    public String fullText = "";
    public boolean selected = false;
    public boolean highlighted = false;
    public int index;
    public int badgeIndex;
    /**
     * Both icons are 10x10 cuts from Resources.spriteSheet: the enabled one at x 10, the disabled
     * one at x 0.
     */
    private Image enabledIcon = Image.createImage(Resources.spriteSheet, 10, 0, 10, 10, 0);
    private Image disabledIcon = Image.createImage(Resources.spriteSheet, 0, 0, 10, 10, 0);
    public boolean enabled = true;
    public byte state = 0;
    public int scrollX = 0;
    public int scrollY = 0;
    private String cachedDescription;

    public final Image getLargeImage() {
        return Resources.getIcon(this.iconIndex);
    }

    public final Image getSmallImage() {
        if (this.state == 3) {
            return this.selected ? Resources.badgeImages[3] : Resources.badgeImages[2];
        } else if (this.state != 1 && this.state != 2) {
            return this.enabled ? this.enabledIcon : this.disabledIcon;
        } else {
            return null;
        }
    }

    public final String getKey() {
        return null;
    }

    public final String getLabel() {
        return this.state != 1 && this.state != 2 && this.state != 3
                ? this.name + ": " + this.detail
                : this.name;
    }

    public final String getSubtitle() {
        if (this.state == 3) {
            return this.fullText;
        } else if (this.state != 1 && this.state != 2) {
            // Built on the first call and reused afterwards, so later edits to title, level or
            // year are not shown; e.g. title "Foo", level 3, year 2 gives "Foo - (l)3 (y)2".
            if (this.cachedDescription == null) {
                this.cachedDescription = this.title
                        + " - " + "(l)" + this.level
                        + " (y)" + this.year;
            }

            return this.cachedDescription;
        } else {
            return this.name;
        }
    }
}
