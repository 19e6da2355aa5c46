/*
 * Modal dialog for selling warehouse items. It lists CoordinatePacket entries with their total
 * value and opens a per-item view where a quantity stepper sets how many to sell. State 1 shows
 * the list and state 3 the item view; paint, handleKey and animatePosition each branch on the
 * state, and the soft keys are rebound whenever it changes. The expected order is: items is set,
 * loadItems builds the list rows, then onShow resets the selection and recomputes totals. The
 * list-state methods dereference itemList, so loadItems must run first. Commands come back through
 * invoke: view enters state 3, choose offers a sell or sell-all menu, and sell requests go to
 * NetworkSender after owner.showWaiting.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Commands call back into invoke with an Object array whose first element is the pressed
 * MenuItem2.
 */
public final class SellScreen extends Dialog implements Callback {
    // 1 = item list, 3 = sell quantity
    private int state;
    private MenuItem2 sellCommand;
    private MenuItem2 viewCommand;
    private MenuItem2 backCommand;
    private MenuItem2 closeCommand;
    private MenuItem2 chooseCommand;
    private MenuItem2 extraCommand;
    /**
     * CoordinatePacket entries. In this code checksum acts as the held quantity and sequence as
     * the unit value: totals multiply the two, and the stepper is capped at checksum.
     */
    public Vector items;
    /**
     * Packet chosen by the view command; its sequence prices the sale in state 3.
     */
    public CoordinatePacket selectedItem;
    private EmoticonFont font;
    /**
     * Sum of sequence × checksum over all items, shown in the list header.
     */
    private int totalValue;
    /**
     * Stepper value × the selected item's sequence, recomputed after every key in state 3.
     */
    private int totalRevenue;
    private NumericField quantityStepper;
    private int totalQuantity;
    private GameContext owner;
    public boolean loaded;
    /**
     * Created lazily by getWaitScreen and then reused.
     */
    private Dialog waitScreen;
    /**
     * Ticked with the current time on every animatePosition call, whatever the state.
     */
    private HudPanel timer;
    /**
     * Set from width each time the list is painted.
     */
    private int listWidth;
    /**
     * Height of the list header; the list and background start below it.
     */
    private int headerHeight;
    private Scroller itemList;

    public SellScreen(final GameContext owner) {
        this.totalValue = 0;
        this.totalRevenue = 0;
        this.totalQuantity = 0;
        this.timer = new HudPanel();
        this.headerHeight = 44;
        this.owner = owner;
        this.font = GameImages.dataTableMain;
        this.font.measureText("000");
        this.sellCommand = new MenuItem2(0, "B\u00e1n t\u1ea5t c\u1ea3", this);
        this.viewCommand = new MenuItem2(1, "Xem", this);
        this.backCommand = new MenuItem2(2, "\u0110\u00f3ng", this);
        this.closeCommand = new MenuItem2(3, "\u0110\u00f3ng", this);
        this.chooseCommand = new HeaderCommand(this, 4, "Ch\u1ecdn", this);
        this.extraCommand = null;
        // Uses 192 px when the screen is wide enough, otherwise 160 px.
        this.width = 192;
        if (this.width > Display2.screenWidth) {
            this.width = 160;
        }
        // Fills the screen above the bottom row less 20 px, snapped to the painter's grid, and
        // centres the dialog in that area. On a 320 px screen with a 20 px row and a height of
        // 280, posY is (320-20-280)>>1 = 10.
        this.height = Display2.screenHeight - Layout.rowHeight - 20;
        this.height = Painter.alignToGrid(this.height);
        this.posX = Display2.centerX - (this.width >> 1);
        this.posY = Display2.screenHeight - Layout.rowHeight - this.height >> 1;
    }

    /**
     * Each showing starts at the top row and in list state.
     */
    public final void onShow() {
        if (this.itemList != null) {
            this.itemList.selectedIndex = 0;
        }
        this.refreshItems();
    }

