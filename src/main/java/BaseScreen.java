import java.util.Stack;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

// Screen base: a root LayoutPanel (layout), title and soft keys, a shared stack of modal dialogs,
// a popup menu (overlay) and a chat line (nameInput). Display2 calls update() and paintFrame() each frame
// and forwards keys (keyPressed/keyReleased -> handleKey(0|1, key)) and pointer events.
public class BaseScreen implements Callback {
    public static int pointerX;
    public static int pointerY;
    public static Dialog activeDialog;
    public static Vector dialogs;
    public static Stack backStack;
    public static Marquee lastLabel;
    private static int labelTime;
    public String title;
    public String screenId;
    public LayoutPanel layout;
    public MenuItem2 leftCommand;
    public MenuItem2 centerCommand;
    public MenuItem2 rightCommand;
    public MenuItem2 menuCommand;
    public boolean showBars;
    public Widget dragTarget;
    public Widget focused;
    public Slider activeSlider;
    public NameInputScreen nameInput;
    public RoundedScreen overlay;
    public Vector elements;
    private boolean softKeyPressed;
    private final Callback leftAction;
    private final Callback fireAction;
    private final Callback rightAction;
    private final MenuItem2 chatSendCommand;
    private final MenuItem2 chatCloseCommand;

    static {
        Static.regClass(23);
        // clears() sets the shared dialog list and back stack to null; cinitclone() must run again
        // before any screen uses them.
        cinitclone();
    }

    public BaseScreen() {
        this(false);
    }

    public BaseScreen(boolean showBars) {
        this.showBars = showBars;
        this.elements = new Vector();
        // The layout skips a bar at the top and one at the bottom, e.g. screen 320, bar 20: layout
        // at y 20, height 280.
        int bar = showBars ? Layout.barHeight : 0;
        this.layout = new LayoutPanel(0, bar, Display2.screenWidth, Display2.screenHeight - (bar << 1));
        // These three fire the left, centre and right soft key when the soft-key bar is tapped.
        this.leftAction = new ShiftBy6Action(this);
        this.fireAction = new ShiftBy5Action(this);
        this.rightAction = new ShiftBy7Action(this);
        // chat line, shown while nameInput.added; its text goes to sendMessage(String)
        this.nameInput = new NameInputScreen(2, Display2.screenHeight - (Layout.barHeight << 1) - 2, Display2.screenWidth - 4, Layout.barHeight);
        this.nameInput.hint = Strings.get("message");
        // invoke() tells these two apart by identity, not by the ids -20 and -21.
        this.chatSendCommand = new MenuItem2(-20, Strings.get("OK"), this);
        this.chatCloseCommand = new MenuItem2(-21, Strings.get("close"), this);
    }

    // ---- screens

    public void open(int anim) {
        open(anim, false);
    }

    public void open(int anim, boolean keepHistory) {
        BaseScreen previous = Display2.getCurrentScreen();
        // Only a different screen is pushed, so reopening the current screen never stacks itself.
        if (keepHistory && previous != null && previous != this) {
            backStack.push(previous);
        }
        // The dialog stack is shared by all screens, so it is emptied before another screen shows.
        show((Dialog) null);
        // Animation 1 starts the layout just past the right edge; update() animates it from there.
        if (anim == 1 && this.layout != null) {
            this.layout.posX = Display2.screenWidth;
        }
        // onEnter() runs before the screen is shown here, but after it in goBack().
        onEnter();
        Display2.show(this);
    }

