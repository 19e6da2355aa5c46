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
        if (this.pressed) {
            if (this.focusColor >>> 24 != 0) {
                GameManager.graphics.setColor(this.focusColor);
                GameManager.graphics.fillRoundRect(0, 0, this.width - 1, this.height - 1, 6, 6);
            } else {
                DrawUtils.drawCachedRect(GameManager.graphics, Layout.focusFill, Layout.focusBorder, 1, 1, this.width - 3, this.height - 3, false);
            }
        } else if (this.visible && this.mode == 0) {
            if (this.focusColor >>> 24 != 0) {
                GameManager.graphics.setColor(this.focusColor);
                GameManager.graphics.fillRoundRect(0, 0, this.width - 1, this.height - 1, 6, 6);
            } else {
                DrawUtils.drawCachedRect(GameManager.graphics, Layout.normalFill, Layout.normalBorder, 1, 1, this.width - 3, this.height - 3, false);
            }
        } else if (this.normalColor >>> 24 != 0) {
            GameManager.graphics.setColor(this.normalColor);
            GameManager.graphics.fillRoundRect(0, 0, this.width - 1, this.height - 1, 6, 6);
        }
    }

    @Override
    public void paintContent() {
        super.paintContent();
        if (this.mode == 1 && this.toggled) {
            GameManager.graphics.drawRegion(this.image, 0, this.imageRegion.size.top << 1, this.imageRegion.size.left, this.imageRegion.size.left, 0, this.scrollMode == 4 ? this.width - this.padding : 0, (this.contentSize.top - this.imageRegion.size.top) >> 1, this.scrollMode == 8 ? 20 : 24);
        }
    }

    @Override
    protected final void paintScrollBar() {
        if (this.borderWidth <= 0) {
            return;
        }
        if (this.borderColor >>> 24 != 0) {
            GameManager.graphics.setColor(this.borderColor);
        } else {
            GameManager.graphics.setColor(1917064);
        }
        GameManager.graphics.drawRoundRect(0, 0, this.width - 1, this.height - 1, 6, 6);
        GameManager.graphics.setColor(16777215);
        GameManager.graphics.drawRoundRect(1, 1, this.width - 3, this.height - 3, 6, 6);
    }

    @Override
    public void notifyListener() {
        super.notifyListener();
        if (this.mode == 1 && this.image != null) {
            this.imageRegion = new Rect(0, this.imageRegion.size.top, this.imageRegion.size);
        }
    }

    @Override
    public final void onLayout() {
        super.onLayout();
        if (this.mode == 1 && this.image != null) {
            this.imageRegion = new Rect(0, 0, this.imageRegion.size);
        }
    }

    public final void invoke(Object o) {
        if (this.mode == 1) {
            this.toggled = !this.toggled;
        }
    }
}