    /**
     * Restores list state and its three commands, then recomputes both totals. For packets (5, 3)
     * and (10, 2) as (sequence, checksum), totalValue is 35 and totalQuantity is 5.
     */
    public final void refreshItems() {
        this.state = 1;
        this.leftCommand = this.sellCommand;
        this.fireCommand = this.viewCommand;
        this.rightCommand = this.backCommand;
        this.totalValue = 0;
        // A missing list is replaced by an empty vector, so the loops and later size checks need
        // no null test.
        if (this.items == null) {
            this.items = new Vector();
        }
        for (int size = this.items.size(), i = 0; i < size; ++i) {
            final CoordinatePacket packet = (CoordinatePacket) this.items.elementAt(i);
            this.totalValue += packet.sequence * packet.checksum;
        }
        this.sumQuantities();
    }

    private void sumQuantities() {
        this.totalQuantity = 0;
        if (this.items == null) {
            this.items = new Vector();
        }
        for (int size = this.items.size(), i = 0; i < size; ++i) {
            final CoordinatePacket packet = (CoordinatePacket) this.items.elementAt(i);
            this.totalQuantity += packet.checksum;
        }
    }

    /**
     * Updates only the component for the current state; in state 1 this needs itemList, which
     * loadItems creates.
     */
    public final void animatePosition() {
        switch (this.state) {
            case 1: {
                this.itemList.update();
                break;
            }
            case 3: {
                this.quantityStepper.animatePosition();
                break;
            }
            default:
                break;
        }
        this.timer.tick(System.currentTimeMillis());
    }

