/*
 * Lets the player pick clothing entries in a dialog whose three tabs all share one scrollable item
 * list, then sends the picks. init builds the tabs and list and must run before setItems. The
 * first setItems call after init then shows category 1 and selects tab 0. filterByCategory builds
 * one RoundButton per matching entry, with the entry's index in the full list as its command id.
 * invoke uses that id to toggle the entry, keeping at most one selection per count value. The use
 * command (id 10001) sends every selected entry's text and closes.
 */
import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class ClothingShop extends Dialog implements Callback {
    /**
     * Category 1 shows entries whose count is 7 or 8, category 2 shows 2, 4 or 6, and category 3
     * shows 3, 5 or 9.
     */
    private int mode;
    private TabPanel tabs;
    private LayoutPanel itemList;
    private RoundButton[] slots;
    private Vector items;
    private Image backgroundImage;
    private boolean loaded = false;
    private int selectedIndex;

    public final void setItems(Vector items) {
        itemList.clearChildren();
        items.size();
        this.items = items;
        // Later calls only clear the list and swap the data; the list stays empty until
        // filterByCategory runs again.
        if (!loaded) {
            filterByCategory(1);
            loaded = true;
            this.tabs.selectTab(0);
        }
    }

    public final void filterByCategory(int category) {
        this.mode = category;
        this.selectedIndex = 0;
        Vector filteredItems = new Vector();
        // The null check lets filtering run before any items arrive, giving zero slots.
        for (int i = 0; this.items != null && i < this.items.size(); i++) {
            Snapshot entry = (Snapshot) this.items.elementAt(i);
            if (this.mode == 1 && (entry.count == 7 || entry.count == 8)) {
                filteredItems.addElement(new Integer(i));
            }
            if (this.mode == 3 && (entry.count == 3 || entry.count == 5 || entry.count == 9)) {
                filteredItems.addElement(new Integer(i));
            }
            if (this.mode == 2 && (entry.count == 2 || entry.count == 4 || entry.count == 6)) {
                filteredItems.addElement(new Integer(i));
            }
        }
        this.slots = new RoundButton[filteredItems.size()];
        this.itemList.clearChildren();
        for (int i = 0; i < filteredItems.size(); i++) {
            this.slots[i] = new RoundButton(this);
            Integer index = (Integer) filteredItems.elementAt(i);
            // The index points into the full items Vector, not the filtered list, and doubles as
            // the slot's command id.
            this.slots[i].index = index.intValue();
            Snapshot entry = (Snapshot) this.items.elementAt(this.slots[i].index);
            // The entry's cellWidth field serves as the icon id that animatePosition loads.
            this.slots[i].imageId = entry.cellWidth;
            this.slots[i].toggled = entry.selected;
            this.slots[i].setBounds(0, 0, 47, 65);
            this.slots[i].padding = 0;
            this.slots[i].fireCommand = new MenuItem2(this.slots[i].index, "Chọn", this);
            this.itemList.addChild(this.slots[i]);
        }
        this.itemList.columns = 0;
        this.itemList.padding = 5;
        this.itemList.spacing = 5;
        this.itemList.setLayoutMode(2);
    }

    public final void animatePosition() {
        super.animatePosition();
        // Fetches icons lazily for slots with no image or a one-pixel-tall one; loaded is set only
        // after slots has been built.
        if (loaded) {
            for (int i = 0; i < this.slots.length; i++) {
                if (this.slots[i] != null && (this.slots[i].image == null || this.slots[i].image.getHeight() == 1)) {
                    this.slots[i].image = Resources.getIconImage(this.slots[i].imageId);
                }
            }
        }
    }

    /**
     * Frees cached resources and resets loaded, so the next setItems filters again.
     */
    public final void init() {
        Resources.clearCache();
        System.gc();
        loaded = false;
        this.leftCommand = new MenuItem2(10001, "Dùng", this);
        this.rightCommand = GameMenuScreen.cancelButton;
        // The 55 pixels left below the tabs hold the three detail lines paintBackground draws.
        this.tabs = new TabPanel(0, 0, width - 6, height - 6 - 55);
        this.tabs.tabBar.autoSize = true;
        this.itemList = new ColorPanel(this);
        this.itemList.setBounds(0, Layout.titleHeight, this.tabs.width, this.tabs.height - Layout.titleHeight);
        this.itemList.scrollableY = true;
        // All three tabs share itemList, so what they show depends only on the last
        // filterByCategory call.
        this.tabs.addTab("Quần áo", this.itemList);
        this.tabs.addTab("Thời trang", this.itemList);
        this.tabs.addTab("Phụ kiện", this.itemList);
        this.tabs.listener6 = new IncrementListener(this);
        addChild(this.tabs);
    }

    /**
     * Takes 4/5 by 6/7 of a landscape screen or 6/7 by 4/5 of a portrait one, centered; 240x320
     * gives 205x256 at (17, 32). Screens 176 wide or less use the full width, and those 220 tall
     * or less sit at the top, minus the title height. The dialog starts closed.
     */
    public ClothingShop() {
        ResourceLoader.load("/common");
        this.backgroundImage = ResourceLoader.loadImage(1);
        if (Display2.screenWidth > Display2.screenHeight) {
            this.width = (4 * Display2.screenWidth) / 5;
            this.height = (6 * Display2.screenHeight) / 7;
        } else {
            this.width = (6 * Display2.screenWidth) / 7;
            this.height = (4 * Display2.screenHeight) / 5;
        }
        this.posX = (Display2.screenWidth - this.width) >> 1;
        this.posY = (Display2.screenHeight - this.height) >> 1;
        if (Display2.screenWidth <= 176) {
            this.posX = 0;
            this.width = Display2.screenWidth;
        }
        if (Display2.screenHeight <= 220) {
            this.posY = 0;
            this.height = Display2.screenHeight - Layout.titleHeight;
        } else {
            // If centering leaves less than the title height above, the dialog moves down to leave
            // exactly that height free below it.
            int centerY = (Display2.screenHeight - this.height) >> 1;
            if (centerY < Layout.titleHeight) {
                this.posY = Display2.screenHeight - this.height - Layout.titleHeight;
            }
        }
        setBounds(this.posX, this.posY, this.width, this.height);
        this.closed = true;
    }

    public final void paintBackground() {
        Display2.graphics.setColor(16777215);
        Display2.graphics.fillRect(3, 3, this.width - 6, 20);
        Display2.graphics.setColor(16704931);
        Display2.graphics.fillRect(3, 23, this.width - 6, this.height - 23);
        // Details come from the entry at selectedIndex: its hint, a gender label (mode 0 or 1,
        // both for any other value) and its expiry.
        if (this.loaded && this.itemList.getChildCount() > 0 && this.itemList.visible) {
            Snapshot entry = (Snapshot) this.items.elementAt(this.selectedIndex);
            String name = entry.hint;
            Fonts.titleFont.drawText(Display2.graphics, name, 10, (height - 8) - 45, 20);
            byte gender = entry.mode;
            Fonts.titleFont.drawText(Display2.graphics,
                    new StringBuffer().append("Dành cho: ")
                    .append(gender == 1 ? "nữ" : gender == 0 ? "nam" : "nam,nữ").toString(), 10, (this.height - 8) - 30, 20);
            Fonts.titleFont.drawText(Display2.graphics, new StringBuffer().append("Hạn dùng: ").append(Packet.formatTime(entry.total)).toString(), 10,
                    (this.height - 8) - 15, 20);
        }
    }

    public final void invoke(Object arg) {
        MenuItem2 cmd = (MenuItem2) ((Object[]) arg)[0];
        if (cmd.id < 10000) {
            int idx = cmd.id;
            Snapshot entry = (Snapshot) this.items.elementAt(idx);
            // Entries whose mode differs from the owner's value are refused with an alert; mode -1
            // always passes.
            if (entry.mode != GameMenuScreen.gameCanvas.owner && entry.mode != -1) {
                GameMenuScreen.showOkAlert("Không dùng được đồ của người khác giới", false);
                return;
            }
            int k = 0;
            for (int i = 0; i < this.slots.length; i++) {
                if (this.slots[i].index == idx) {
                    k = i;
                    break;
                }
            }
            this.slots[k].toggled = !this.slots[k].toggled;
            if (this.slots[k].toggled) {
                // only one selected item per category
                for (int i = 0; i < this.slots.length; i++) {
                    if (i != k && this.slots[i].toggled) {
                        Snapshot other = (Snapshot) this.items.elementAt(this.slots[i].index);
                        // Entries with equal count fields count as one category; both the other
                        // slot and its entry are cleared.
                        if (other.count == entry.count) {
                            other.selected = false;
                            this.slots[i].toggled = false;
                        }
                    }
                }
            }
            // Keeping the entry flag in step lets filterByCategory restore toggled states later.
            entry.selected = this.slots[k].toggled;
            return;
        }
        switch (cmd.id) {
            case 10001:
                // Counts the selected entries first to size the array exactly, then collects their
                // texts in items order.
                int selectedCount = 0;
                for (int i = 0; i < this.items.size(); i++) {
                    Snapshot entry = (Snapshot) this.items.elementAt(i);
                    if (entry.selected)
                        selectedCount++;
                }
                String[] types = new String[selectedCount];
                int j = 0;
                for (int i = 0; i < this.items.size(); i++) {
                    Snapshot entry = (Snapshot) this.items.elementAt(i);
                    if (entry.selected) {
                        types[j++] = entry.text;
                    }
                }
                NetworkSender2.sendSelection(types);
                Resources.clearCache();
                System.gc();
                close();
                return;
        }
    }

    /**
     * Static accessors expose the private tabs, selection index and background image;
     * setSelectedIndex returns the index it stores.
     */
    static TabPanel getTabs(ClothingShop shop) {
        return shop.tabs;
    }

    static int setSelectedIndex(ClothingShop shop, int index) {
        shop.selectedIndex = index;
        return index;
    }

    static Image getBackgroundImage(ClothingShop shop) {
        return shop.backgroundImage;
    }
}
