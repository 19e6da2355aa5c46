/*
 * Menu cell on top of Marquee whose painting depends on mode: mode 0 behaves as a plain button,
 * and mode 1 as a toggle that gets its own select command, handled by invoke. Colors are packed
 * ints whose top byte gates them. A zero top byte means "use the layout's cached rectangles" for
 * the pressed and mode-0 fills, and means no fill or a default border colour elsewhere. All three
 * default to 0xFFFFFF, whose top byte is zero. In mode 1 the image is a vertical strip of frames:
 * notifyListener moves the region to the second frame, onLayout back to the first, and
 * paintContent overlays the third when toggled.
 */
import javax.microedition.lcdui.Image;

public class MenuItem extends Marquee implements Callback {
    private int mode = 0;
    public boolean toggled = false;
    public int slot;
    public int normalColor = 16777215;
    public int focusColor = 16777215;
    public int borderColor = 16777215;

    public MenuItem() {
        this(0);
    }

    public MenuItem(int mode) {
        this("");
        this.mode = mode;
        // Only mode 1 gets a fire command, pointing back at this item so that invoke flips
        // toggled.
        if (mode == 1) {
            this.fireCommand = new MenuItem2(0, Strings.get("select"), this);
        }
    }

    private MenuItem(String text, EmoticonFont font) {
        super(text, font);
        this.inheritsVisibility = true;
    }

    public MenuItem(String label) {
        super(label);
        this.inheritsVisibility = true;
    }

    private MenuItem(MenuItem2 command, EmoticonFont font) {
        // A null command yields empty text and a null fire command.
        this(command == null ? "" : command.label, font);
        this.fireCommand = command;
    }

    public MenuItem(MenuItem2 command) {
        this(command, Fonts.emoticonFont);
    }

    public MenuItem(String text, Image image, MenuItem2 command, EmoticonFont font, EmoticonFont font2) {
        super(text, image, font, font2);
        this.fireCommand = command;
        this.inheritsVisibility = true;
    }

    @Override
    public void paintBackground() {
        // The pressed state takes precedence. Unpressed items fill only when visible and in mode
        // 0, using the same focusColor test. Otherwise they fill with normalColor if its top byte
        // is set, and draw nothing if it is not.
        if (this.pressed) {
            if (this.focusColor >>> 24 != 0) {
                Display2.graphics.setColor(this.focusColor);
                Display2.graphics.fillRoundRect(0, 0, this.width - 1, this.height - 1, 6, 6);
            } else {
                DrawUtils.drawCachedRect(Display2.graphics, Layout.focusFill, Layout.focusBorder, 1, 1, this.width - 3, this.height - 3, false);
            }
        } else if (this.visible && this.mode == 0) {
            if (this.focusColor >>> 24 != 0) {
                Display2.graphics.setColor(this.focusColor);
                Display2.graphics.fillRoundRect(0, 0, this.width - 1, this.height - 1, 6, 6);
            } else {
                DrawUtils.drawCachedRect(Display2.graphics, Layout.normalFill, Layout.normalBorder, 1, 1, this.width - 3, this.height - 3, false);
            }
        } else if (this.normalColor >>> 24 != 0) {
            Display2.graphics.setColor(this.normalColor);
            Display2.graphics.fillRoundRect(0, 0, this.width - 1, this.height - 1, 6, 6);
        }
    }

    @Override
    public void paintContent() {
        super.paintContent();
        if (this.mode == 1 && this.toggled) {
            // The overlay is taken from the row at twice the frame height and centred vertically
            // in the content. With scrollMode 4 it sits at width minus padding, right-anchored (24
            // = TOP|RIGHT). With scrollMode 8 it sits at x 0, left-anchored (20 = TOP|LEFT).
            Display2.graphics.drawRegion(this.image, 0, this.imageRegion.size.y << 1, this.imageRegion.size.x, this.imageRegion.size.x, 0, this.scrollMode == 4 ? this.width - this.padding : 0, (this.contentSize.y - this.imageRegion.size.y) >> 1, this.scrollMode == 8 ? 20 : 24);
        }
    }

    @Override
    protected final void paintScrollBar() {
        // No border is drawn for a zero or negative borderWidth. Otherwise an outer rounded
        // outline is drawn in borderColor, or a fixed colour when its top byte is zero, followed
        // by a white inner outline.
        if (this.borderWidth <= 0) {
            return;
        }
        if (this.borderColor >>> 24 != 0) {
            Display2.graphics.setColor(this.borderColor);
        } else {
            Display2.graphics.setColor(1917064);
        }
        Display2.graphics.drawRoundRect(0, 0, this.width - 1, this.height - 1, 6, 6);
        Display2.graphics.setColor(16777215);
        Display2.graphics.drawRoundRect(1, 1, this.width - 3, this.height - 3, 6, 6);
    }

    @Override
    public void notifyListener() {
        super.notifyListener();
        if (this.mode == 1 && this.image != null) {
            this.imageRegion = new Rect(0, this.imageRegion.size.y, this.imageRegion.size);
        }
    }

    @Override
    public final void onLayout() {
        super.onLayout();
        if (this.mode == 1 && this.image != null) {
            this.imageRegion = new Rect(0, 0, this.imageRegion.size);
        }
    }

    /**
     * The argument is ignored, and only mode 1 flips toggled.
     */
    public final void invoke(Object o) {
        if (this.mode == 1) {
            this.toggled = !this.toggled;
        }
    }
}
