/*
 * Builds a tabbed panel: a horizontally scrolling SelectableList of FlatPanel tabs across the top
 * and a content container below, one content widget per tab. addItem appends a tab at the right
 * edge of the previous one and places its content, disabled, filling the content area;
 * layoutChildren then sets each tab's target x. The static titleHeight, read from Layout.tabHeight
 * at class load and again by cinitclone, sets the tab row height; clears zeroes it.
 */
package app.game;

public final class ItemListPanel extends Container
{
  private static int titleHeight;

  public Callback handler;

  public SelectableList itemList;

  public Container contentPane;

  static
  {
    Static.regClass(38);

    titleHeight = Layout.tabHeight;
  }

  public ItemListPanel(int x, int y, int width, int height)
  {
    super(0, 0, width, height);

    this.horizontalScroll = false;
    this.verticalScroll = false;

    this.itemList = new SelectableList(0, 0, width, titleHeight);

    // The content area starts two pixels below the tab row, the gap that paintOverlay draws
    // across.
    this.contentPane = new Container(0, titleHeight + 2, width, height - titleHeight - 2);

    addChild(this.itemList);
    addChild(this.contentPane);

    this.itemList.listener3 = new SelectionRefreshCallback(this);

    this.itemList.horizontalScroll = true;
  }

  public ItemListPanel()
  {
    this(0, 0, Display2.screenWidth, Display2.screenHeight);
  }

  public final void addItem(String title, Widget content)
  {
    int left = 0;

    if (this.itemList.getChildCount() > 0)
    {
      FlatPanel lastTab;
      left = (lastTab = (FlatPanel)this.itemList.children[this.itemList.children.length - 1]).posX + lastTab.width;
    }

    FlatPanel tab;
    (tab = new FlatPanel(title)).setBounds(left, 0, Math.max(tab.normalFont.stringWidth(title), tab.selectedFont.stringWidth(title)) + (tab.padding << 1), titleHeight);

    checkIndex(0);

    // With null content no tab is added, though layoutChildren still runs.
    if (content != null)
    {
      this.itemList.addChild(tab);

      content.setBounds(0, 0, this.contentPane.width - (this.contentPane.padding << 1), this.contentPane.height - (this.contentPane.padding << 1));
      this.contentPane.addChild(content);

      this.itemList.columns = (this.itemList.getChildCount() + 1);

      this.itemList.contentSize.size += tab.width;

      content.enabled = false;

      tab.listener = new SelectCallback(this, tab);
    }

    layoutChildren();
  }

  private void checkIndex(int index)
  {
    if ((index < 0) || (index > this.contentPane.getChildCount()))
      throw new IndexOutOfBoundsException(new StringBuffer().append("Index: ").append(index).toString());
  }

  public final int getSelectedIndex()
  {
    if (this.itemList != null) {
      return this.itemList.selectedIndex;
    }
    return -1;
  }

  public final void setSelectedIndex(int index)
  {
    checkIndex(index);

    this.itemList.getChild(index).requestFocus();
  }

  protected final void paintOverlay()
  {
    Display2.graphics.setColor(6990585);
    // drawRect outlines width+1 by height+1 pixels, so this covers exactly the content width and
    // the two rows between the tab row and the content area.
    Display2.graphics.drawRect(0, this.itemList.height, this.contentPane.width - 1, 1);
  }

  public final void paintBackground()
  {
    Display2.graphics.setColor(Layout.panelColor);
    Display2.graphics.fillRect(0, this.contentPane.posY, this.width, this.contentPane.height);
  }

  public final void notifyChange()
  {
    super.notifyChange();
    this.itemList.requestFocus();
  }

  public final void layoutChildren()
  {
    if (this.itemList.autoSize)
    {
      int x = 0;
      for (int i = 0; i < this.itemList.children.length; i++)
      {
        ((Widget)this.itemList.children[i]).targetX = x;

        x += this.itemList.children[i].width;
      }
    }
    else
    {
      int x = 0;
      // tabs share the list width equally
      for (int i = 0; i < this.itemList.children.length; i++)
      {
        this.itemList.children[i].width = ((this.itemList.width - 2 * (this.borderWidth + this.padding)) / this.itemList.children.length);

        ((Widget)this.itemList.children[i]).targetX = x;

        x += this.itemList.children[i].width;
      }
    }
  }

  public static void cinitclone()
  {
    titleHeight = Layout.tabHeight;
  }

  public static void clears()
  {
    titleHeight = 0;
  }
}
