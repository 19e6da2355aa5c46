/*
 * Shows a scrollable list of players, each row an icon, a name and a second line with the level
 * or, in mode 5, a formatted number; in mode 3 rows carry checkboxes for picking gift recipients.
 * setMode picks the title and soft keys, and loadAssets loads images and resets the cursor.
 * handleKey moves the cursor and calls clampScroll to set a scroll target, updateScroll eases the
 * offset toward it each tick, and paintList draws only the rows in view. Soft-key and menu
 * commands arrive through invoke, which sends network requests or hands control to the parent
 * FarmController.
 */
package app.game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GiftScreen extends GameScreen2 implements Callback
{
    /**
     * Rows to show; paintList and the commands cast each element to PlayerInfo2.
     */
    public Vector items;
    /**
     * Checkbox state for mode 3, indexed by row like items; it is public and this class never
     * assigns it, so it must be set before toggleSelection, countSelected or sendGift run, and
     * sendGift reads items at every checked index.
     */
    public boolean[] selected;
    private int margin;
    private int padding;
    /**
     * Static, so shared by every GiftScreen; set from the default icon height in the constructor
     * and zeroed by clears.
     */
    private static int itemHeight;
    /**
     * Index of the highlighted row; reset to 0 by loadAssets and wrapped at both ends by
     * handleKey.
     */
    private int cursor;
    private BitmapFont font;
    private String title;
    private Image background;
    private Image uncheckedIcon;
    private Image checkedIcon;
    private Image badgeIcon;
    private Image arrowIcon;
    /**
     * Chosen by setMode; paintList draws checkboxes only for 3 and a number line instead of the
     * level only for 5.
     */
    private int mode;
    private final MenuItem visitButton;
    private final MenuItem menuButton;
    private final MenuItem closeButton;
    /**
     * Set to an ItemListCallback when the list is refreshed in mode 1.
     */
    public Callback nextScreen;
    private FarmController parentScreen;
    private Blinker arrowPainter;
    private int rowWidth;
    private int viewHeight;
    /**
     * scrollTarget is where clampScroll wants the list, scrollOffset is the vertical shift
     * currently applied to every row, and scrollVelocity carries the sub-pixel remainder of the
     * easing in sixteenths.
     */
    private int scrollTarget;
    private int scrollOffset;
    private int scrollVelocity;
    private int scrollDelta;

    static
    {
        Static.regClass(20);
        cinitclone();
    }

    public GiftScreen(FarmController screen)
    {
        super(true);
        items = new Vector();
        margin = 10;
        arrowPainter = new Blinker();
        parentScreen = screen;
        // Full-screen defaults until loadAssets subtracts the margins.
        rowWidth = Display2.screenWidth;
        viewHeight = Display2.screenHeight;
        // Row height comes from the default icon, so each row occupies itemHeight plus 6 pixels.
        itemHeight = Resources.defaultIcon.getHeight();
        closeButton = new MenuItem(0, "\u0110\u00f3ng", this);
        // The close item (id 0) starts as the left soft key; visit (id 1) and menu (id 2) are kept
        // for setMode to place.
        leftButton = closeButton;
        font = Resources.listFont;
        visitButton = new MenuItem(1, "Th\u0103m n\u00f4ng tr\u1ea1i", this);
        menuButton = new MenuItem(2, "Menu", this);
        rightButton = menuButton;
    }

    private void buildMenu()
    {
        MenuItem[] menuItems = new MenuItem[4];
        menuItems[0] = new MenuItem(3, "T\u00ecm ki\u1ebfm", this);
        menuItems[1] = new MenuItem(4, "Xem t.tin", this);
        menuItems[2] = new MenuItem(5, "T\u1eb7ng qu\u00e0", this);
        menuItems[3] = new MenuItem(6, "C\u1eadp nh\u1eadt d.s\u00e1ch", this);
        Vector menuList = new Vector();
        // Starts at 1, so the list holds the entries with ids 4, 5 and 6 in that order.
        for (int i = 1; i < menuItems.length; i++)
        {
            menuList.addElement(menuItems[i]);
        }
        showList(menuList, 0);
    }

    public final void loadAssets()
    {
        ImageLoader.setBasePath(Resources.basePath);
        background = ImageLoader.loadImage(3);
        uncheckedIcon = ImageLoader.loadImage(1);
        checkedIcon = ImageLoader.loadImage(2);
        badgeIcon = ImageLoader.loadImage(51);
        arrowIcon = ImageLoader.loadImage(50);
        scrollOffset = 0;
        // rowWidth keeps the margin on both sides (a 240-pixel screen gives 220); viewHeight drops
        // topMargin twice, since padding equals topMargin.
        rowWidth = Display2.screenWidth - 2 * margin;
        padding = Layout.topMargin;
        viewHeight = Display2.screenHeight - Layout.topMargin - padding;
        // Every mode leaves cursor at 0 here.
        if (mode == 1 || mode == 3)
        {
            cursor = 0;
            if (cursor > items.size() - 1)
            {
                cursor = 0;
            }
        }
        else
        {
            cursor = 0;
        }
        // With cursor 0 and offset 0, clampScroll finds top -3 and sets the target to 3, so the
        // first row eases 3 pixels down.
        clampScroll();
    }

    /**
     * Sets scrollTarget so the cursor row, with 3 pixels of slack above, fits inside viewHeight;
     * it starts from the current offset, not the previous target.
     */
    private void clampScroll()
    {
        scrollTarget = scrollOffset;
        // Example: itemHeight 40 gives a 46-pixel step; cursor 5 at offset 0 gives top 227, and
        // with viewHeight 200 the bottom at 273 overshoots by 73, so the target becomes -73.
        int top = (itemHeight + 6) * cursor + scrollOffset - 3;
        int step = itemHeight + 6;
        // A row above the view raises the target by the overshoot, shifting rows down.
        if (top < 0)
        {
            scrollTarget -= top;
            return;
        }
        if (top + step > viewHeight)
        {
            scrollTarget -= top + step - viewHeight;
        }
    }

    public final void updateScroll()
    {
        super.updateScroll();
        GiftScreen gift = this;
        if (scrollOffset != gift.scrollTarget)
        {
            // Fixed-point easing in sixteenths that moves a quarter of the remaining gap per tick.
            // Example target 30 from 0: delta 120, velocity 120, offset moves 7 and velocity keeps
            // 8; next tick delta 92, velocity 100, offset moves 6.
            gift.scrollDelta = gift.scrollTarget - gift.scrollOffset << 2;
            gift.scrollVelocity += gift.scrollDelta;
            gift.scrollOffset += gift.scrollVelocity >> 4;
            // Keeps the low four bits as the carried fraction; with the arithmetic shift this also
            // holds for negative velocity (-120 moves -8 and keeps 8).
            gift.scrollVelocity &= 15;
        }
        // Rebuilt every tick so the counter follows the cursor: cursor 2 of 7 rows shows "(3/7)"
        // after the title.
        setTitle(new StringBuffer().append(title).append(" (").append(cursor + 1).append("/").append(items.size()).append(")").toString());
    }

    public final void paintList()
    {
        Graphics screen = Display2.graphics;
        screen.setColor(0);
        screen.fillRect(0, 0, Display2.screenWidth, Display2.screenHeight);
        screen.drawImage(background, 0, 0, 0);
        int tileX = 0;
        // One tile more than fits whole, so a 240-pixel screen with 32-pixel tiles draws 8 tiles
        // and covers the last partial gap.
        for (int row = 0; row < Display2.screenWidth / Resources.border.getWidth() + 1; row++)
        {
            screen.drawImage(Resources.border, tileX, 0, 0);
            tileX += Resources.border.getWidth();
        }
        // Clip to the band between the top and bottom margins, then move the origin to the top of
        // that band so row positions start at 0; the translate is undone at the end.
        screen.setClip(0, Layout.topMargin, Display2.screenWidth, Display2.screenHeight - (Layout.topMargin << 1));
        screen.translate(0, Layout.topMargin);
        int count = items.size();
        for (int row = 0; row < count; row++)
        {
            PlayerInfo2 item = (PlayerInfo2) items.elementAt(row);
            int minValue = item.minValue;
            int y;
            // Rows whose bottom is above the band are skipped; the first row starting below
            // viewHeight ends the loop, since later rows lie lower still.
            if ((y = (itemHeight + 6) * row + scrollOffset) + itemHeight >= 0)
            {
                if (y > viewHeight)
                {
                    break;
                }
                Image icon;
                // Falls back to the default icon when Assets has none for the row's minValue.
                if ((icon = Assets.getIcon(minValue)) == null)
                {
                    icon = Resources.defaultIcon;
                }
                if (mode == 3)
                {
                    int index = row;
                    PlayerInfo2 info = item;
                    int yy = y;
                    Image icon1 = icon;
                    Graphics graphics = screen;
                    GiftScreen gift = this;
                    if (selected[index])
                    {
                        // Anchor 6 is VCENTER|LEFT, centring the checkbox on the icon's middle;
                        // the icon and text move 16 pixels right to make room.
                        graphics.drawImage(gift.checkedIcon, gift.margin, yy + icon1.getHeight() / 2, 6);
                    }
                    else
                    {
                        graphics.drawImage(gift.uncheckedIcon, gift.margin, yy + icon1.getHeight() / 2, 6);
                    }
                    int textX = gift.margin + 16;
                    graphics.drawImage(icon1, textX, yy, 20);
                    // Text starts 43 pixels after the icon's left edge; the second line sits one
                    // font height plus 6 below the name.
                    gift.font.drawString(graphics, info.name, textX + 40 + 3, yy, 20);
                    gift.font.drawString(graphics, new StringBuffer().append("C\u1ea5p \u0111\u1ed9: ").append(info.width).toString(), textX + 40 + 3, yy + gift.font.getHeight() + 6, 20);
                    if (index == gift.cursor)
                    {
                        graphics.setColor(Widgets.borderColor);
                        // The cursor rectangle lies 3 pixels outside the row on every side.
                        graphics.drawRect(gift.margin - 3, yy - 3, gift.rowWidth + 5, itemHeight + 5);
                    }
                }
                else
                {
                    int index = row;
                    PlayerInfo2 info = item;
                    int yy = y;
                    Image icon1 = icon;
                    Graphics graphics = screen;
                    GiftScreen gift = this;
                    graphics.drawImage(icon1, gift.margin, yy, 20);
                    gift.font.drawString(graphics, info.name, gift.margin + 40 + 3, yy, 20);
                    if (gift.mode == 5)
                    {
                        // Mode 5 shows a formatted timestamp followed by a Blinker icon 5 pixels
                        // after the text, in place of the level line.
                        String s = Dice.formatNumber(info.timestamp);
                        gift.font.drawString(graphics, s, gift.margin + 40 + 3, yy + gift.font.getHeight() + 6, 20);
                        Blinker.drawIcon(graphics, gift.margin + 40 + 3 + gift.font.stringWidth(s) + 5, yy + gift.font.getHeight() + 6, 0);
                    }
                    else
                    {
                        gift.font.drawString(graphics, new StringBuffer().append("C\u1ea5p \u0111\u1ed9: ").append(info.width).toString(), gift.margin + 40 + 3, yy + gift.font.getHeight() + 6, 20);
                    }
                    if (index == gift.cursor)
                    {
                        graphics.setColor(Widgets.borderColor);
                        graphics.drawRect(gift.margin - 3, yy - 3, gift.rowWidth + 5, itemHeight + 5);
                    }
                    // The arrow is centred vertically in the row, 19 pixels in from the right end
                    // of rowWidth.
                    graphics.drawImage(gift.arrowIcon, gift.margin + gift.rowWidth - 16 - 3, yy + (itemHeight >> 1), 6);
                }
            }
        }
        screen.translate(0, -Layout.topMargin);
    }

    public final boolean handleKey(int action, int key)
    {
        // The base class gets the first chance; action 1 returns false so the key is not consumed,
        // while any other action counts as handled even for keys not listed.
        if (super.handleKey(action, key))
        {
            return true;
        }
        if (action == 1)
        {
            return false;
        }
        switch (key)
        {
            // -2 moves down and wraps to the first row, -1 moves up and wraps to the last; with no
            // rows, -2 leaves cursor at 0 and -1 sets it to -1.
            case -2:
                if (cursor < items.size() - 1)
                {
                    cursor++;
                }
                else
                {
                    cursor = 0;
                }
                clampScroll();
                break;

            case -1:
                if (cursor > 0)
                {
                    cursor--;
                }
                else
                {
                    cursor = items.size() - 1;
                }
                clampScroll();
                break;

            default:
                break;
        }
        return true;
    }

    /**
     * Sets the title and which MenuItems sit on the soft keys; only the fields named in each case
     * change, so mode 4 keeps whatever centre button an earlier mode left.
     */
    public final void setMode(int mode)
    {
        this.mode = mode;
        switch (mode)
        {
            case 1:
                title = "B\u1ea1n c\u1ee7a t\u00f4i";
                centerButton = visitButton;
                rightButton = menuButton;
                return;

            case 2:
            case 5:
                title = "Top ng\u01b0\u1eddi ch\u01a1i";
                rightButton = menuButton;
                centerButton = null;
                return;

            case 3:
                title = "Ch\u1ecdn b\u1ea1n \u0111\u1ec3 t\u1eb7ng";
                leftButton = closeButton;
                // Mode 3 builds fresh choose (id 7) and give (id 8) items each time it is set.
                centerButton = new MenuItem(7, "Ch\u1ecdn", this);
                rightButton = new MenuItem(8, "T\u1eb7ng", this);
                return;

            case 4:
                title = "B\u1ea1n \u0111\u1ec1 ngh\u1ecb";
                rightButton = menuButton;
                return;

            default:
                return;
        }
    }

    /**
     * Flips the checkbox under the cursor and undoes the check if more rows would be checked than
     * the inventory's getSelectedCount allows: with a limit of 2 and two rows checked, a third
     * check shows a message and is cleared.
     */
    private void toggleSelection()
    {
        if (selected != null)
        {
            selected[cursor] = !selected[cursor];
        }
        int selectedCount;
        if (selected[cursor] && (selectedCount = countSelected()) > parentScreen.inventory.getSelectedCount())
        {
            MainMenu.showInfo("S\u1ed1 l\u01b0\u1ee3ng kh\u00f4ng \u0111\u1ee7 \u0111\u1ec3 t\u1eb7ng.");
            selected[cursor] = false;
        }
    }

    private int countSelected()
    {
        int count = 0;
        for (int row = 0; row < selected.length; row++)
        {
            if (selected[row])
            {
                count++;
            }
        }
        return count;
    }

    /**
     * Gathers the name and code of each checked row in list order, builds a question naming the
     * chosen inventory item and every recipient, and opens a ConfirmDialog whose RestartAction
     * carries the item and the codes; with nothing checked it returns without a dialog.
     */
    private void sendGift()
    {
        ImageSprite selectedItem = parentScreen.inventory.getSelectedItem();
        int selectedCount;
        if ((selectedCount = countSelected()) == 0)
        {
            return;
        }
        String[] names = new String[selectedCount];
        int[] codes = new int[selectedCount];
        int filled = 0;
        for (int row = 0; row < selected.length; row++)
        {
            if (selected[row])
            {
                PlayerInfo2 info = (PlayerInfo2) items.elementAt(row);
                names[filled] = info.name;
                codes[filled] = info.code;
                filled++;
            }
        }
        String s = new StringBuffer().append("T\u1eb7ng ").append(selectedItem.label).append(" cho ").append(names[0]).toString();
        // Names after the first are joined with ", ", and the question ends with "?".
        for (int row = 1; row < selectedCount; row++)
        {
            s = new StringBuffer().append(s).append(", ").append(names[row]).toString();
        }
        String question = new StringBuffer().append(s).append("?").toString();
        ConfirmDialog dialog;
        showScreen(dialog = new ConfirmDialog(question, 0, new RestartAction(this, selectedItem, codes)));
    }

    /**
     * Drops the screen's image references, clears the Assets icon cache and hands the cursor
     * position back to the parent through setSelection.
     */
    public final void releaseImages()
    {
        background = null;
        uncheckedIcon = null;
        checkedIcon = null;
        badgeIcon = null;
        arrowIcon = null;
        Assets.clearCache();
        parentScreen.setSelection(cursor);
    }

    /**
     * args is an Object array whose first element is the MenuItem that fired, and its id picks the
     * action; ids 1, 4 and 5 skip their row-based step when the list is empty.
     */
    public final void invoke(Object args)
    {
        MenuItem item;
        switch ((item = (MenuItem) ((Object[]) args)[0]).id)
        {
            case 0:
                // Close runs GameResetTask on a new thread instead of the calling one.
                new Thread(new GameResetTask(this)).start();
                return;

            case 1:
                if (!items.isEmpty())
                {
                    // Visit shows the parent's list screen before sending the player's code.
                    showScreen(parentScreen.listScreen);
                    PlayerInfo2 info = (PlayerInfo2) items.elementAt(cursor);
                    NetSender.getInstance();
                    NetSender.sendCounter(info.code);
                }
                return;

            case 2:
                buildMenu();
                return;

            case 3:
                return;

            case 4:
            {
                if (!items.isEmpty())
                {
                    PlayerInfo2 info = (PlayerInfo2) items.elementAt(cursor);
                    NetworkSender.getInstance().sendValue(info.code);
                }
                parentScreen.closeMenu();
                return;

            }
            case 5:
                if (!items.isEmpty())
                {
                    PlayerInfo2 info = (PlayerInfo2) items.elementAt(cursor);
                    // Giving shows the parent's inventory when it is active, otherwise closes the
                    // menu and requests config; either way the inventory gets a SelectItemAction2
                    // listener bound to this player.
                    if (parentScreen.inventory.active)
                    {
                        showScreen(parentScreen.inventory);
                    }
                    else
                    {
                        parentScreen.closeMenu();
                        NetworkSender.getInstance();
                        NetworkSender.sendConfig();
                    }
                    parentScreen.inventory.setListener(new SelectItemAction2(this, info));
                    return;
                }
                return;

            case 6:
                // Refresh closes the menu, then sends the request for the current mode: start for
                // 1, mode bytes 90 or 91 for 2 or 5, stop for 3; mode 4 sends nothing.
                parentScreen.closeMenu();
                switch (mode)
                {
                    case 1:
                        NetworkSender.getInstance().sendStart();
                        nextScreen = new ItemListCallback(this);
                        return;

                    case 2:
                        NetworkSender.getInstance().sendMode((byte) 90);
                        return;

                    case 3:
                        NetworkSender.getInstance().sendStop();
                        break;

                    case 5:
                        NetworkSender.getInstance().sendMode((byte) 91);
                        break;

                    default:
                        break;
                }
                break;

            case 7:
                toggleSelection();
                return;

            case 8:
            {
                sendGift();
                break;

            }
            default:
                break;
        }
    }

    /**
     * Static accessor to the parent controller for classes that hold a GiftScreen.
     */
    static FarmController getParent(GiftScreen gift)
    {
        return gift.parentScreen;
    }

    public static void cinitclone()
    {
    }

    /**
     * Resets the shared itemHeight to 0 for every instance.
     */
    public static void clears()
    {
        itemHeight = 0;
    }
}