    public void onEnter() {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    // close the popup menu or the top dialog; with neither, return to the previous screen
    public void goBack() {
        if (this.overlay != null) {
            closeMenu();
        } else if (activeDialog != null) {
            hidePanel(activeDialog);
        } else if (!backStack.isEmpty()) {
            BaseScreen previous = (BaseScreen) backStack.pop();
            Display2.show(previous);
            previous.onEnter();
        }
    }

    // ---- dialogs (one stack shared by all screens; the top one is modal)

    public static void show(Dialog dialog) {
        // Every dialog is dropped, not just the top one; null leaves the stack empty.
        dialogs.removeAllElements();
        activeDialog = null;
        if (dialog != null) {
            pushDialog(dialog);
        }
    }

    public static void pushDialog(Dialog dialog) {
        // Removing first moves a dialog already on the stack to the top instead of listing it
        // twice.
        dialogs.removeElement(dialog);
        dialogs.addElement(dialog);
        activeDialog = dialog;
        Widget target = dialog.findDeepestTarget();
        // Focus moves only if the dialog has a deeper target and some screen is current.
        if (target != dialog && Display2.getCurrentScreen() != null) {
            target.requestFocus();
        }
    }

    public void showPanel(Dialog dialog) {
        pushDialog(dialog);
    }

    public void hidePanel(Dialog dialog) {
        dialogs.removeElement(dialog);
        // The dialog below becomes modal; an empty stack leaves none. A dialog not on the stack
        // changes nothing else.
        activeDialog = dialogs.isEmpty() ? null : (Dialog) dialogs.lastElement();
    }

    public static void showNotification(String text) {
        // The single notice label is reused, so a new text replaces the one showing.
        if (lastLabel != null) {
            lastLabel.setText(text);
            lastLabel.width = Display2.screenWidth;
            lastLabel.targetY = 0;
        } else {
            Marquee label = new Marquee(text, Fonts.boldFont);
            label.fillMode = 1;
            label.setBounds(0, 0, Display2.screenWidth, label.height);
            // The label starts just above the screen, and targetY 0 slides it down.
            label.posY = 1 - label.height;
            lastLabel = label;
        }
        lastLabel.notifyListener();
        // Counted down once per update(); at 0 the label slides back up.
        labelTime = 60;
    }

    // ---- popup menu of MenuItem2 (anchor 0 above the left soft key, 1 above the right one, else centred)

    public void showMenu(Vector items, int anchor) {
        RoundedScreen menu = new RoundedScreen();
        int w = 0;
        for (int i = 0; i < items.size(); i++) {
            MenuItem item = new MenuItem((MenuItem2) items.elementAt(i));
            menu.addChild(item);
            if (item.width > w) {
                w = item.width;
            }
        }
        // Width is the widest item plus padding and border on both sides, e.g. 100 + 2*(4+1) =
        // 110, then capped at the screen less both margins.
        w += (menu.padding + menu.borderWidth) << 1;
        if (w > Display2.screenWidth - (Layout.margin << 1)) {
            w = Display2.screenWidth - (Layout.margin << 1);
        }
        menu.setBounds(0, 0, w, 0);
        menu.setLayoutMode(1);
        // The height is read only after the width is set and layout mode 1 is applied.
        int h = menu.height;
        // The menu may not be taller than the space between the two bars.
        int maxHeight = Display2.screenHeight - (Layout.barHeight << 1);
        if (h > maxHeight) {
            h = maxHeight;
        }
        int x;
        // By default the menu's bottom edge rests on the soft-key bar.
        int y = Display2.screenHeight - Layout.barHeight - h;
        if (anchor == 0) {
            x = Layout.margin;
        } else if (anchor == 1) {
            x = Display2.screenWidth - Layout.margin - w;
        } else {
            x = (Display2.screenWidth - w) >> 1;
            y = (Display2.screenHeight - h) >> 1;
        }
        menu.setBounds(x, y, w, h);
        // Starts below the screen and animates up to y.
        menu.posY = Display2.screenHeight;
        this.overlay = menu;
        // An empty menu gets no focus.
        if (menu.getChildCount() > 0) {
            menu.getChild(0).requestFocus();
        }
    }

    public void closeMenu() {
        this.overlay = null;
        Widget root = focusRoot();
        Widget leaf = root == null ? null : focusLeaf(root);
        // Focus falls back to the tree that now takes input; null when that tree has no deeper
        // focusable widget.
        this.focused = leaf == root ? null : leaf;
    }

    // ---- focus

    // the widget's chain gets the focus (visible) in its tree; the widget that loses it hears onLayout(),
    // the one that gains it notifyListener()
    public void focusWidget(Widget widget) {
        Widget root = widget;
        while (root.parent != null) {
            root = root.parent;
        }
        Widget old = focusLeaf(root);
        // Read before clearFocus() hides the whole tree, since visible serves as the focus mark.
        boolean hadFocus = old.visible;
        clearFocus(root);
        widget.propagateVisible(true);
        // Each ancestor selects the branch and scrolls to keep the widget's bounds in view.
        for (Widget node = widget; node.parent != null; node = node.parent) {
            node.parent.selectedChild = node;
            node.parent.clampScroll(node.posX, node.posY, node.width, node.height);
        }
        this.focused = widget;
        // Refocusing the same widget fires neither callback.
        if (old != widget) {
            if (hadFocus) {
                old.onLayout();
            }
            widget.notifyListener();
        }
    }

    private static void clearFocus(Widget widget) {
        widget.visible = false;
        if (widget instanceof LayoutPanel) {
            Widget[] children = ((LayoutPanel) widget).children;
            for (int i = 0; i < children.length; i++) {
                clearFocus(children[i]);
            }
        }
    }

    // the widget tree that gets the input: the menu, else the top dialog, else the layout
    private Widget focusRoot() {
        if (this.overlay != null) {
            return this.overlay;
        }
        if (activeDialog != null) {
            return activeDialog;
        }
        // While it is added, the chat line is modal, below the menu and dialogs.
        if (this.nameInput != null && this.nameInput.added) {
            return this.nameInput;
        }
        return this.layout;
    }

    private static Widget focusLeaf(Widget root) {
        Widget node = root;
        // Follows findFocusable(false) down and stops at a panel with no deeper child, so the root
        // itself may come back.
        while (node instanceof LayoutPanel) {
            Widget child = ((LayoutPanel) node).findFocusable(false);
            if (child == null || child == node) {
                break;
            }
            node = child;
        }
        return node;
    }

    // command of a soft key (-6 left, -5 fire, -7 right) for the focused widget; the screen's own ones under the layout
    private MenuItem2 softCommand(Widget root, Widget leaf, int key) {
        MenuItem2 cmd = null;
        if (leaf != null) {
            cmd = key == -5 ? leaf.getFireCommand() : key == -6 ? leaf.getLeftCommand() : leaf.getRightCommand();
        }
        // On the chat line left sends and right closes; fire keeps the widget's own command.
        if (root == this.nameInput && key != -5) {
            cmd = key == -6 ? this.chatSendCommand : this.chatCloseCommand;
        }
        // The screen's commands apply only when the layout has input; left falls back to
        // menuCommand.
        if (cmd == null && root == this.layout) {
            cmd = key == -5 ? this.centerCommand : key == -6 ? (this.leftCommand != null ? this.leftCommand : this.menuCommand) : this.rightCommand;
        }
        return cmd;
    }

    private void fire(Widget root, MenuItem2 cmd, Widget source) {
        // The menu closes before its command runs, so the command sees the screen without it.
        if (root == this.overlay) {
            closeMenu();
        }
        // Listeners get {command, source widget}; invoke() reads the command at index 0.
        cmd.fire(new Object[]{cmd, source});
    }

    // ---- keys: type 0 press, 1 release; commands act on release

    // the popup menu takes the keys; else the widgets first (their own commands, fields, lists), then
    // the soft-key command of the focused widget or of the screen; dialogs and the chat line are modal
    public boolean handleKey(int type, int key) {
        Widget root = focusRoot();
        if (root == null) {
            return false;
        }
        Widget leaf = focusLeaf(root);
        // Soft keys act only on release; their presses go to the widgets like any key.
        boolean softKey = type == 1 && (key == -5 || key == -6 || key == -7);
        // In the menu, soft-key releases skip the widgets and go straight to a command.
        if (!(softKey && root == this.overlay) && root.handleKey(type, key)) {
            return true;
        }
        if (softKey) {
            MenuItem2 cmd = softCommand(root, leaf, key);
            if (cmd != null) {
                // Cleared so a later pointer release on this widget does not fire as well.
                leaf.pressed = false;
                fire(root, cmd, leaf);
                return true;
            }
        }
        // Unused keys still count as handled while the menu, a dialog or the chat line has input,
        // keeping them modal.
        return root != this.layout;
    }

    public boolean keyPressed(int key) {
        return handleKey(0, key);
    }

    public boolean keyReleased(int key) {
        return handleKey(1, key);
    }

    // ---- pointer

    private boolean inSoftKeyBar(int y) {
        // The bottom bar acts as soft keys only when some command would show there; otherwise taps
        // reach the widgets.
        if (y < Display2.screenHeight - Layout.barHeight) {
            return false;
        }
        Widget root = focusRoot();
        Widget leaf = root == null ? null : focusLeaf(root);
        return softCommand(root, leaf, -6) != null || softCommand(root, leaf, -5) != null || softCommand(root, leaf, -7) != null;
    }

    public void pointerPressed(int x, int y) {
        pointerX = x;
        pointerY = y;
        this.dragTarget = null;
        // A press in the bar is kept for the release, which fires only if it also lands in the
        // bar.
        this.softKeyPressed = inSoftKeyBar(y);
        if (this.softKeyPressed) {
            return;
        }
        Widget root = focusRoot();
        // A tap outside the menu closes it and is used up.
        if (root == this.overlay && !root.containsPoint(x, y)) {
            closeMenu();
            return;
        }
        // a closable dialog goes away on a tap beside it
        if (root == activeDialog && activeDialog.closed && !root.containsPoint(x, y)) {
            hidePanel(activeDialog);
            return;
        }
        if (root != null && root.containsPoint(x, y)) {
            root.pointerPressed(x, y);
        }
    }

    public void pointerReleased(int x, int y) {
        if (this.softKeyPressed) {
            this.softKeyPressed = false;
            // Thirds of the width pick the key, e.g. width 240: x below 80 left, above 160 right,
            // else fire.
            if (inSoftKeyBar(y)) {
                (x < Display2.screenWidth / 3 ? this.leftAction : x > (Display2.screenWidth << 1) / 3 ? this.rightAction : this.fireAction).invoke(null);
            }
            return;
        }
        this.activeSlider = null;
        // A drag ends with the drag target's own release and fires no command.
        if (this.dragTarget != null) {
            this.dragTarget.pointerReleased(x, y);
            this.dragTarget = null;
            return;
        }
        Widget root = focusRoot();
        if (root == null) {
            return;
        }
        Widget leaf = focusLeaf(root);
        // Only a press that landed on the focused widget can fire on release.
        if (leaf.pressed) {
            MenuItem2 cmd = leaf.getFireCommand();
            if (root == this.overlay) {
                leaf.pressed = false;
                // A menu item fires only when the release is still inside it.
                if (cmd != null && leaf.containsPoint(x, y)) {
                    fire(root, cmd, leaf);
                }
            } else if (!leaf.pointerReleased(x, y) && cmd != null && leaf.fireCommand == null && leaf.containsPoint(x, y)) {
                fire(root, cmd, leaf);
            }
        }
    }

    public void pointerDragged(int x, int y) {
        if (this.activeSlider != null) {
            this.activeSlider.pointerDragged(x, y);
        } else if (this.dragTarget != null) {
            this.dragTarget.pointerDragged(x, y);
        } else if (!this.softKeyPressed) {
            Widget root = focusRoot();
            if (root != null) {
                focusLeaf(root).pointerDragged(x, y);
            }
        }
    }

    public boolean handleDrag(int dx, int dy) {
        return false;
    }

    // the screen's own commands: the chat line's send and close
    public void invoke(Object data) {
        MenuItem2 cmd = (MenuItem2) ((Object[]) data)[0];
        if (cmd == this.chatSendCommand) {
            // The text is trimmed and the line cleared and hidden before sending; blank text sends
            // nothing.
            String text = this.nameInput.getText().trim();
            this.nameInput.setText("");
            this.nameInput.added = false;
            if (text.length() > 0) {
                sendMessage(text);
            }
        } else if (cmd == this.chatCloseCommand) {
            this.nameInput.added = false;
        }
    }

    // chat text typed on this screen; screens with chat send it
    public void sendMessage(String text) {
    }

    // ---- frame

    public void update() {
        if (this.layout != null) {
            this.layout.animatePosition();
        }
        for (int i = 0; i < this.elements.size(); i++) {
            ((Widget) this.elements.elementAt(i)).animatePosition();
        }
        if (this.overlay != null) {
            this.overlay.animatePosition();
        }
        for (int i = 0; i < dialogs.size(); i++) {
            ((Dialog) dialogs.elementAt(i)).animatePosition();
        }
        for (int i = Tooltip.activeTooltips.size(); --i >= 0;) {
            ((Tooltip) Tooltip.activeTooltips.elementAt(i)).animatePosition();
        }
        if (lastLabel != null) {
            // Counts 60 updates from showNotification(), then sends the label just above the top
            // edge.
            if (labelTime > 0 && --labelTime == 0) {
                lastLabel.targetY = -lastLabel.height - 2;
            }
            lastLabel.animatePosition();
        }
    }

    // one frame, called by Display2.paint: background, the screen's own drawing (paint), its widgets,
    // the soft-key labels, then the dialogs, the popup menu, tooltips and notice on top
    public void paintFrame() {
        Graphics g = Display2.graphics;
        g.setClip(0, 0, Display2.screenWidth, Display2.screenHeight);
        paintBackground();
        paint();
        // paint() may leave the translation and clip changed, so both are reset before the widgets
        // draw.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClip(0, 0, Display2.screenWidth, Display2.screenHeight);
        // Drawing order is stacking order: whatever is drawn later lies on top.
        if (this.layout != null) {
            this.layout.paint();
        }
        for (int i = 0; i < this.elements.size(); i++) {
            ((Widget) this.elements.elementAt(i)).paint();
        }
        if (this.nameInput != null && this.nameInput.added) {
            this.nameInput.paint();
        }
        paintLabels();
        for (int i = 0; i < dialogs.size(); i++) {
            ((Dialog) dialogs.elementAt(i)).paint();
        }
        if (this.overlay != null) {
            this.overlay.paint();
        }
        for (int i = 0; i < Tooltip.activeTooltips.size(); i++) {
            ((Tooltip) Tooltip.activeTooltips.elementAt(i)).paint();
        }
        if (lastLabel != null) {
            lastLabel.paint();
        }
    }

    // the screen's own drawing between background and widgets; here the title bar
    public void paint() {
        if (this.showBars) {
            paintTitle();
        }
    }

    public void paintBackground() {
        Display2.graphics.setColor(Layout.backgroundColor);
        Display2.graphics.fillRect(0, 0, Display2.screenWidth, Display2.screenHeight);
    }

    // a screen without a title (the game tables) draws its own top line there
    public void paintTitle() {
        Graphics g = Display2.graphics;
        // A null title draws nothing, not even the bar.
        if (this.title != null) {
            g.setColor(0x1d4f8c);
            g.fillRect(0, 0, Display2.screenWidth, Layout.barHeight);
            Fonts.boldFont.drawText(g, this.title, Display2.centerX, (Layout.barHeight - Fonts.boldFont.getHeight()) >> 1, Graphics.TOP | Graphics.HCENTER);
        }
    }

    // soft-key bar: the labels of the commands the soft keys would fire now
    public void paintLabels() {
        Widget root = focusRoot();
        Widget leaf = root == null ? null : focusLeaf(root);
        MenuItem2 left = softCommand(root, leaf, -6);
        MenuItem2 fire = softCommand(root, leaf, -5);
        MenuItem2 right = softCommand(root, leaf, -7);
        // With no command for any soft key, no bar is drawn.
        if (left == null && fire == null && right == null) {
            return;
        }
        Graphics g = Display2.graphics;
        int top = Display2.screenHeight - Layout.barHeight;
        g.setColor(0x1d4f8c);
        g.fillRect(0, top, Display2.screenWidth, Layout.barHeight);
        int y = top + ((Layout.barHeight - Fonts.boldFont.getHeight()) >> 1);
        if (left != null && left.label != null) {
            Fonts.boldFont.drawText(g, left.label, 2, y, Graphics.TOP | Graphics.LEFT);
        }
        if (fire != null && fire.label != null) {
            Fonts.boldFont.drawText(g, fire.label, Display2.centerX, y, Graphics.TOP | Graphics.HCENTER);
        }
        if (right != null && right.label != null) {
            Fonts.boldFont.drawText(g, right.label, Display2.screenWidth - 2, y, Graphics.TOP | Graphics.RIGHT);
        }
    }

    public static void cinitclone() {
        dialogs = new Vector();
        backStack = new Stack();
        activeDialog = null;
    }

    public static void clears() {
        // After this, statics must be rebuilt by cinitclone() before use.
        dialogs = null;
        backStack = null;
        activeDialog = null;
        lastLabel = null;
    }
}
