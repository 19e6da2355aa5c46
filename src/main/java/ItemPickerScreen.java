/**
 * Dialog holding one focusable cell for each entry in EmoticonFont.smileyCodes, each showing its
 * slice of the shared smiley image and carrying its code as text. The dialog answers its own close
 * and select commands. On select, the chosen code is appended to a name input's text. That input
 * is the one passed in or, when none was given, the current screen's nameInput, which is then kept
 * as owner. The input is then refocused and added once to the current screen's elements.
 */
public final class ItemPickerScreen extends Dialog implements Callback {
    private NameInputScreen owner;

    public ItemPickerScreen(NameInputScreen owner) {
        this.owner = owner;
        this.rightCommand = new MenuItem2(-1, Strings.get("close"), this);
        Point size = new Point(EmoticonFont.smileyWidth, EmoticonFont.smileyWidth);
        this.fireCommand = new MenuItem2(-2, Strings.get("select"), this);
        for (int i = 0; i < EmoticonFont.smileyCodes.length; ++i) {
            MenuItem menuItem = new MenuItem(0);
            menuItem.padding = 2;
            this.borderWidth = 1;
            menuItem.width = EmoticonFont.smileyWidth + 4;
            menuItem.height = EmoticonFont.smileyWidth + 4;
            // Cell i shows the square slice starting at i*smileyWidth in the horizontal strip
            // image.
            menuItem.setImageRegion(EmoticonFont.smileyImage, new Rect(i * EmoticonFont.smileyWidth, 0, size));
            menuItem.text = EmoticonFont.smileyCodes[i];
            this.addChild(menuItem, false);
        }
        this.autoSize = true;
        this.columns = 5;
        this.setLayoutMode(2);
        this.posX = 1;
        this.targetX = 1;
        this.targetY = ((BaseScreen) Display2.getCurrentScreen()).layout.height - this.height - Layout.margin;
        // posY starts exactly one dialog height below targetY, at the layout bottom minus the
        // margin, while targetY leaves the whole dialog above that margin.
        this.posY = ((BaseScreen) Display2.getCurrentScreen()).layout.height - Layout.margin;
        this.scrollableY = true;
        this.wrapAround = true;
        this.getChild(0).requestFocus();
    }

    public final void paintBackground() {
        Display2.graphics.setColor(Layout.backgroundColor);
        Display2.graphics.fillRect(0, 0, Display2.screenWidth, Display2.screenHeight);
    }

    public final void invoke(Object o) {
        MenuItem2 command;
        // Commands arrive as an Object array whose first element is the MenuItem2; id -2 is select
        // and -1 is close.
        switch ((command = (MenuItem2) ((Object[]) o)[0]).id) {
            case -2: {
                this.close();
                // Closing comes first, so selecting with nothing focused just dismisses the
                // dialog.
                if (this.selectedChild == null) {
                    break;
                }
                // With no owner given, the current screen's nameInput is adopted; marking it added
                // first keeps the later step from inserting it into elements again.
                if (this.owner == null) {
                    if (((BaseScreen) Display2.getCurrentScreen()).nameInput != null) {
                        ((BaseScreen) Display2.getCurrentScreen()).nameInput.added = true;
                    }
                    this.owner = ((BaseScreen) Display2.getCurrentScreen()).nameInput;
                }
                this.owner.setText(this.owner.getPrefix() + ((MenuItem) this.selectedChild).text);
                this.owner.requestFocus();
                // The added flag makes sure the same input is placed in the screen's elements only
                // once.
                if (!this.owner.added) {
                    this.owner.added = true;
                    ((BaseScreen) Display2.getCurrentScreen()).elements.addElement(this.owner);
                    break;
                }
                break;
            }
            case -1: {
                this.close();
                break;
            }
        }
    }
}
