/*
 * Builds one of three screens, picked once in the constructor by the static screenState: 0 is a
 * profile form filled from the static userInfo, 1 is a wall of threads with paged comment lists
 * under a post box, and 2 is a paged friend list. Network replies come back through setThreads,
 * refreshMessages, clearThreadComments, removeSelectedThread, setFriends and removeTargetFriend,
 * and each of these rebuilds the panels it affects. Most buttons and menu entries are MenuItem2
 * commands that target this screen, and invoke routes them by numeric id to checks and
 * NetworkSender2 requests. Static state such as viewOwn, selectedThreadId, pageIndex and
 * pageOffset must be set before the constructor or handler that reads it runs.
 */
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * invoke receives either a byte array of image data from the camera started in case 3, or an
 * Object array whose element 0 is the fired MenuItem2 and whose element 1 is the widget that fired
 * it.
 */
public final class ProfileScreen extends BaseScreen implements Callback {
    /**
     * A single shared profile. populateProfile and update read it, and cases 4, 6–8 and 34 write
     * into it before saveProfile sends it.
     */
    public static PlayerProfile userInfo;
    /**
     * Exists only in wall state. This is the post text box, and its right command fires id 16,
     * which posts its trimmed text.
     */
    private NameInputScreen messageBox;
    /**
     * Exists only in profile state. It fires changeCommand (id 3) to start the camera, and
     * populateProfile sets its command to null on a read-only page.
     */
    private MenuItem avatarView;
    /**
     * Exists only in wall state. It is the avatar widget that setThreads places next to the post
     * box inside chatLayout.
     */
    private MenuItem chatInput;
    private MenuItem shareButton;
    private Marquee fullNameLabel;
    private Marquee accountLabel;
    private NameInputScreen fullNameField;
    private NameInputScreen nicknameField;
    private Marquee yearLabel;
    private Marquee addressLabel;
    private Marquee idNumberLabel;
    private Marquee phoneLabel;
    private Marquee emailLabel;
    private MenuItem genderField;
    private NameInputScreen yearField;
    private NameInputScreen addressField;
    private NameInputScreen idNumberField;
    private NameInputScreen phoneField;
    private MenuItem locationField;
    private NameInputScreen emailField;
    /**
     * invoke switches on the ids given to these commands. Pager buttons also get fresh commands
     * made on the fly with ids 30–33, 39 and 40, or -1, which no case handles.
     */
    private MenuItem2 changePasswordCommand;
    private MenuItem2 changeCommand;
    private MenuItem2 okCommand;
    private MenuItem2 editCommand;
    private MenuItem2 saveCommand;
    private MenuItem2 cancelCommand;
    private MenuItem2 nameCommand;
    private MenuItem2 phoneCommand;
    private MenuItem2 unknownCommand;
    private MenuItem2 reenterCommand;
    private MenuItem2 likeCommand;
    private MenuItem2 commentCommand;
    private MenuItem2 submitCommentCommand;
    private MenuItem2 shareCommand;
    private MenuItem2 likeOffCommand;
    private MenuItem2 deleteCommand;
    private MenuItem2 deleteAllCommand;
    private MenuItem2 likersCommand;
    private MenuItem2 actionCommand;
    private MenuItem2 closeCommand;
    private MenuItem2 addFriendCommand;
    private MenuItem2 confirmCommand;
    private MenuItem2 addContactCommand;
    private MenuItem2 okSendCommand;
    private MenuItem2 visitCommand;
    private MenuItem2 deleteFriendCommand;
    private MenuItem2 sendMessageCommand;
    private MenuItem2 okMessageCommand;
    private MenuItem2 updateCommand;
    private MenuItem2 acceptCommand;
    private MenuItem2 rejectCommand;
    private MenuItem2 inviteCommand;
    /**
     * Used as the height of every profile text field, not as a width. The constructor sets it to
     * 20.
     */
    private int fieldWidth;
    /**
     * This many comments in a reply (3) advances the thread's comment page counter and shows the
     * comment pager.
     */
    private static byte minThreshold;
    /**
     * Number of wall threads counted as a full page (10). Only a full page turns on the next-page
     * button.
     */
    private static byte pageSize;
    /**
     * Friends per page (10). It is multiplied by pageOffset to give the row offset sent to
     * requestFriends, so pageOffset 2 sends 20.
     */
    private static byte pageLimit;
    public static byte stateDefault;
    public static byte stateFriend;   // screenState 1: the wall (threads and comments)
    public static byte statePending;  // screenState 2: friend lists
    public static byte stateNone;
    public static byte viewSelf;      // viewOwn == viewSelf (1): someone else's page, read-only
    public static byte viewOwn;       // 0: my own page
    public static byte screenState;   // 0 profile, stateFriend wall, statePending friend lists
    /**
     * Threads of the current wall page. Each thread's rank is its id, and index i here matches
     * child i of the thread list that setThreads builds.
     */
    private Vector threads = new Vector();
    /**
     * Comments from the last refresh. refreshMessages compares by identity, so passing the same
     * Vector again changes nothing.
     */
    private Vector messages = new Vector();
    /**
     * Current friend list page. Each ListItem's badgeIndex is the user id that cases 21, 23, 28
     * and 29 send.
     */
    private Vector friends = new Vector();
    public static int selectedThreadId;   // focused wall post
    public static int selectedMessageId;  // focused comment (-1: none)
    public int targetId;      // user id of the focused post/comment author or friend
    public boolean isFriend;  // that user is my friend
    /**
     * Set in case 42 from the chosen row and used by case 43 when the message is sent. Case 43
     * then always clears it.
     */
    private String recipientName;
    /**
     * Wall page number. It is static, so it keeps its value when a new ProfileScreen is built to
     * show the next page.
     */
    private static int pageIndex;
    public static int friendListType;  // 0 friends, myListType (1) requests to me, friendLimit (2) requests I sent
    public static int pendingCount;
    public static int myListType;
    public static int friendLimit;
    /**
     * Friend list page number. Cases 39 and 40 move it, and it never goes below 0.
     */
    private static int pageOffset;
    /**
     * True when the last friend page was full, which turns on the next-page button.
     */
    private static boolean hasMore;
    /**
     * paddingX and paddingY (36 and 42) are the width and height given to the avatar widgets.
     * paddingX also shifts the post box right.
     */
    private static byte paddingX;
    private static byte paddingY;
    /**
     * Like, post and comment (cases 11, 16 and 17) go ahead only while this is -1. Any other value
     * shows the wait message with waitSeconds.
     */
    private int loadingState;
    private static int waitSeconds;
    private LayoutPanel chatLayout;
    private LayoutPanel profileLayout;
    private LayoutPanel friendListLayout;
    private LayoutPanel conversationLayout;
    /**
     * Set to userInfo.slot just before the next wall page is requested in case 30.
     */
    public static int lastRequestId;
    /**
     * These three hold the EmoticonFont settings as they were at construction, so restoreEmoticons
     * can undo applyEmoticons.
     */
    private int savedFontSize;
    private Image savedImage;
    private String[] savedLabels;

    static {
        // The static fields take their starting values from cinitclone, and clears resets them to
        // zero or null.
        Static.regClass(21);
        cinitclone();
    }

