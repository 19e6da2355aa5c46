/**
 * Scrollable panel with wraparound, drawn as a filled rounded rectangle under three nested rounded
 * outlines of shrinking radius on top of the base scroll bar. Only the cancel command (id 0) calls
 * back into invoke, which closes the current BaseScreen's menu through returnToMain. The select
 * and left commands carry no callback here. handleKey consumes key codes -3 and -4 outright,
 * returning true without passing them on, and hands every other key to LayoutPanel.
 */
public final class RoundedScreen extends LayoutPanel implements Callback {
    Widget list;
    public EmoticonFont font = Fonts.defaultFont;
    public EmoticonFont labelFont = Fonts.defaultFont;

    public RoundedScreen() {
        this.rightCommand = new MenuItem2(0, Strings.get("cancel"), this);
        this.fireCommand = new MenuItem2(2, Strings.get("select"), null);
        this.leftCommand = new MenuItem2(1, "", null);
        this.wrapAround = true;
        this.scrollableY = true;
        this.padding = Layout.defaultPadding;
        this.borderWidth = 3;
    }

    protected final void paintScrollBar() {
        super.paintScrollBar();
        Display2.graphics.setColor(2178663);
        Display2.graphics.drawRoundRect(0, 0, this.width - 1, this.height - 1, 6, 6);
        Display2.graphics.setColor(5929900);
        Display2.graphics.drawRoundRect(1, 1, this.width - 3, this.height - 3, 4, 4);
        Display2.graphics.setColor(1382431);
        Display2.graphics.drawRoundRect(2, 2, this.width - 5, this.height - 5, 3, 3);
    }

    public final void paintBackground() {
        Display2.graphics.setColor(Layout.backgroundColor);
        Display2.graphics.fillRoundRect(0, 0, this.width - 1, this.height - 1, 6, 6);
    }

    public static void returnToMain() {
        BaseScreen current = ((BaseScreen) Display2.getCurrentScreen());
        current.closeMenu();
    }

    public final boolean handleKey(int eventType, int keyCode) {
        // left and right keys are swallowed
        if (keyCode != -3 && keyCode != -4) {
            return super.handleKey(eventType, keyCode);
        }
        return true;
    }

    public final void invoke(Object arg) {
        MenuItem2 cmd = (MenuItem2) ((Object[]) arg)[0];
        switch (cmd.id) {
            case 0:
                returnToMain();
                return;
            default:
                return;
        }
    }
}
