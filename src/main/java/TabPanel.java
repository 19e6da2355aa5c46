/**
 * Splits its area into a horizontally scrolling SelectableList tab bar of height tabHeight and a
 * LayoutPanel content area 2 px below it. tabHeight is copied from Layout.tabHeight by cinitclone
 * at class initialization and zeroed by clears. addTab sizes a TabFrame to the wider label measure
 * of its two fonts plus twice its padding and places it after the last tab. For a non-null panel,
 * it also adds the panel disabled to the content area, widens the bar content, wires an
 * ActionForwarder and relays out. layoutChildren sets each tab's targetX as a running sum, using
 * the tabs' own widths when autoSize and an equal share otherwise.
 */
public final class TabPanel extends LayoutPanel
{
    private static int tabHeight;
    public Callback listener6;
    public SelectableList tabBar;
    public LayoutPanel contentArea;
    
    public TabPanel(final int x, final int y, final int width, final int height) {
        super(0, 0, width, height);
        this.scrollableX = false;
        this.scrollableY = false;
        this.tabBar = new SelectableList(0, 0, width, TabPanel.tabHeight);
        this.contentArea = new LayoutPanel(0, TabPanel.tabHeight + 2, width, height - TabPanel.tabHeight - 2);
        this.addChild(this.tabBar);
        this.addChild(this.contentArea);
        this.tabBar.selectionListener = new SelectionReset(this);
        this.tabBar.scrollableX = true;
    }
    
    public TabPanel() {
        this(0, 0, Display2.screenWidth, Display2.screenHeight);
    }
    
    public final void addTab(final String label, final Widget panel) {
        int ox = 0;
        if (this.tabBar.getChildCount() > 0) {
            final TabFrame f = (TabFrame)this.tabBar.children[this.tabBar.children.length - 1];
            ox = f.posX + f.width;
        }
        final TabFrame newTab = new TabFrame(label);
        newTab.setBounds(ox, 0, Math.max(newTab.font.measureText(label), newTab.altFont.measureText(label)) + (newTab.padding << 1), TabPanel.tabHeight);
        final Widget w = panel;
        final TabFrame item = newTab;
        this.checkIndex(0);
        if (w != null) {
            this.tabBar.addChild((Widget)item);
            w.setBounds(0, 0, this.contentArea.width - (this.contentArea.padding << 1), this.contentArea.height - (this.contentArea.padding << 1));
            this.contentArea.addChild(w);
            this.tabBar.columns = this.tabBar.getChildCount() + 1;
            final SelectableList tabBar = this.tabBar;
            tabBar.contentSize.x += item.width;
            w.enabled = false;
            item.listener = new ActionForwarder(this, item);
        }
        this.layoutChildren();
    }
    
    private void checkIndex(final int index) {
        if (index >= 0 && index <= this.contentArea.getChildCount()) {
            return;
        }
        throw new IndexOutOfBoundsException("Index: " + index);
    }
    
    public final int getSelectedIndex() {
        if (this.tabBar != null) {
            return this.tabBar.selectedIndex;
        }
        return -1;
    }
    
    public final void selectTab(int index) {
        this.checkIndex(index);
        this.tabBar.getChild(index).requestFocus();
    }
    
    protected final void paintScrollBar() {
        Display2.graphics.setColor(6990585);
        Display2.graphics.drawRect(0, this.tabBar.height, this.contentArea.width - 1, 1);
    }
    
    public final void paintBackground() {
        Display2.graphics.setColor(Layout.backgroundColor);
        Display2.graphics.fillRect(0, this.contentArea.posY, this.width, this.contentArea.height);
    }
    
    public final void notifyListener() {
        super.notifyListener();
        this.tabBar.requestFocus();
    }
    
    public final void layoutChildren() {
        if (this.tabBar.autoSize) {
            int x = 0;
            for (int i = 0; i < this.tabBar.children.length; ++i) {
                ((Widget)this.tabBar.children[i]).targetX = x;
                x += this.tabBar.children[i].width;
            }
        }
        else {
            // Tabs share the bar width equally
            for (int x = 0, i = 0; i < this.tabBar.children.length; ++i) {
                this.tabBar.children[i].width = (this.tabBar.width - 2 * (this.borderWidth + this.padding)) / this.tabBar.children.length;
                ((Widget)this.tabBar.children[i]).targetX = x;
                x += this.tabBar.children[i].width;
            }
        }
    }
    
    static {
        Static.regClass(38);
        cinitclone();
    }
    
    public static void cinitclone() {
        TabPanel.tabHeight = Layout.tabHeight;
    }
    
    public static void clears() {
        TabPanel.tabHeight = 0;
    }
}