    /**
     * Builds the commands that every state uses, then only the widgets for the current
     * screenState. Widgets that belong to the other states stay null, so their handlers must only
     * fire in their own state.
     */
    public ProfileScreen() {
        super(true);
        // -1 means no target user is picked yet. Cases 20 and 21 then take the user from the
        // focused or firing row.
        this.targetId = -1;
        this.isFriend = false;
        this.recipientName = "";
        this.loadingState = -1;
        // Takes a copy of the global emoticon settings before applyEmoticons can replace them.
        this.savedFontSize = EmoticonFont.smileyWidth;
        this.savedImage = EmoticonFont.smileyImage;
        this.savedLabels = EmoticonFont.smileyCodes;
        this.screenId = "PROFILE";
        this.closeCommand = new MenuItem2(1, Strings.get("close"), this);
        this.menuCommand = new MenuItem2(2, Strings.get("menu"), this);
        this.changeCommand = new MenuItem2(3, Strings.get("change"), this);
        this.okCommand = new MenuItem2(4, Strings.get("OK"), this);
        this.editCommand = new MenuItem2(5, Strings.get("edit"), this);
        this.nameCommand = new MenuItem2(6, Strings.get("nam"), this);
        this.phoneCommand = new MenuItem2(7, Strings.get("nu"), this);
        this.unknownCommand = new MenuItem2(8, Strings.get("noknow"), this);
        // Ids 20 and 50 have the same label. 20 opens the message prompt and 50, that prompt's
        // confirm, sends the friend request.
        this.addFriendCommand = new MenuItem2(20, "K\u1ebft b\u1ea1n", this);
        this.confirmCommand = new MenuItem2(50, "K\u1ebft b\u1ea1n", this);
        this.visitCommand = new MenuItem2(21, "Th\u0103m b\u1ea1n", this);
        this.deleteFriendCommand = new MenuItem2(23, "X\u00f3a b\u1ea1n", this);
        this.okSendCommand = new MenuItem2(24, "OK", this);
        this.acceptCommand = new MenuItem2(28, "Ch\u1ea5p nh\u1eadn", this);
        this.rejectCommand = new MenuItem2(29, "T\u1eeb ch\u1ed1i", this);
        this.saveCommand = new MenuItem2(34, "L\u01b0u", this);
        this.cancelCommand = new MenuItem2(35, "H\u1ee7y", this);
        this.changePasswordCommand = new MenuItem2(37, Strings.get("changepw"), this);
        this.addContactCommand = new MenuItem2(41, "Th\u00eam b\u1ea1n", this);
        this.sendMessageCommand = new MenuItem2(42, "G\u1eedi tin", this);
        this.okMessageCommand = new MenuItem2(43, "OK", this);
        this.reenterCommand = new MenuItem2(51, "Nh\u1eadp l\u1ea1i", this);
        // screenState is read only here. Changing it later does not rebuild this screen, so
        // callers set it before construction.
        switch (screenState) {
            case 0: {
                title = "Th\u00f4ng tin c\u00e1 nh\u00e2n";
                this.yearLabel = new Marquee(Strings.get("year"));
                this.addressLabel = new Marquee(Strings.get("adr"));
                this.idNumberLabel = new Marquee(Strings.get("idno"));
                this.phoneLabel = new Marquee(Strings.get("fone"));
                this.emailLabel = new Marquee("Email");
                (this.avatarView = new MenuItem()).padding = 0;
                // The avatar is paddingX by paddingY (36×42) and sits one padding below the top
                // bar. populateProfile later moves it to y 6.
                this.avatarView.setBounds(0, Layout.barHeight + Layout.padding, ProfileScreen.paddingX, ProfileScreen.paddingY);
                this.avatarView.setImage(Resources.defaultAvatar);
                this.avatarView.fireCommand = this.changeCommand;
                this.avatarView.padding = 2;
                // Field height of 20 px for every single-line NameInputScreen on the form.
                this.fieldWidth = 20;
                (this.nicknameField = new NameInputScreen()).height = this.fieldWidth;
                this.nicknameField.borderWidth = 0;
                this.genderField = new MenuItem();
                (this.yearField = new NameInputScreen()).height = this.fieldWidth;
                this.yearField.borderWidth = 0;
                (this.addressField = new NameInputScreen()).height = this.fieldWidth;
                this.addressField.borderWidth = 0;
                (this.idNumberField = new NameInputScreen()).inputMode = 1;
                this.idNumberField.height = this.fieldWidth;
                this.idNumberField.borderWidth = 0;
                (this.phoneField = new NameInputScreen()).height = this.fieldWidth;
                this.phoneField.borderWidth = 0;
                (this.locationField = new MenuItem()).borderWidth = 1;
                (this.emailField = new NameInputScreen()).height = this.fieldWidth;
                this.fullNameLabel = new Marquee(Strings.get("fullName"));
                this.accountLabel = new Marquee("T\u00ean t\u00e0i kho\u1ea3n:");
                (this.fullNameField = new NameInputScreen()).height = this.fieldWidth;
                this.fullNameField.borderWidth = 0;
                // Gender and location both fire editCommand (id 5). Case 5 tells them apart by the
                // source widget in the event.
                this.locationField.fireCommand = (this.genderField.fireCommand = this.editCommand);
                this.genderField.borderWidth = 1;
                final EmoticonFont labelFont = Resources.labelFont;
                this.yearLabel.font = labelFont;
                this.idNumberLabel.font = labelFont;
                this.addressLabel.font = labelFont;
                this.emailLabel.font = labelFont;
                this.phoneLabel.font = labelFont;
                this.fullNameLabel.font = labelFont;
                this.accountLabel.font = labelFont;
                this.locationField.font = labelFont;
                this.genderField.font = labelFont;
                this.avatarView.font = labelFont;
                final EmoticonFont textFont = Resources.textFont;
                this.idNumberField.textFont = textFont;
                this.addressField.textFont = textFont;
                this.yearField.textFont = textFont;
                this.emailField.textFont = textFont;
                this.phoneField.textFont = textFont;
                this.nicknameField.textFont = textFont;
                this.fullNameField.textFont = textFont;
                this.nicknameField.hint = Strings.get("noenter");
                this.phoneField.hint = Strings.get("noenter");
                this.emailField.hint = Strings.get("noenter");
                this.yearField.hint = Strings.get("noenter");
                this.addressField.hint = Strings.get("noenter");
                this.idNumberField.hint = Strings.get("noenter");
                (this.profileLayout = new LayoutPanel()).addChild(this.avatarView, false);
                this.profileLayout.addChild(this.genderField);
                this.profileLayout.addChild(this.accountLabel);
                this.profileLayout.addChild(this.fullNameField);
                this.profileLayout.addChild(this.fullNameLabel);
                this.profileLayout.addChild(this.nicknameField);
                this.profileLayout.addChild(this.phoneLabel);
                this.profileLayout.addChild(this.phoneField);
                this.profileLayout.addChild(this.emailLabel);
                this.profileLayout.addChild(this.emailField);
                this.profileLayout.addChild(this.yearLabel);
                this.profileLayout.addChild(this.yearField);
                this.profileLayout.addChild(this.addressLabel);
                this.profileLayout.addChild(this.addressField);
                this.profileLayout.addChild(this.idNumberLabel);
                this.profileLayout.addChild(this.idNumberField);
                this.profileLayout.addChild(this.locationField);
                this.profileLayout.scrollableY = true;
                this.profileLayout.padding = Layout.padding;
                layout.addChild(this.profileLayout, false);
                // Full width, and height shorter by two bar heights. A layout 320 high with
                // barHeight 20 gives 280.
                this.profileLayout.setBounds(0, Layout.barHeight, layout.width, layout.height - (Layout.barHeight << 1));
                this.profileLayout.setLayoutMode(1);
                // Fills the form from userInfo and sets the read-only state from viewOwn.
                this.populateProfile();
                break;
            }
            case 1: {
                title = "T\u01b0\u1eddng";
                this.likeCommand = new MenuItem2(11, "Th\u00edch", this);
                this.likeOffCommand = new MenuItem2(12, "Kh\u00f4ng Th\u00edch", this);
                this.deleteCommand = new MenuItem2(13, "X\u00f3a", this);
                this.deleteAllCommand = new MenuItem2(14, "X\u00f3a", this);
                this.shareCommand = new MenuItem2(16, "Chia s\u1ebb", this);
                this.commentCommand = new MenuItem2(17, "B\u00ecnh lu\u1eadn", this);
                this.submitCommentCommand = new MenuItem2(18, "Chia s\u1ebb", this);
                this.likersCommand = new MenuItem2(19, "Nh\u1eefng ng\u01b0\u1eddi th\u00edch", this);
                this.actionCommand = new MenuItem2(22, "Thao t\u00e1c", this);
                this.updateCommand = new MenuItem2(44, "C\u1eadp nh\u1eadt", this);
                (this.messageBox = new NameInputScreen(0, 0, 0, Layout.barHeight)).textFont = Resources.textFont;
                this.messageBox.hint = "B\u1ea1n \u0111ang ngh\u0129 g\u00ec?";
                this.messageBox.rightCommand = this.shareCommand;
                (this.chatInput = new AutoSelectTask(this)).padding = 0;
                this.chatInput.setBounds(0, Layout.barHeight + Layout.padding, ProfileScreen.paddingX, ProfileScreen.paddingY);
                this.chatInput.setImage(Resources.defaultAvatar);
                this.chatInput.inheritsVisibility = false;
                (this.conversationLayout = new BackgroundPanel(this)).scrollableY = false;
                this.conversationLayout.padding = Layout.padding;
                this.conversationLayout.fireCommand = this.actionCommand;
                (this.shareButton = new MenuItem("Chia s\u1ebb")).fireCommand = this.shareCommand;
                (this.chatLayout = new LayoutPanel()).setLayoutMode(0);
                this.chatLayout.setBounds(0, 0, Display2.screenWidth, (Layout.barHeight << 1) + 5);
                // setThreads makes chatLayout child 0 of conversationLayout and the thread list
                // child 1. refreshMessages and clearThreadComments depend on that order.
                layout.addChild(this.conversationLayout, false);
                this.conversationLayout.setBounds(0, Layout.barHeight, Display2.screenWidth, Display2.screenHeight - (Layout.barHeight << 1));
                this.conversationLayout.setLayoutMode(1);
                break;
            }
            case 2: {
                // Stays empty until setFriends fills it with a list panel.
                this.friendListLayout = new WhiteScreen(this);
                layout.addChild(this.friendListLayout, false);
                this.friendListLayout.setBounds(0, Layout.barHeight, layout.width, layout.height - (Layout.barHeight << 1));
                this.friendListLayout.setLayoutMode(1);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Rebuilds the comments under the thread whose rank equals threadId. It does nothing when the
     * Vector is the one already held or when no thread matches. The thread's scrollX is its
     * comment page counter. A reply of at least minThreshold comments raises it, and case 32 sends
     * it as the page to fetch. For example, scrollX 0 and a reply of 3 comments gives scrollX 1,
     * so the next button asks for page 1.
     */
    public final void refreshMessages(final Vector messages, final int threadId) {
        if (this.messages != messages) {
            this.messages = messages;
            // Child 1 is the thread list that setThreads added, so setThreads must have run with a
            // non-empty list first.
            final LayoutPanel threadList = (LayoutPanel) this.conversationLayout.getChild(1);
            for (int i = 0; i < this.threads.size(); ++i) {
                final ListItem thread;
                if ((thread = (ListItem) this.threads.elementAt(i)).rank == threadId) {
                    // The counter moves before the pager check below, so a first page of exactly 3
                    // comments already shows the pager.
                    if (messages.size() >= ProfileScreen.minThreshold) {
                        ++thread.scrollX;
                    }
                    // Thread views were added in the same order as threads, so index i finds this
                    // thread's view.
                    final SignToggleButton threadView = (SignToggleButton) threadList.getChild(i);
                    // level holds the count of comments shown. clearThreadComments sets it back to
                    // 0.
                    thread.level = this.messages.size();
                    threadView.expandPanel.clearChildren();
                    for (int j = 0; j < this.messages.size(); ++j) {
                        final ListItem message = (ListItem) this.messages.elementAt(j);
                        final MenuItem comment;
                        (comment = new TintedScreen(this, new StringBuffer().append(message.name).append(": ").append(message.detail).toString())).font = Resources.textFont;
                        comment.altFont = Resources.labelFont;
                        comment.fireCommand = this.actionCommand;
                        comment.listener = new LevelLoadAction(this, message);
                        comment.setImage(Resources.commentIcon);
                        comment.height = Layout.rowHeight;
                        threadView.addChild(comment);
                    }
                    final MenuItem nextButton = new MenuItem(">");
                    final MenuItem previousButton = new MenuItem("<");
                    // Each button is half the width minus 1, and with spacing 2 the pair fills the
                    // row. A width of 240 gives 119 + 2 + 119.
                    nextButton.width = (previousButton.width = (threadView.width >> 1) - 1);
                    nextButton.align = 24;
                    // New commands are made on each rebuild. Ids 32 and 33 fetch the next or
                    // previous comment page of selectedThreadId.
                    nextButton.fireCommand = new MenuItem2(32, "OK", this);
                    previousButton.fireCommand = new MenuItem2(33, "OK", this);
                    final LayoutPanel pager;
                    (pager = new LayoutPanel()).addChild(previousButton);
                    pager.addChild(nextButton);
                    pager.setLayoutMode(2);
                    pager.spacing = 2;
                    // The pager is shown when this page is full or an earlier page exists (scrollX
                    // above 0).
                    if (this.messages.size() >= ProfileScreen.minThreshold || thread.scrollX > 0) {
                        threadView.addChild(pager);
                    }
                    pager.height = nextButton.height;
                    pager.width = threadView.width;
                    // Layout runs from the thread view outward, so each parent lays out after its
                    // rebuilt child.
                    threadView.layoutChildren();
                    threadList.layoutChildren();
                    this.conversationLayout.layoutChildren();
                    // Only the first thread whose rank matches is updated.
                    return;
                }
            }
        }
    }

    /**
     * Empties the comments of the selectedThreadId thread and sets its count back to 0. No match
     * leaves everything unchanged.
     */
    public final void clearThreadComments() {
        final LayoutPanel threadList = (LayoutPanel) this.conversationLayout.getChild(1);
        for (int i = 0; i < this.threads.size(); ++i) {
            final ListItem thread;
            if ((thread = (ListItem) this.threads.elementAt(i)).rank == ProfileScreen.selectedThreadId) {
                thread.level = 0;
                final SignToggleButton threadView;
                (threadView = (SignToggleButton) threadList.getChild(i)).expandPanel.clearChildren();
                threadView.layoutChildren();
                this.conversationLayout.layoutChildren();
                return;
            }
        }
    }

    /**
     * Rebuilds the whole wall: chatLayout as child 0, then a scrolling list with one
     * SignToggleButton per thread plus a page bar. Any comments added by refreshMessages are lost,
     * because new thread views are built.
     */
    public final void setThreads(final Vector threads) {
        // The post box and avatar go into chatLayout only on the first call. Later calls reuse
        // them.
        if (this.chatLayout.getChildCount() == 0) {
            this.chatLayout.addChild(this.messageBox);
            this.chatLayout.addChild(this.chatInput);
        }
        this.conversationLayout.clearChildren();
        this.conversationLayout.addChild(this.chatLayout);
        // The post box starts just right of the avatar. Its width is the wall width less twice
        // (border + padding), 3 and paddingX. With width 240, border 1 and padding 2 that is 240 −
        // 6 − 3 − 36 = 195.
        this.messageBox.setBounds(ProfileScreen.paddingX + 1, 0, this.conversationLayout.width - (this.conversationLayout.borderWidth + this.conversationLayout.padding << 1) - 3 - ProfileScreen.paddingX, 40);
        this.chatInput.setBounds(0, 0, ProfileScreen.paddingX, ProfileScreen.paddingY);
        this.chatInput.borderWidth = 1;
        // With no threads the wall shows only the post box, and this.threads keeps its earlier
        // contents.
        if (threads == null || threads.isEmpty()) {
            return;
        }
        this.threads = threads;
        final LayoutPanel threadList;
        (threadList = new LayoutPanel(0, this.chatLayout.height, Display2.screenWidth, this.conversationLayout.height - this.chatLayout.height - (this.conversationLayout.padding + this.conversationLayout.borderWidth << 1))).setLayoutMode(1);
        threadList.scrollableY = true;
        for (int i = 0; i < this.threads.size(); ++i) {
            final ListItem thread = (ListItem) this.threads.elementAt(i);
            final SignToggleButton threadView;
            (threadView = new SignToggleButton(thread, 0, 0, this.conversationLayout.width - (this.conversationLayout.padding << 1), 0, (byte) 1)).itemPanel.textFont = Resources.labelFont;
            threadView.itemPanel.activeTextFont = Resources.textFont;
            threadView.itemPanel.titleFont = Resources.accentFont;
            threadView.itemPanel.listener = new LevelLoadAltAction(this, thread);
            threadList.addChild(threadView);
        }
        // These labels are placeholders. Both are set again below, or left as they are when the
        // matching button is off.
        final MenuItem nextButton = new MenuItem(new StringBuffer().append(ProfileScreen.pageIndex + 1).append(" >>>").toString());
        final MenuItem previousButton = new MenuItem(new StringBuffer().append("<<<").append(ProfileScreen.pageIndex - 1).toString());
        nextButton.align = 24;
        final LayoutPanel pager;
        (pager = new LayoutPanel()).addChild(previousButton);
        pager.addChild(nextButton);
        pager.setLayoutMode(2);
        pager.spacing = 2;
        // The page bar appears when this is not page 0 or this page is full.
        if (ProfileScreen.pageIndex > 0 || this.threads.size() >= ProfileScreen.pageSize) {
            threadList.addChild(pager);
        }
        pager.height = nextButton.height;
        pager.width = threadList.width;
        // Next is active only on a full page. Otherwise it fires id -1, which matches no case in
        // invoke.
        if (this.threads.size() >= ProfileScreen.pageSize) {
            nextButton.fireCommand = new MenuItem2(30, "OK", this);
            nextButton.setText(new StringBuffer().append(ProfileScreen.pageIndex + 1).append(" >>>").toString());
        }
        else {
            nextButton.fireCommand = new MenuItem2(-1, "OK", this);
        }
        // Previous is active from page 1 on. On page 0 it shows "<<< 0" and fires -1.
        if (ProfileScreen.pageIndex > 0) {
            previousButton.fireCommand = new MenuItem2(31, "OK", this);
            previousButton.setText(new StringBuffer().append("<<< ").append(ProfileScreen.pageIndex - 1).toString());
        }
        else {
            previousButton.setText("<<< 0");
            previousButton.fireCommand = new MenuItem2(-1, "OK", this);
        }
        nextButton.width = (previousButton.width = (threadList.width >> 1) - 1);
        this.conversationLayout.addChild(threadList);
        this.conversationLayout.setLayoutMode(1);
        // A short page after page 0 lowers pageIndex after the labels are built. For example, next
        // from page 0 sets pageIndex 1, and a reply of 4 threads sets it back to 0. Case 31 then
        // clamps −1 to 0 and asks for page 0, the page before.
        if (ProfileScreen.pageIndex > 0 && threads.size() < ProfileScreen.pageSize) {
            --ProfileScreen.pageIndex;
        }
    }

    /**
     * Places the profile widgets in a fixed column, each 24 px below the one before. It sets which
     * fields can be edited from viewOwn, copies userInfo into them, and sets the scroll extent.
     * setUserInfo and update call it again after a change.
     */
    private void populateProfile() {
        this.profileLayout.layoutChildren();
        // The default avatar is replaced only when rank is not -1 and an image for the slot is
        // already loaded. Otherwise update swaps it in later.
        if (ProfileScreen.userInfo.rank != -1 && Resources.getAvatar(ProfileScreen.userInfo.slot) != null) {
            this.avatarView.setImage(Resources.getAvatar(ProfileScreen.userInfo.slot));
        }
        this.avatarView.posY = 6;
        this.avatarView.targetY = 6;
        this.avatarView.width = ProfileScreen.paddingX;
        // The gender field sits 10 px right of the avatar at y 24. Its width fits a fixed string
        // measured in Fonts.normal, plus 8.
        this.genderField.setBounds(this.avatarView.posX + this.avatarView.width + 10, 24, Fonts.normal.measureText("Kh\u00f4ng cho bi\u1ebft") + 8, this.genderField.height);
        // If the avatar is 42 high, the account label lands at 6 + 42 + 10 = 58, the full name
        // field at 82, and the full name label at 106.
        this.accountLabel.targetY = this.avatarView.targetY + this.avatarView.height + 10;
        // The full name can never be edited, even on the user's own page.
        this.fullNameField.setReadOnly(true);
        this.fullNameField.targetY = this.accountLabel.targetY + 24;
        this.fullNameLabel.targetY = this.fullNameField.targetY + 24;
        this.nicknameField.targetY = this.fullNameLabel.targetY + 24;
        this.phoneLabel.targetY = this.nicknameField.targetY + 24;
        this.phoneField.targetY = this.phoneLabel.targetY + 24;
        this.emailLabel.targetY = this.phoneField.targetY + 24;
        this.emailField.targetY = this.emailLabel.targetY + 24;
        this.emailField.borderWidth = 0;
        this.yearLabel.targetY = this.emailField.targetY + 24;
        this.yearField.targetY = this.yearLabel.targetY + 24;
        this.addressLabel.targetY = this.yearField.targetY + 24;
        this.addressField.targetY = this.addressLabel.targetY + 24;
        this.idNumberLabel.targetY = this.addressField.targetY + 24;
        this.idNumberField.targetY = this.idNumberLabel.targetY + 24;
        this.locationField.targetY = this.idNumberField.targetY + 24;
        // another player's profile: fields are read-only
        if (ProfileScreen.viewOwn == ProfileScreen.viewSelf) {
            this.nicknameField.setReadOnly(true);
            this.phoneField.setReadOnly(true);
            this.emailField.setReadOnly(true);
            this.yearField.setReadOnly(true);
            this.addressField.setReadOnly(true);
            this.idNumberField.setReadOnly(true);
            // Clearing all three commands makes gender, location and avatar inert on someone
            // else's page.
            this.locationField.fireCommand = (this.genderField.fireCommand = (this.avatarView.fireCommand = null));
        }
        else {
            this.nicknameField.setReadOnly(false);
            this.phoneField.setReadOnly(false);
            this.emailField.setReadOnly(false);
            this.yearField.setReadOnly(false);
            this.addressField.setReadOnly(false);
            this.idNumberField.setReadOnly(false);
            // Only gender and location get editCommand back here. avatarView keeps the command it
            // already has.
            this.locationField.fireCommand = (this.genderField.fireCommand = this.editCommand);
        }
        this.fullNameField.setText(ProfileScreen.userInfo.displayName);
        this.nicknameField.setText(ProfileScreen.userInfo.tag);
        // Gender 1 maps to key "nam", 0 to "noknow" and any other value to "nu". Cases 6–8 build
        // the same label.
        String s = new StringBuffer().append("Gi\u1edbi t\u00ednh: ").append((ProfileScreen.userInfo.gender == 1) ? Strings.get("nam") : ((ProfileScreen.userInfo.gender == 0) ? Strings.get("noknow") : Strings.get("nu"))).toString();
        this.genderField.setText(s);
        // Contact and personal fields are filled only on the user's own page (viewOwn 0). Other
        // pages show "---" placeholders.
        if (ProfileScreen.viewOwn == 0) {
            this.emailField.setText(ProfileScreen.userInfo.email);
            // A birth year of 0 shows the "noenter" string in place of a number.
            s = ((ProfileScreen.userInfo.birthYear == 0) ? Strings.get("noenter") : String.valueOf(ProfileScreen.userInfo.birthYear));
            this.yearField.setText(s);
            // The address field shows comment and the id number field shows note. Case 34 writes
            // them back in the same pairing.
            this.addressField.setText(ProfileScreen.userInfo.comment);
            this.idNumberField.setText(ProfileScreen.userInfo.note);
            this.phoneField.setText(ProfileScreen.userInfo.phone);
            // score holds a location id, turned into a name by NameRegistry. showLocationMenu
            // matches the same id to preselect an entry.
            this.locationField.setText(new StringBuffer().append(Strings.get("lo")).append(": ").append(NameRegistry.nameOf(ProfileScreen.userInfo.score)).toString());
        }
        else {
            this.emailField.setText("---");
            this.yearField.setText("---");
            this.addressField.setText("---");
            this.idNumberField.setText("---");
            this.phoneField.setText("---");
            this.locationField.setText(new StringBuffer().append(Strings.get("lo")).append(": ").append("---").toString());
        }
        // The scroll extent reaches the bottom of the location field plus two bar heights, border
        // and padding. This lets the last field scroll above the bottom bar.
        this.profileLayout.contentSize.y = this.locationField.height + this.locationField.targetY + (Layout.barHeight << 1) + this.profileLayout.borderWidth + this.profileLayout.padding;
    }

    /**
     * Closes the current dialog and lists every NameRegistry entry as a menu choice handled by
     * SetLabelAction. It focuses the first entry whose id equals userInfo.score. It returns
     * without a menu when the registry is not loaded.
     */
    public final void showLocationMenu() {
        GameMenuScreen.closeCurrentDialog();
        if (NameRegistry.entries == null) {
            return;
        }
        final Vector vector = new Vector();
        int selectedIndex = -1;
        final int size = NameRegistry.entries.size();
        for (int i = 0; i < size; ++i) {
            final String name = ((NameRegistry) NameRegistry.entries.elementAt(i)).name;
            final int id = ((NameRegistry) NameRegistry.entries.elementAt(i)).id;
            vector.addElement(new MenuItem2(name, new SetLabelAction(this, name, id)));
            if (selectedIndex == -1 && ProfileScreen.userInfo.score == id) {
                selectedIndex = i;
            }
        }
        showMenu(vector, 2);
        // Assumes showMenu puts the entries into the current screen's overlay in list order, so
        // entry i is child i.
        if (selectedIndex != -1) {
            ((BaseScreen) Display2.getCurrentScreen()).overlay.getChild(selectedIndex).requestFocus();
        }
    }

    @Override
    public final void paintBackground() {
        // Fills the whole screen with white (0xFFFFFF) before the widgets are drawn.
        Display2.graphics.setColor(16777215);
        Display2.graphics.fillRect(0, 0, Display2.screenWidth, Display2.screenHeight);
    }

    /**
     * Replaces the shared profile and refills the form. This works only in profile state, where
     * profileLayout exists.
     */
    public final void setUserInfo(final PlayerProfile playerProfile) {
        ProfileScreen.userInfo = playerProfile;
        this.populateProfile();
    }

    @Override
    public final void update() {
        super.update();
        if (ProfileScreen.viewOwn == ProfileScreen.viewSelf || ProfileScreen.screenState != 0) {
            return;
        }
        if (ProfileScreen.userInfo.slot != -1 && this.avatarView.image == Resources.defaultAvatar && Resources.getAvatar(ProfileScreen.userInfo.slot) != null) {
            this.avatarView.setImage(Resources.getAvatar(ProfileScreen.userInfo.slot));
            this.populateProfile();
        }
    }

    private static boolean isValidEmail(final String s) {
        if (s == null || s.length() == 0) {
            return false;
        }
        if (s.indexOf("@") == -1) {
            return false;
        }
        if (s.indexOf(" ") != -1) {
            return false;
        }
        final int length = s.length();
        final int at = s.indexOf("@");
        final String localPart = s.substring(0, at);
        final String domain = s.substring(at + 1, length);
        if (localPart.length() == 0 || domain.length() == 0) {
            return false;
        }
        // The '@' has non-empty text on both sides, so at − 1 and at + 1 are in range here.
        if (s.charAt(at - 1) == '.') {
            return false;
        }
        if (s.charAt(at + 1) == '.') {
            return false;
        }
        if (domain.indexOf(".") == -1) {
            return false;
        }
        char previous = '\0';
        for (int i = 0; i < domain.length(); ++i) {
            final char ch;
            // previous starts as '\0', so only two dots in a row inside the domain fail this
            // check.
            if ((ch = domain.charAt(i)) == '.' && ch == previous) {
                return false;
            }
            previous = ch;
        }
        // Any second '@' after the first fails, since it lands in the domain.
        if (domain.indexOf("@") != -1) {
            return false;
        }
        // find the last dot of the domain
        int lastDot;
        int nextDot;
        // Each step jumps to the next dot after lastDot and stops when none is left. For
        // "mail.co.uk" it moves 0 → 4 → 7, so lastDot is 7.
        for (lastDot = 0; (nextDot = domain.indexOf(".", lastDot + 1)) != lastDot && nextDot != -1; lastDot = nextDot) {
        }
        final String topLevel;
        // The ending after the last dot must be 2 to 5 characters long. "uk" passes; "c" and
        // "abcdef" fail.
        if ((topLevel = domain.substring(lastDot + 1)).length() > 1 && topLevel.length() < 6) {
            char previousLocal = '\0';
            for (int i = 0; i < localPart.length(); ++i) {
                final char ch;
                // Any character outside these ASCII ranges, including letters with accents, fails
                // the address.
                if (((ch = localPart.charAt(i)) < '0' || ch > '9') && (ch < 'A' || ch > 'Z') && (ch < 'a' || ch > 'z') && ch != '.' && ch != '-' && ch != '_') {
                    return false;
                }
                if (ch == '.' && ch == previousLocal) {
                    return false;
                }
                previousLocal = ch;
            }
            return true;
        }
        return false;
    }

    @Override
    public final void invoke(final Object event) {
        // Camera output: the bytes are decoded into an Image and scaled, then shown as the avatar.
        // Only profile state has avatarView.
        if (event instanceof byte[]) {
            // picked avatar image data
            final byte[] data = (byte[]) event;
            this.avatarView.setImage(GameMenuScreen.scaleImage(Image.createImage(data, 0, data.length)));
            return;
        }
        // Every other event is an Object array whose element 0 is the command that fired.
        final MenuItem2 command = (MenuItem2) ((Object[]) event)[0];
        switch (command.id) {
            case 1: {
                // Closing the user's own profile, found when the canvas quantity equals the
                // profile's rank, checks the email and then asks whether to save (34) or cancel
                // (35).
                if (ProfileScreen.screenState == 0 && GameMenuScreen.gameCanvas.quantity == ProfileScreen.userInfo.rank) {
                    final String email = this.emailField.getText().trim();
                    // A blank email is allowed. Only a non-blank invalid one is refused.
                    if (!"".equals(email) && !isValidEmail(email)) {
                        this.emailField.requestFocus();
                        this.emailField.setText("");
                        // The field is cleared first, so the skip button, a new id 1 command, runs
                        // this case again with an empty email and reaches the save prompt.
                        Dialog.showDialog("Sai \u0111\u1ecba ch\u1ec9 email, Nh\u1eadp l\u1ea1i hay b\u1ecf qua", this.reenterCommand, null, new MenuItem2(1, "B\u1ecf qua", this));
                        return;
                    }
                    Dialog.showDialog("B\u1ea1n mu\u1ed1n l\u01b0u th\u00f4ng tin kh\u00f4ng?", null, this.saveCommand, this.cancelCommand);
                    break;
                }
                // Closing the list of requests sent to me reloads the main friend list at the same
                // page offset, and does not leave the screen.
                if (ProfileScreen.screenState == ProfileScreen.statePending && ProfileScreen.friendListType == ProfileScreen.myListType) {
                    GameMenuScreen.showWaiting();
                    NetworkSender2.requestFriends(GameState.userId, ProfileScreen.pageOffset * ProfileScreen.pageLimit);
                    return;
                }
                goBack();
                return;
            }
            case 2: {
                // Builds the menu for the current state, and always ends it with close. The user's
                // own profile gets password change and wall (38). The wall gets update (44). The
                // user's own friend list gets add (41), and on the main list also delete (only if
                // there are friends), invitations (26) and sent (27).
                final Vector vector = new Vector();
                if (ProfileScreen.screenState == 0) {
                    if (ProfileScreen.viewOwn == 0) {
                        vector.addElement(this.changePasswordCommand);
                        vector.addElement(new MenuItem2(38, "T\u01b0\u1eddng", this));
                    }
                }
                else if (ProfileScreen.screenState == ProfileScreen.stateFriend) {
                    vector.addElement(this.updateCommand);
                }
                else if (ProfileScreen.screenState == ProfileScreen.statePending && ProfileScreen.viewOwn == 0) {
                    vector.addElement(this.addContactCommand);
                    if (ProfileScreen.friendListType == 0) {
                        if (!this.friends.isEmpty()) {
                            vector.addElement(this.deleteFriendCommand);
                        }
                        vector.addElement(this.inviteCommand = new MenuItem2(26, "L\u1eddi m\u1eddi", this));
                        vector.addElement(new MenuItem2(27, "\u0110\u00e3 g\u1eedi", this));
                    }
                }
                vector.addElement(this.closeCommand);
                showMenu(vector, 0);
                return;
            }
            case 3: {
                // The camera reports back through invoke as a byte array, which the first branch
                // above handles.
                GameMenuScreen.startCamera((Callback) this);
                return;
            }
            case 4: {
                // Item 0 is the old password, 1 the new one and 2 the new one retyped, in the
                // order case 37 builds them.
                final OptionsForm form = (OptionsForm) BaseScreen.activeDialog;
                if (!form.getItemText(0).equals(LoginScreen.password)) {
                    GameMenuScreen.showInfo(Strings.get("notPass"));
                    return;
                }
                final String newPassword = form.getItemText(1);
                final String retypedPassword = form.getItemText(2);
                // The old value is kept so it can be restored when the check fails. For example,
                // new "abc" with retyped "abd" restores it and shows the typeWrongPass message.
                final String previousPassword = ProfileScreen.userInfo.password;
                if (newPassword.length() > 0) {
                    ProfileScreen.userInfo.password = newPassword;
                }
                else {
                    ProfileScreen.userInfo.password = "";
                }
                // The change is taken only when the retyped text equals the new one and the new
                // one is not empty. Then LoginScreen.password is updated and the whole profile is
                // sent.
                if (retypedPassword.equals(ProfileScreen.userInfo.password) && !"".equals(ProfileScreen.userInfo.password)) {
                    ProfileScreen.userInfo.password = retypedPassword;
                    LoginScreen.password = retypedPassword;
                    GameMenuScreen.showWaiting();
                    NetworkSender2.saveProfile(ProfileScreen.userInfo);
                    return;
                }
                ProfileScreen.userInfo.password = previousPassword;
                GameMenuScreen.showInfo(Strings.get("typeWrongPass"));
                return;
            }
            case 5: {
                // Gender and location share id 5, so the source widget decides which menu opens.
                final Widget source = (Widget) ((Object[]) event)[1];
                if (source == this.genderField) {
                    final Vector vector = new Vector();
                    // The three choices fire ids 6, 7 and 8, which set gender to 1, 2 and 0.
                    vector.addElement(this.nameCommand);
                    vector.addElement(this.phoneCommand);
                    vector.addElement(this.unknownCommand);
                    this.showMenu(vector, 2);
                    break;
                }
                if (source == this.locationField) {
                    // If fewer than 64 locations are loaded, they are requested from the server
                    // and the menu is not opened from this case.
                    if (NameRegistry.entries == null || NameRegistry.entries.size() < 64) {
                        GameMenuScreen.showWaiting();
                        NetworkSender2.requestLocations();
                        break;
                    }
                    this.showLocationMenu();
                }
                return;
            }
            case 6: {
                // Cases 6–8 change only userInfo and the label. The server sees the change when
                // case 34 sends the profile.
                ProfileScreen.userInfo.gender = 1;
                final String s = new StringBuffer().append("Gi\u1edbi t\u00ednh: ").append((ProfileScreen.userInfo.gender == 1) ? Strings.get("nam") : ((ProfileScreen.userInfo.gender == 0) ? Strings.get("noknow") : Strings.get("nu"))).toString();
                this.genderField.setText(s);
                return;
            }
            case 7: {
                ProfileScreen.userInfo.gender = 2;
                final String s = new StringBuffer().append("Gi\u1edbi t\u00ednh: ").append((ProfileScreen.userInfo.gender == 1) ? Strings.get("nam") : ((ProfileScreen.userInfo.gender == 0) ? Strings.get("noknow") : Strings.get("nu"))).toString();
                this.genderField.setText(s);
                return;
            }
            case 8: {
                ProfileScreen.userInfo.gender = 0;
                final String s = new StringBuffer().append("Gi\u1edbi t\u00ednh: ").append((ProfileScreen.userInfo.gender == 1) ? Strings.get("nam") : ((ProfileScreen.userInfo.gender == 0) ? Strings.get("noknow") : Strings.get("nu"))).toString();
                this.genderField.setText(s);
                return;
            }
            case 10: {
                // Refills the profile form from userInfo and closes the active OptionsForm.
                final OptionsForm form = (OptionsForm) BaseScreen.activeDialog;
                form.titleBox.getText().trim();
                this.setUserInfo(ProfileScreen.userInfo);
                form.close();
                return;
            }
            case 11: {
                // Like is refused with the wait message unless loadingState is -1. Case 12 sends
                // unlike without this check.
                if (this.loadingState == -1) {
                    GameMenuScreen.showWaiting();
                    NetworkSender2.like(GameState.userId, ProfileScreen.selectedThreadId);
                    return;
                }
                GameMenuScreen.showInfo(new StringBuffer().append("Ch\u1edd ").append(ProfileScreen.waitSeconds).append(" gi\u00e2y sau.").toString());
                return;
            }
            case 12: {
                GameMenuScreen.showWaiting();
                NetworkSender2.unlike(GameState.userId, ProfileScreen.selectedThreadId);
                return;
            }
            case 13: {
                GameMenuScreen.showWaiting();
                NetworkSender2.deleteThread(ProfileScreen.selectedThreadId);
                return;
            }
            case 14: {
                GameMenuScreen.showWaiting();
                // Deletes the selected comment (selectedMessageId) under the selected thread. Case
                // 13 deletes the whole thread.
                NetworkSender2.deleteComment(GameState.userId, ProfileScreen.selectedThreadId, ProfileScreen.selectedMessageId);
                return;
            }
            case 15: {
                GameMenuScreen.showConfirmDialog("N\u1ed9i dung mu\u1ed1n chia s\u1ebd", this.shareCommand, GameMenuScreen.cancelButton, 0);
                return;
            }
            case 16: {
                // Posts the post box text, then clears the box. Blank text does nothing, and the
                // wait gate applies as in case 11.
                if (this.loadingState == -1) {
                    if (!"".equals(this.messageBox.getText().trim())) {
                        GameMenuScreen.showWaiting();
                        NetworkSender2.postStatus(GameState.userId, GameState.userName, this.messageBox.getText().trim());
                        this.messageBox.setText("");
                        return;
                    }
                    break;
                }
                GameMenuScreen.showInfo(new StringBuffer().append("Ch\u1edd ").append(ProfileScreen.waitSeconds).append(" gi\u00e2y sau.").toString());
                return;
            }
            case 17: {
                if (this.loadingState == -1) {
                    // The comment prompt's confirm fires submitCommentCommand (18), which reads
                    // the prompt's title box.
                    GameMenuScreen.showConfirmDialog("N\u1ed9i dung mu\u1ed1n chia s\u1ebd", this.submitCommentCommand, GameMenuScreen.cancelButton, 0);
                    return;
                }
                GameMenuScreen.showInfo(new StringBuffer().append("Ch\u1edd ").append(ProfileScreen.waitSeconds).append(" gi\u00e2y sau.").toString());
                return;
            }
            case 18: {
                final OptionsForm form = (OptionsForm) BaseScreen.activeDialog;
                // Blank text keeps the prompt open. Otherwise the comment is sent and the prompt
                // is closed, with no waiting indicator shown.
                if (!"".equals(form.titleBox.getText().trim())) {
                    NetworkSender2.postComment(GameState.userId, ProfileScreen.selectedThreadId, form.titleBox.getText().trim());
                    form.close();
                    return;
                }
                break;
            }
            case 19: {
                GameMenuScreen.showWaiting();
                NetworkSender2.requestLikers(ProfileScreen.selectedThreadId);
                return;
            }
            case 20: {
                // On the wall, a row fired from a list, such as the selection screen from
                // showOptions, gives the target's id and name. Otherwise the prompt uses the
                // targetId already set. The prompt's confirm is id 50.
                if (ProfileScreen.screenState == ProfileScreen.stateFriend) {
                    final Widget source;
                    if (this.targetId == -1 && (source = (Widget) ((Object[]) event)[1]) instanceof ItemPanel) {
                        final ListItem friend = (ListItem) ((ItemPanel) source).source;
                        this.targetId = friend.badgeIndex;
                        GameMenuScreen.showConfirmDialog(new StringBuffer().append("Nh\u1eadp l\u1eddi nh\u1eafn \u0111\u1ebfn ").append(friend.name).toString(), this.confirmCommand, GameMenuScreen.cancelButton, 0);
                        return;
                    }
                    GameMenuScreen.showConfirmDialog("Nh\u1eadp l\u1eddi nh\u1eafn \u0111\u1ebfn cho b\u1ea1n", this.confirmCommand, GameMenuScreen.cancelButton, 0);
                    return;
                }
                if (ProfileScreen.screenState == ProfileScreen.statePending) {
                    // In friend-list state the focused row is the target. A row whose badgeIndex
                    // is -1 gets no prompt.
                    final ListItem friend = (ListItem) ((ItemPanel) this.friendListLayout.findFocusable(true)).source;
                    this.targetId = friend.badgeIndex;
                    if (friend.badgeIndex != -1) {
                        GameMenuScreen.showConfirmDialog("Nh\u1eadp l\u1eddi nh\u1eafn \u0111\u1ebfn cho b\u1ea1n ", this.confirmCommand, GameMenuScreen.cancelButton, 0);
                    }
                    return;
                }
                break;
            }
            case 21: {
                String friendName = "";
                // With no target set, the focused friend row is used and its name goes into the
                // waiting text. The target is cleared after request 59 is sent with the room id
                // minus 1.
                if (this.targetId == -1) {
                    final ListItem friend = (ListItem) ((ItemPanel) this.friendListLayout.findFocusable(true)).source;
                    this.targetId = friend.badgeIndex;
                    friendName = friend.name;
                }
                GameMenuScreen.showCancelDialog(new StringBuffer().append("Th\u0103m nh\u00e0 c\u1ee7a ").append(friendName).toString(), false);
                NetworkSender2.sendRequest(59, this.targetId, GameState.world.roomId - 1);
                this.targetId = -1;
                return;
            }
            case 22: {
                final Vector vector = new Vector();
                // Menu for the selected post or comment on the wall. It offers comment, and like
                // when the thread's scrollY is 0 or unlike otherwise. On the user's own wall it
                // adds delete comment or delete thread. It adds add friend or visit, depending on
                // isFriend, unless the target is the current user. It adds likers when the
                // thread's year is above 0.
                if (ProfileScreen.screenState == ProfileScreen.stateFriend) {
                    if (ProfileScreen.selectedThreadId != -1) {
                        final ListItem thread = this.findThread(ProfileScreen.selectedThreadId);
                        vector.addElement(this.commentCommand);
                        if (thread.scrollY == 0) {
                            vector.addElement(this.likeCommand);
                        }
                        else {
                            vector.addElement(this.likeOffCommand);
                        }
                    }
                    if (ProfileScreen.viewOwn == 0) {
                        // A selected comment takes priority, so deleteAllCommand (id 14, comment
                        // delete) replaces deleteCommand (id 13, thread delete).
                        if (ProfileScreen.selectedMessageId != -1) {
                            vector.addElement(this.deleteAllCommand);
                        }
                        else if (ProfileScreen.selectedThreadId != -1) {
                            vector.addElement(this.deleteCommand);
                        }
                    }
                    if (!this.isFriend) {
                        if (this.targetId != GameMenuScreen.gameCanvas.quantity && this.targetId != GameState.userId) {
                            vector.addElement(this.addFriendCommand);
                        }
                    }
                    else if (this.targetId != GameMenuScreen.gameCanvas.quantity && this.targetId != GameState.userId) {
                        vector.addElement(this.visitCommand);
                    }
                    if (ProfileScreen.selectedThreadId != -1 && this.findThread(ProfileScreen.selectedThreadId).year > 0) {
                        vector.addElement(this.likersCommand);
                    }
                }
                this.showMenu(vector, 2);
                return;
            }
            case 23: {
                // Removes the focused friend, then requests the same page again to refresh it. The
                // target is reset afterwards.
                this.targetId = ((ListItem) ((ItemPanel) this.friendListLayout.findFocusable(true)).source).badgeIndex;
                if (this.targetId != -1) {
                    GameMenuScreen.showCancelDialog("\u0110ang x\u00f3a", false);
                    NetworkSender2.removeFriend(this.targetId);
                    NetworkSender2.requestFriends(GameState.userId, ProfileScreen.pageOffset * ProfileScreen.pageLimit);
                    this.targetId = -1;
                    return;
                }
                break;
            }
            case 24: {
                final OptionsForm form = (OptionsForm) BaseScreen.activeDialog;
                // Item 0 is the name to add and item 1 the message, in the order case 41 builds
                // them. A blank name keeps the dialog open.
                if (!"".equals(form.getItemText(0).trim())) {
                    GameMenuScreen.showCancelDialog("\u0110ang g\u1eedi y\u00eau c\u1ea7u", false);
                    form.close();
                    NetworkSender2.addFriend(form.getItemText(0).trim(), form.getItemText(1).trim());
                    return;
                }
                break;
            }
            case 25: {
                // Goes back to the first friend page and requests it.
                ProfileScreen.pageOffset = 0;
                GameMenuScreen.showWaiting();
                NetworkSender2.requestFriends(GameState.userId, ProfileScreen.pageOffset * ProfileScreen.pageLimit);
                return;
            }
            case 26: {
                GameMenuScreen.showWaiting();
                NetworkSender2.requestInvitations(0);
                return;
            }
            case 27: {
                GameMenuScreen.showWaiting();
                NetworkSender2.requestSentInvitations(0);
                return;
            }
            case 28: {
                final ListItem friend;
                if ((friend = (ListItem) ((ItemPanel) this.friendListLayout.findFocusable(true)).source).badgeIndex != -1) {
                    GameMenuScreen.showCancelDialog("\u0110ang g\u1eedi y\u00eau c\u1ea7u", false);
                    // targetId keeps the handled user so that removeTargetFriend can find and drop
                    // that row when the reply comes back.
                    NetworkSender2.acceptFriend(friend.badgeIndex);
                    this.targetId = friend.badgeIndex;
                    return;
                }
                break;
            }
            case 29: {
                final ListItem friend;
                if ((friend = (ListItem) ((ItemPanel) this.friendListLayout.findFocusable(true)).source).badgeIndex != -1) {
                    GameMenuScreen.showCancelDialog("\u0110ang g\u1eedi y\u00eau c\u1ea7u", false);
                    NetworkSender2.rejectFriend(friend.badgeIndex);
                    this.targetId = friend.badgeIndex;
                    return;
                }
                break;
            }
            case 30: {
                GameMenuScreen.showWaiting();
                // Next wall page. pageIndex rises before the request, and setThreads lowers it
                // again if the page comes back short.
                ProfileScreen.lastRequestId = ProfileScreen.userInfo.slot;
                ++ProfileScreen.pageIndex;
                NetworkSender2.requestWall(GameState.userId, ProfileScreen.pageIndex);
                return;
            }
            case 31: {
                // Previous wall page, never below 0.
                if (--ProfileScreen.pageIndex < 0) {
                    ProfileScreen.pageIndex = 0;
                }
                GameMenuScreen.showWaiting();
                NetworkSender2.requestWall(GameState.userId, ProfileScreen.pageIndex);
                return;
            }
            case 32: {
                GameMenuScreen.showWaiting();
                // Asks for the comment page held in the thread's scrollX. refreshMessages raises
                // scrollX when the reply is full.
                NetworkSender2.requestComments(ProfileScreen.selectedThreadId, this.findThread(ProfileScreen.selectedThreadId).scrollX);
                return;
            }
            case 33: {
                GameMenuScreen.showWaiting();
                // Lowers the comment page counter unless it is already 0. For example, scrollX 2
                // asks for page 1.
                if (this.findThread(ProfileScreen.selectedThreadId).scrollX > 0) {
                    this.findThread(ProfileScreen.selectedThreadId).scrollX = this.findThread(ProfileScreen.selectedThreadId).scrollX - 1;
                }
                NetworkSender2.requestComments(ProfileScreen.selectedThreadId, this.findThread(ProfileScreen.selectedThreadId).scrollX);
                return;
            }
            case 34: {
                ProfileScreen.userInfo.tag = this.nicknameField.getText().trim();
                // A year that cannot be parsed stays 0. Only years from 1931 to 2007 are stored,
                // so 1930 or 0 leaves birthYear unchanged.
                short year = 0;
                try {
                    year = Short.parseShort(this.yearField.getText().trim());
                }
                catch (Exception ex) {}
                if (year > 1930 && year < 2008) {
                    ProfileScreen.userInfo.birthYear = year;
                }
                ProfileScreen.userInfo.comment = this.addressField.getText().trim();
                ProfileScreen.userInfo.note = this.idNumberField.getText().trim();
                ProfileScreen.userInfo.phone = this.phoneField.getText().trim();
                final String email;
                // An invalid or blank email is saved as an empty string.
                if (isValidEmail(email = this.emailField.getText().trim())) {
                    ProfileScreen.userInfo.email = this.emailField.getText().trim();
                }
                else {
                    ProfileScreen.userInfo.email = "";
                }
                // The form is refilled, the profile is sent, the dialog is closed and the screen
                // goes back, in that order.
                this.setUserInfo(ProfileScreen.userInfo);
                NetworkSender2.saveProfile(ProfileScreen.userInfo);
                show((Dialog) null);
                goBack();
                return;
            }
            case 35: {
                // Field edits are dropped, but gender changes made in cases 6–8 were already
                // written into userInfo.
                show((Dialog) null);
                goBack();
                return;
            }
            case 37: {
                final String[] labels = { Strings.get("typeOldPass"), Strings.get("typeNewPass"), Strings.get("retypeNewPass") };
                // All three fields use input mode 2. The confirm fires okCommand (4), which reads
                // them by index.
                final int[] modes = { 2, 2, 2 };
                GameMenuScreen.showInputDialog(Strings.get("changepw"), labels, modes, this.okCommand, GameMenuScreen.cancelButton);
                return;
            }
            case 40: {
                GameMenuScreen.showCancelDialog("\u0110ang load danh s\u00e1ch", false);
                // Previous friend page, never below offset 0.
                if (ProfileScreen.pageOffset > 0) {
                    --ProfileScreen.pageOffset;
                }
                NetworkSender2.requestFriends(GameState.userId, ProfileScreen.pageOffset * ProfileScreen.pageLimit);
                return;
            }
            case 39: {
                // Next friend page. This is only reachable when setFriends found the last page
                // full.
                ++ProfileScreen.pageOffset;
                GameMenuScreen.showWaiting();
                NetworkSender2.requestFriends(GameState.userId, ProfileScreen.pageOffset * ProfileScreen.pageLimit);
                return;
            }
            case 38: {
                goBack(); // the wall opens as its own screen, not in the profile's
                GameMenuScreen.showWaiting();
                NetworkSender2.requestWall(GameMenuScreen.gameCanvas.quantity, 0);
                return;
            }
            case 41: {
                // Two entry fields, name and message. Their confirm is okSendCommand (24).
                GameMenuScreen.showInputDialog("Th\u00eam b\u1ea1n", new String[] { "T\u00ean b\u1ea1n mu\u1ed1n th\u00eam:", "L\u1eddi nh\u1eafn:" }, new int[] { 0, 0 }, this.okSendCommand, GameMenuScreen.cancelButton);
                return;
            }
            case 42: {
                final Widget source;
                // The recipient's name comes from the firing list row. A blank name shows a hint
                // instead of the message prompt.
                if ((source = (Widget) ((Object[]) event)[1]) instanceof ItemPanel) {
                    this.recipientName = ((ListItem) ((ItemPanel) source).source).name;
                    if (!"".equals(this.recipientName)) {
                        GameMenuScreen.showConfirmDialog("N\u1ed9i dung tin nh\u1eafn", this.okMessageCommand, GameMenuScreen.cancelButton, 0);
                        break;
                    }
                    GameMenuScreen.showInfo("Ch\u1ecdn b\u1ea1n mu\u1ed1n g\u1eedi");
                    return;
                }
                break;
            }
            case 43: {
                final OptionsForm form = (OptionsForm) BaseScreen.activeDialog;
                // Sends only non-blank text, but the recipient is cleared in every case.
                if (!"".equals(form.getItemText(0).trim())) {
                    form.close();
                    NetworkSender2.sendMessage(this.recipientName, form.getItemText(0).trim());
                    GameMenuScreen.showOkDialog(new StringBuffer().append("\u0110\u00e3 g\u1eedi tin nh\u1eafn cho ").append(this.recipientName).toString(), true);
                }
                this.recipientName = "";
                return;
            }
            case 44: {
                GameMenuScreen.showWaiting();
                // Update lowers the wall page by one, never below 0, and reloads it.
                if (--ProfileScreen.pageIndex < 0) {
                    ProfileScreen.pageIndex = 0;
                }
                NetworkSender2.requestWall(GameState.userId, ProfileScreen.pageIndex);
                break;
            }
            case 50: {
                final OptionsForm form = (OptionsForm) BaseScreen.activeDialog;
                final String text = form.titleBox.getText().trim();
                // Sends a friend request with the message to targetId and resets the target. Blank
                // text keeps the dialog open.
                if (!"".equals(text)) {
                    GameMenuScreen.showWaiting();
                    NetworkSender2.addFriend(this.targetId, text);
                    form.close();
                    this.targetId = -1;
                    return;
                }
                break;
            }
            case 51: {
                // Hides the error dialog. The email field was already cleared and focused in case
                // 1.
                this.hidePanel(BaseScreen.activeDialog);
                return;
            }
            default:
                break;
        }
    }

    /**
     * Linear search of the current page by rank. It returns null when the thread is not on this
     * page.
     */
    private ListItem findThread(final int threadId) {
        if (!this.threads.isEmpty()) {
            for (int i = 0; i < this.threads.size(); ++i) {
                final ListItem thread;
                if ((thread = (ListItem) this.threads.elementAt(i)).rank == threadId) {
                    return thread;
                }
            }
        }
        return null;
    }

    /**
     * Removes the selected thread from the page and rebuilds the wall. If that empties the page,
     * setThreads shows only the post box. selectedThreadId becomes -1 whether or not a thread
     * matched.
     */
    public final void removeSelectedThread() {
        if (!this.threads.isEmpty()) {
            for (int i = 0; i < this.threads.size(); ++i) {
                final ListItem thread;
                if ((thread = (ListItem) this.threads.elementAt(i)).rank == ProfileScreen.selectedThreadId) {
                    this.threads.removeElementAt(i);
                    this.setThreads(this.threads);
                    break;
                }
            }
        }
        ProfileScreen.selectedThreadId = -1;
    }

    /**
     * Picking an entry fires addFriendCommand (20) with the entry's row as the source, which case
     * 20 uses as the target.
     */
    public final void showOptions(final Vector vector) {
        GameMenuScreen.showSelectionScreen(vector, null, this.addFriendCommand);
    }

    /**
     * Drops the first friend whose id equals targetId, clears the target and rebuilds the list
     * with the current type. With an empty list it returns early and targetId is left unchanged.
     */
    public final void removeTargetFriend() {
        if (this.friends.isEmpty()) {
            return;
        }
        for (int i = 0; i < this.friends.size(); ++i) {
            final ListItem friend;
            if ((friend = (ListItem) this.friends.elementAt(i)).badgeIndex == this.targetId) {
                this.friends.removeElementAt(i);
                break;
            }
        }
        this.targetId = -1;
        this.setFriends(this.friends, ProfileScreen.friendListType);
    }

    /**
     * Rebuilds the friend list panel for list type 0 (friends), 1 (requests received) or 2
     * (requests sent). It sets the title, the row buttons and the pager. Rows of type 1 get
     * accept/reject. Rows of type 2 get no buttons. Type 0 rows get visit/message on the user's
     * own page and add friend on someone else's.
     */
    public final void setFriends(final Vector friends, final int friendListType) {
        this.friends = friends;
        ProfileScreen.friendListType = friendListType;
        // A page of at least pageLimit (10) friends is taken to mean there is more, so 10 rows
        // turns next on even if no more exist.
        if (this.friends.size() >= ProfileScreen.pageLimit) {
            ProfileScreen.hasMore = true;
        }
        else {
            ProfileScreen.hasMore = false;
        }
        if (ProfileScreen.friendListType == 1) {
            title = "\u0110ang ch\u1edd k\u1ebft b\u1ea1n";
        }
        else if (ProfileScreen.friendListType == 2) {
            title = "\u0110\u00e3 g\u1eedi y\u00eau c\u1ea7u";
        }
        else {
            title = "B\u1ea1n b\u00e8";
        }
        this.friendListLayout.clearChildren();
        final LayoutPanel itemPanel;
        switch (friendListType) {
            case 1: {
                itemPanel = GameMenuScreen.buildItemList(this.friends, null, this.acceptCommand, this.rejectCommand, 0, 0, this.friendListLayout.width - (this.friendListLayout.padding << 1), this.friendListLayout.height - (this.friendListLayout.padding << 1));
                break;
            }
            case 2: {
                itemPanel = GameMenuScreen.buildItemList(this.friends, null, null, null, 0, 0, this.friendListLayout.width - (this.friendListLayout.padding << 1), this.friendListLayout.height - (this.friendListLayout.padding << 1));
                break;
            }
            default: {
                if (ProfileScreen.viewOwn == 0) {
                    itemPanel = GameMenuScreen.buildItemList(this.friends, null, this.visitCommand, this.sendMessageCommand, 0, 0, this.friendListLayout.width - (this.friendListLayout.padding << 1), this.friendListLayout.height - (this.friendListLayout.padding << 1));
                    break;
                }
                itemPanel = GameMenuScreen.buildItemList(this.friends, null, this.addFriendCommand, null, 0, 0, this.friendListLayout.width - (this.friendListLayout.padding << 1), this.friendListLayout.height - (this.friendListLayout.padding << 1));
                break;
            }
        }
        final MenuItem nextButton = new MenuItem(">>>");
        final MenuItem previousButton = new MenuItem("<<<");
        // Each pager button is half the width minus 1. With spacing 2 the pair fills the row.
        nextButton.width = (previousButton.width = (this.friendListLayout.width >> 1) - 1);
        nextButton.align = 24;
        if (ProfileScreen.hasMore) {
            nextButton.fireCommand = new MenuItem2(39, "OK", this);
        }
        else {
            nextButton.fireCommand = new MenuItem2(-1, "OK", this);
        }
        if (ProfileScreen.pageOffset > 0) {
            previousButton.fireCommand = new MenuItem2(40, "OK", this);
        }
        else {
            previousButton.fireCommand = new MenuItem2(-1, "OK", this);
        }
        final LayoutPanel pager;
        (pager = new LayoutPanel()).addChild(previousButton);
        pager.addChild(nextButton);
        pager.setLayoutMode(2);
        pager.spacing = 2;
        // Request lists (types 1 and 2) always show the pager, even when both buttons fire -1.
        if (ProfileScreen.hasMore || ProfileScreen.friendListType > 0) {
            itemPanel.addChild(pager);
        }
        pager.height = nextButton.height;
        pager.width = itemPanel.width;
        this.friendListLayout.addChild(itemPanel);
        itemPanel.layoutChildren();
    }

    /**
     * Puts back the EmoticonFont settings taken in the constructor. Because those settings are
     * global, this must follow applyEmoticons before other screens draw.
     */
    public final void restoreEmoticons() {
        EmoticonFont.smileyWidth = this.savedFontSize;
        EmoticonFont.smileyImage = this.savedImage;
        EmoticonFont.smileyCodes = this.savedLabels;
    }

    /**
     * Switches the global EmoticonFont to two codes drawn from Resources.emoticonImage at width
     * 20.
     */
    public final void applyEmoticons() {
        EmoticonFont.smileyWidth = 20;
        EmoticonFont.smileyCodes = new String[] { "(l)", "(y)" };
        EmoticonFont.smileyImage = Resources.emoticonImage;
    }

    /**
     * These two static accessors let other classes reach the private chatInput and locationField
     * widgets.
     */
    static MenuItem getChatInput(final ProfileScreen profileScreen) {
        return profileScreen.chatInput;
    }

    static MenuItem getLocationField(final ProfileScreen profileScreen) {
        return profileScreen.locationField;
    }

    /**
     * Sets the static defaults. viewOwn and screenState are not assigned here, so they keep their
     * current values.
     */
    public static void cinitclone() {
        userInfo = new PlayerProfile();
        minThreshold = 3;
        pageSize = 10;
        pageLimit = 10;
        stateDefault = 0;
        stateFriend = 1;
        statePending = 2;
        stateNone = 0;
        viewSelf = 1;
        selectedThreadId = -1;
        selectedMessageId = -1;
        pageIndex = 0;
        friendListType = 0;
        pendingCount = 0;
        myListType = 1;
        friendLimit = 2;
        pageOffset = 0;
        hasMore = true;
        paddingX = 36;
        paddingY = 42;
        waitSeconds = 10;
        lastRequestId = -1;
    }

    /**
     * Zeroes every static field and sets userInfo to null. cinitclone must run again before a
     * ProfileScreen is built, since populateProfile and update read userInfo.
     */
    public static void clears() {
        userInfo = null;
        minThreshold = 0;
        pageSize = 0;
        pageLimit = 0;
        stateDefault = 0;
        stateFriend = 0;
        statePending = 0;
        stateNone = 0;
        viewSelf = 0;
        viewOwn = 0;
        screenState = 0;
        selectedThreadId = 0;
        selectedMessageId = 0;
        pageIndex = 0;
        friendListType = 0;
        pendingCount = 0;
        myListType = 0;
        friendLimit = 0;
        pageOffset = 0;
        hasMore = false;
        paddingX = 0;
        paddingY = 0;
        waitSeconds = 0;
        lastRequestId = 0;
    }
}
