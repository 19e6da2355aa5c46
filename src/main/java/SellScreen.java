import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class SellScreen extends Dialog implements Callback {
    // 1 = item list, 3 = sell quantity
    private int state;
    private MenuItem2 sellCommand;
    private MenuItem2 viewCommand;
    private MenuItem2 backCommand;
    private MenuItem2 closeCommand;
    private MenuItem2 chooseCommand;
    private MenuItem2 extraCommand;
    public Vector items;
    public CoordinatePacket selectedItem;
    private EmoticonFont font;
    private int totalValue;
    private int totalRevenue;
    private NumericField quantityStepper;
    private int totalQuantity;
    private GameContext owner;
    public boolean loaded;
    private Dialog waitScreen;
    private HudPanel timer;
    private int listWidth;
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
        final SellScreen self = this;
        self.sellCommand = new MenuItem2(0, "B\u00e1n t\u1ea5t c\u1ea3", self);
        self.viewCommand = new MenuItem2(1, "Xem", self);
        self.backCommand = new MenuItem2(2, "\u0110\u00f3ng", self);
        self.closeCommand = new MenuItem2(3, "\u0110\u00f3ng", self);
        self.chooseCommand = new HeaderCommand(self, 4, "Ch\u1ecdn", self);
        self.extraCommand = null;
        this.width = 192;
        if (this.width > Display2.screenWidth) {
            this.width = 160;
        }
        this.height = Display2.screenHeight - Layout.rowHeight - 20;
        this.height = Painter.alignToGrid(this.height);
        this.posX = Display2.centerX - (this.width >> 1);
        this.posY = Display2.screenHeight - Layout.rowHeight - this.height >> 1;
    }

    public final void onShow() {
        if (this.itemList != null) {
            this.itemList.selectedIndex = 0;
        }
        this.refreshItems();
    }

    public final void refreshItems() {
        this.state = 1;
        this.leftCommand = this.sellCommand;
        this.fireCommand = this.viewCommand;
        this.rightCommand = this.backCommand;
        final SellScreen self = this;
        self.totalValue = 0;
        if (self.items == null) {
            self.items = new Vector();
        }
        for (int size = self.items.size(), i = 0; i < size; ++i) {
            final CoordinatePacket packet = (CoordinatePacket) self.items.elementAt(i);
            self.totalValue += packet.sequence * packet.checksum;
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
                final SellScreen self = this;
                Display2.graphics.translate(self.posX, self.posY);
                self.listWidth = self.width - 8;
                Painter.drawPanel(4, 0, self.listWidth, self.headerHeight, false, g);
                GameImages.dataTableThird.drawText(g, "KHO", self.width >> 1, 2, 17);
                final String string = new StringBuffer().append("T\u1ed5ng gi\u00e1 tr\u1ecb: ").append(NumberUtil.formatNumber((long) self.totalValue))
                        .toString();
                final int textY = 2 + GameImages.dataTableThird.getHeight() + 4;
                final int iconX = GameImages.dataTableFifth.measureText(string) + 3 + 8;
                GameImages.dataTableFifth.drawText(g, string, 8, textY, 20);
                HudPanel.drawIcon(g, iconX, textY + (self.font.getHeight() >> 1), 6);
                Painter.drawBackground(0, self.headerHeight, self.width, self.height - self.headerHeight, g);
                g.setColor(Painter.fillColor);
                g.fillRect(5, self.headerHeight, self.listWidth - 2, 1);
                self.itemList.paint(g);
                break;
            }
            case 3: {
                final Graphics g = Display2.graphics;
                final SellScreen self = this;
                final int boxWidth = Display2.screenWidth - 20;
                final int boxHeight = Display2.screenHeight - Layout.rowHeight - 20;
                g.translate(Display2.screenWidth - boxWidth >> 1, Display2.screenHeight - boxHeight - Layout.rowHeight >> 1);
                final int fontHeight = self.font.getHeight();
                final int lineHeight = fontHeight + 6;
                Painter.drawBox(0, 0, boxWidth, boxHeight, g);
                final String label = self.selectedItem.caption;
                final int labelX = boxWidth - GameImages.dataTableFifth.measureText(label) >> 1;
                g.setColor(16777215);
                Painter.drawFilledFrame(labelX - 4, 5, self.font.measureText(label) + 8, fontHeight + 4, g);
                GameImages.dataTableFifth.drawText(g, label, labelX, 7, 0);
                int y = 7 + (4 + GameImages.dataTableFifth.getHeight());
                Painter.drawItemIcon(g, 5, y, self.selectedItem);
                y += 35;
                final CoordinatePacket packet = (CoordinatePacket) self.items.elementAt(self.itemList.selectedIndex);
                final String s = new StringBuffer().append("S\u1ed1 l\u01b0\u1ee3ng: ").append(packet.checksum).toString();
                self.font.drawText(g, s, 5, y, 0);
                final int priceY = y + lineHeight;
                final String s1 = new StringBuffer().append("Gi\u00e1 b\u00e1n m\u1ed7i \u0111\u01a1n v\u1ecb: ")
                        .append(self.selectedItem.sequence).toString();
                self.font.drawText(g, s1, 5, priceY, 0);
                HudPanel.drawIcon(g, 5 + (self.font.measureText(s1) + 5), priceY, 0);
                final int quantityY = priceY + lineHeight;
                final String s2 = "S\u1ed1 l\u01b0\u1ee3ng b\u00e1n: ";
                self.font.drawText(g, s2, 5, quantityY, 0);
                final int stepperX = 5 + (self.font.measureText(s2) + 5);
                final int stepperY = quantityY + (self.font.getHeight() - self.quantityStepper.height >> 1);
                self.quantityStepper.posX = stepperX;
                self.quantityStepper.posY = stepperY;
                self.quantityStepper.paint();
                final int totalY = stepperY + lineHeight;
                final String s3 = new StringBuffer().append("T\u1ed5ng ti\u1ec1n thu v\u1ec1: ")
                        .append(NumberUtil.formatNumber((long) self.totalRevenue)).toString();
                self.font.drawText(g, s3, 5, totalY, 0);
                HudPanel.drawIcon(g, 5 + (self.font.measureText(s3) + 5), totalY, 0);
                break;
            }
            default:
                break;
        }
        Display2.graphics.translate(-Display2.graphics.getTranslateX(), -Display2.graphics.getTranslateY());
        Display2.graphics.translate(translateX, translateY);
        Display2.graphics.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    public final boolean handleKey(final int n, final int kc) {
        if (n == 0) {
            final SellScreen self = this;
            switch (self.state) {
                case 1: {
                    self.itemList.handleKey(kc);
                    break;
                }
                case 3: {
                    switch (kc) {
                        case -2: {
                            if (self.quantityStepper.getIntValue() > 0) {
                                self.quantityStepper.setIntValue(self.quantityStepper.getIntValue() - 1);
                            }
                            break;
                        }
                        case -1: {
                            if (self.quantityStepper.getIntValue() < ((CoordinatePacket) self.items.elementAt(self.itemList.selectedIndex)).checksum) {
                                self.quantityStepper.setIntValue(self.quantityStepper.getIntValue() + 1);
                            }
                            break;
                        }
                        default: {
                            self.quantityStepper.handleKey(0, kc);
                            break;
                        }
                    }
                    self.totalRevenue = self.quantityStepper.getIntValue() * self.selectedItem.sequence;
                    break;
                }
                default:
                    break;
            }
            return true;
        }
        return false;
    }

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
            this.itemList.hasSelection = true;
        }
    }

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
                if (this.items != null && !this.items.isEmpty()) {
                    this.owner.showWaiting();
                    NetworkSender.getInstance().sendCode92();
                    return;
                }
                break;
            }
            case 1: {
                if (this.items != null && !this.items.isEmpty()) {
                    final SellScreen self = this;
                    this.state = 3;
                    self.leftCommand = self.closeCommand;
                    self.fireCommand = self.chooseCommand;
                    self.rightCommand = null;
                    self.selectedItem = (CoordinatePacket) self.items.elementAt(self.itemList.selectedIndex);
                    if (self.quantityStepper == null) {
                        self.quantityStepper = new NumericField(0, 0, GameImages.dataTableAlt.measureText("0000000000") + 10, Layout.rowHeight);
                    }
                    self.quantityStepper.setIntValue(1);
                    self.totalRevenue = self.quantityStepper.getIntValue() * self.selectedItem.sequence;
                    return;
                }
                break;
            }
            case 2: {
                this.close();
                return;
            }
            case 3: {
                this.refreshItems();
                return;
            }
            case 4: {
                final int intValue = this.quantityStepper.getIntValue();
                final Vector vector = new Vector();
                final MenuItem2 sellItem = new MenuItem2(40, "B\u00e1n", new ActionCallback(this, intValue));
                final MenuItem2 sellAllItem = new MenuItem2(41, "B\u00e1n h\u1ebft", this);
                vector.addElement(sellItem);
                vector.addElement(sellAllItem);
                this.owner.screen.showMenu(vector, 2);
                return;
            }
            case 41: {
                this.owner.showWaiting();
                NetworkSender.getInstance();
                NetworkSender.sendPair(this.selectedItem.imageId, this.selectedItem.checksum);
                break;
            }
            default:
                break;
        }
    }

    static Dialog waitScreenOf(final SellScreen sellScreen) {
        return sellScreen.waitScreen;
    }

    static GameContext ownerOf(final SellScreen sellScreen) {
        return sellScreen.owner;
    }
}