    public final void paint() {
        // Saves the caller's translation and clip, then draws from the screen origin with a
        // full-screen clip.
        final int translateX = Display2.graphics.getTranslateX();
        final int translateY = Display2.graphics.getTranslateY();
        final int clipX = Display2.graphics.getClipX();
        final int clipY = Display2.graphics.getClipY();
        final int clipWidth = Display2.graphics.getClipWidth();
        final int clipHeight = Display2.graphics.getClipHeight();
        Display2.graphics.translate(-Display2.graphics.getTranslateX(), -Display2.graphics.getTranslateY());
        Display2.graphics.setClip(0, 0, Display2.screenWidth, Display2.screenHeight);
        switch (this.state) {
            case 1: {
                final Graphics g = Display2.graphics;
                // List coordinates are relative to the dialog's top-left corner.
                Display2.graphics.translate(this.posX, this.posY);
                this.listWidth = this.width - 8;
                Painter.drawPanel(4, 0, this.listWidth, this.headerHeight, false, g);
                GameImages.dataTableThird.drawText(g, "KHO", this.width >> 1, 2, 17);
                final String string = new StringBuffer().append("T\u1ed5ng gi\u00e1 tr\u1ecb: ").append(NumberUtil.formatNumber((long) this.totalValue))
                        .toString();
                final int textY = 2 + GameImages.dataTableThird.getHeight() + 4;
                // The value icon follows the text: an 8 px left margin plus a 3 px gap after the
                // text width.
                final int iconX = GameImages.dataTableFifth.measureText(string) + 3 + 8;
                GameImages.dataTableFifth.drawText(g, string, 8, textY, 20);
                HudPanel.drawIcon(g, iconX, textY + (this.font.getHeight() >> 1), 6);
                Painter.drawBackground(0, this.headerHeight, this.width, this.height - this.headerHeight, g);
                g.setColor(Painter.fillColor);
                // One-pixel separator under the header.
                g.fillRect(5, this.headerHeight, this.listWidth - 2, 1);
                this.itemList.paint(g);
                break;
            }
            case 3: {
                final Graphics g = Display2.graphics;
                // The item view ignores the dialog bounds and uses a box 10 px inside each screen
                // edge, centred above the bottom row.
                final int boxWidth = Display2.screenWidth - 20;
                final int boxHeight = Display2.screenHeight - Layout.rowHeight - 20;
                g.translate(Display2.screenWidth - boxWidth >> 1, Display2.screenHeight - boxHeight - Layout.rowHeight >> 1);
                final int fontHeight = this.font.getHeight();
                final int lineHeight = fontHeight + 6;
                Painter.drawBox(0, 0, boxWidth, boxHeight, g);
                final String label = this.selectedItem.caption;
                // The caption is centred in the box, with a white frame reaching 4 px past it on
                // each side drawn behind it.
                final int labelX = boxWidth - GameImages.dataTableFifth.measureText(label) >> 1;
                g.setColor(16777215);
                Painter.drawFilledFrame(labelX - 4, 5, this.font.measureText(label) + 8, fontHeight + 4, g);
                GameImages.dataTableFifth.drawText(g, label, labelX, 7, 0);
                int y = 7 + (4 + GameImages.dataTableFifth.getHeight());
                Painter.drawItemIcon(g, 5, y, this.selectedItem);
                // Leaves 35 px below the item icon.
                y += 35;
                // The quantity is read from the row currently selected in the list.
                final CoordinatePacket packet = (CoordinatePacket) this.items.elementAt(this.itemList.selectedIndex);
                final String s = new StringBuffer().append("S\u1ed1 l\u01b0\u1ee3ng: ").append(packet.checksum).toString();
                this.font.drawText(g, s, 5, y, 0);
                final int priceY = y + lineHeight;
                final String s1 = new StringBuffer().append("Gi\u00e1 b\u00e1n m\u1ed7i \u0111\u01a1n v\u1ecb: ")
                        .append(this.selectedItem.sequence).toString();
                this.font.drawText(g, s1, 5, priceY, 0);
                HudPanel.drawIcon(g, 5 + (this.font.measureText(s1) + 5), priceY, 0);
                final int quantityY = priceY + lineHeight;
                final String s2 = "S\u1ed1 l\u01b0\u1ee3ng b\u00e1n: ";
                this.font.drawText(g, s2, 5, quantityY, 0);
                // The stepper is placed each frame just after its label and centred vertically on
                // the text line, so its position depends on the label width.
                final int stepperX = 5 + (this.font.measureText(s2) + 5);
                final int stepperY = quantityY + (this.font.getHeight() - this.quantityStepper.height >> 1);
                this.quantityStepper.posX = stepperX;
                this.quantityStepper.posY = stepperY;
                this.quantityStepper.paint();
                final int totalY = stepperY + lineHeight;
                final String s3 = new StringBuffer().append("T\u1ed5ng ti\u1ec1n thu v\u1ec1: ")
                        .append(NumberUtil.formatNumber((long) this.totalRevenue)).toString();
                this.font.drawText(g, s3, 5, totalY, 0);
                HudPanel.drawIcon(g, 5 + (this.font.measureText(s3) + 5), totalY, 0);
                break;
            }
            default:
                break;
        }
        // Removes all translation, reapplies the saved translation and restores the clip, leaving
        // the Graphics as the caller had it.
        Display2.graphics.translate(-Display2.graphics.getTranslateX(), -Display2.graphics.getTranslateY());
        Display2.graphics.translate(translateX, translateY);
        Display2.graphics.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    /**
     * Only n == 0 is handled, and in that case the key is reported as consumed in every state; any
     * other n returns false.
     */
    public final boolean handleKey(final int n, final int kc) {
        if (n == 0) {
            switch (this.state) {
                case 1: {
                    this.itemList.handleKey(kc);
                    break;
                }
                case 3: {
                    switch (kc) {
                        // Key -2 lowers the quantity but not below 0, key -1 raises it up to the
                        // selected row's checksum, and other keys go to the stepper itself.
                        case -2: {
                            if (this.quantityStepper.getIntValue() > 0) {
                                this.quantityStepper.setIntValue(this.quantityStepper.getIntValue() - 1);
                            }
                            break;
                        }
                        case -1: {
                            if (this.quantityStepper.getIntValue() < ((CoordinatePacket) this.items.elementAt(this.itemList.selectedIndex)).checksum) {
                                this.quantityStepper.setIntValue(this.quantityStepper.getIntValue() + 1);
                            }
                            break;
                        }
                        default: {
                            this.quantityStepper.handleKey(0, kc);
                            break;
                        }
                    }
                    // With a sequence of 250 and a stepper value of 3, this gives 750.
                    this.totalRevenue = this.quantityStepper.getIntValue() * this.selectedItem.sequence;
                    break;
                }
                default:
                    break;
            }
            return true;
        }
        return false;
    }

    /**
     * Builds the Scroller once, sized below the header and leaving a font line plus 10 px at the
     * bottom. Every call rebuilds its rows from items, and each row shows its packet with the
     * formatted checksum.
     */
    public final void loadItems() {
        if (this.itemList == null) {
            this.itemList = new Scroller(5, this.headerHeight + 5, this.width - 10, this.height - this.headerHeight - 5 - this.font.getHeight() - 10);
        }
        this.itemList.clearRows();
        if (this.items != null && !this.items.isEmpty()) {
            for (int size = this.items.size(), i = 0; i < size; ++i) {
                final CoordinatePacket packet = (CoordinatePacket) this.items.elementAt(i);
                final LabeledBox row = new LabeledBox();
                row.setItem(packet, NumberUtil.formatNumber((long) packet.checksum));
                this.itemList.addRow(row);
            }
            // Selection is switched on only when at least one row was added.
            this.itemList.hasSelection = true;
        }
    }

    /**
     * Message panel whose close command is a CloseWaitAction for this screen.
     */
    public final Dialog getWaitScreen() {
        if (this.waitScreen == null) {
            this.waitScreen = new MessagePanel("Xin ch\u1edd gi\u00e2y l\u00e1t...", Dialog.emptyCommand, Dialog.emptyCommand,
                    new MenuItem2("\u0110\u00f3ng", new CloseWaitAction(this)), 2);
        }
        return this.waitScreen;
    }

    public final void invoke(final Object o) {
        final MenuItem2 item = (MenuItem2) ((Object[]) o)[0];
        switch (item.id) {
            case 0: {
                // Sell-all sends request 92 after showing the owner's waiting state; with an empty
                // list nothing happens.
                if (this.items != null && !this.items.isEmpty()) {
                    this.owner.showWaiting();
                    NetworkSender.getInstance().sendCode92();
                    return;
                }
                break;
            }
            case 1: {
                if (this.items != null && !this.items.isEmpty()) {
                    // View switches to state 3 with the close and choose commands and no right
                    // command, selects the highlighted packet and starts the stepper at 1.
                    this.state = 3;
                    this.leftCommand = this.closeCommand;
                    this.fireCommand = this.chooseCommand;
                    this.rightCommand = null;
                    this.selectedItem = (CoordinatePacket) this.items.elementAt(this.itemList.selectedIndex);
                    if (this.quantityStepper == null) {
                        // The stepper is created once, wide enough for ten digits plus 10 px.
                        this.quantityStepper = new NumericField(0, 0, GameImages.dataTableAlt.measureText("0000000000") + 10, Layout.rowHeight);
                    }
                    this.quantityStepper.setIntValue(1);
                    this.totalRevenue = this.quantityStepper.getIntValue() * this.selectedItem.sequence;
                    return;
                }
                break;
            }
            case 2: {
                this.close();
                return;
            }
            case 3: {
                // Close from the item view returns to list state without rebuilding the rows.
                this.refreshItems();
                return;
            }
            case 4: {
                // The sell entry captures the current stepper value in its ActionCallback, so
                // later stepper changes do not affect it.
                final int intValue = this.quantityStepper.getIntValue();
                final Vector vector = new Vector();
                final MenuItem2 sellItem = new MenuItem2(40, "B\u00e1n", new ActionCallback(this, intValue));
                final MenuItem2 sellAllItem = new MenuItem2(41, "B\u00e1n h\u1ebft", this);
                vector.addElement(sellItem);
                vector.addElement(sellAllItem);
                // The menu is shown on the owner's screen.
                this.owner.screen.showMenu(vector, 2);
                return;
            }
            case 41: {
                // Sell-all for one item sends its imageId with the full checksum, not the stepper
                // value.
                this.owner.showWaiting();
                NetworkSender.getInstance();
                NetworkSender.sendPair(this.selectedItem.imageId, this.selectedItem.checksum);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Package-level accessors that expose the private wait screen and owner to other classes in
     * the package.
     */
    static Dialog waitScreenOf(final SellScreen sellScreen) {
        return sellScreen.waitScreen;
    }

    static GameContext ownerOf(final SellScreen sellScreen) {
        return sellScreen.owner;
    }
}
