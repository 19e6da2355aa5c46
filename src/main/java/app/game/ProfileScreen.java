/*
 * One screen class serves three modes, chosen by the static screenMode when it is constructed: a
 * profile form (0), a wall of posts with their comments (1), and a friends list (2). The
 * constructor builds only the widgets for that mode. Server data comes back through setProfile,
 * setPosts, setComments and setFriends, which rebuild the matching containers. User actions reach
 * onCommand as MenuItem ids; most of them show a waiting dialog and send a NetworkSender2 request.
 * Shared static state (currentProfile, the selected post, comment and user, and the page counters)
 * links these calls, and cinitclone fills in its defaults when the class loads.
 */
package app.game;

import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Implements Callback so that onCommand receives both menu selections, as an Object[] of command
 * and source widget, and raw image bytes from the camera.
 */
public final class ProfileScreen extends GameScreen2 implements Callback {
	/**
	 * Profile shown and edited by the form. It is static, so every instance and the network
	 * handlers see the same object; clears() sets it to null, and populateProfile reads it without
	 * a check.
	 */
	public static Profile currentProfile;
	private InputField messageBox;
	private Item4 avatarView;
	private Item4 chatBox;
	private Item4 shareLabel;
	private ScrollLabel fullNameLabel;
	private ScrollLabel accountLabel;
	private NameInputScreen usernameField;
	private NameInputScreen nameValue;
	private ScrollLabel yearLabel;
	private ScrollLabel addressLabel;
	private ScrollLabel idLabel;
	private ScrollLabel phoneLabel;
	private ScrollLabel emailLabel;
	private Item4 genderField;
	private NameInputScreen yearValue;
	private NameInputScreen addressValue;
	private NameInputScreen idValue;
	private NameInputScreen phoneValue;
	private Item4 locationField;
	private NameInputScreen emailValue;
	private MenuItem changePasswordCommand;
	private MenuItem changeCommand;
	private MenuItem okCommand;
	private MenuItem editCommand;
	private MenuItem saveCommand;
	private MenuItem cancelCommand;
	private MenuItem nameCommand;
	private MenuItem numberCommand;
	private MenuItem unknownCommand;
	private MenuItem retypeCommand;
	private MenuItem commentCommand;
	private MenuItem sendCommentCommand;
	private MenuItem shareCommand;
	private MenuItem likeOnCommand;
	private MenuItem likeOffCommand;
	private MenuItem deleteCommand;
	private MenuItem deleteAllCommand;
	private MenuItem likersCommand;
	private MenuItem actionCommand;
	private MenuItem closeCommand;
	private MenuItem addFriendCommand;
	private MenuItem messageCommand;
	private MenuItem addContactCommand;
	private MenuItem confirmCommand;
	private MenuItem visitCommand;
	private MenuItem deleteFriendCommand;
	private MenuItem sendMessageCommand;
	private MenuItem okMessageCommand;
	private MenuItem updateCommand;
	private MenuItem acceptCommand;
	private MenuItem rejectCommand;
	private MenuItem inviteCommand;
	private int layoutWidth;
	/**
	 * Comment count at or above which a post's comment page counter is advanced and the comment
	 * pager is shown (3 after cinitclone).
	 */
	private static byte replyThreshold;
	/**
	 * A wall page with at least this many posts (10) enables the next-page button. A shorter later
	 * page steps postPage back.
	 */
	private static byte postPageSize;
	/**
	 * A friends page this full (10) sets hasMoreFriends. Cases 39 and 40 also use it to turn
	 * friendPage into a request offset.
	 */
	private static byte friendPageSize;
	/**
	 * modeProfile, modeWall and modeFriends hold 0, 1 and 2, the values the constructor's switch
	 * on screenMode tests literally.
	 */
	public static byte modeProfile;
	public static byte modeWall;
	public static byte modeFriends;
	/**
	 * viewOwn is 0 and viewOther is 1. viewMode is compared with both, and sometimes directly with
	 * 0, to decide between owner-only fields and commands and read-only display.
	 */
	public static byte viewOwn;
	public static byte viewOther;
	public static byte viewMode;
	public static byte screenMode;
	/**
	 * Posts of the current wall page. An entry's rank is the post id, and its index equals the
	 * child index of its view in the post list, because setPosts adds views in this order.
	 */
	private Vector entries = new Vector();
	/**
	 * Comments last given to setComments. It is compared by reference, so passing the same Vector
	 * again does nothing.
	 */
	private Vector messages = new Vector();
	private Vector friendList = new Vector();
	/**
	 * selectedPostId and selectedCommentId use -1 for no selection. Like, delete, comment and
	 * paging commands act on them.
	 */
	public static int selectedPostId;
	public static int selectedCommentId;
	/**
	 * -1 means no user is chosen. Cases 20 and 21 only read it from the list when it is -1, and
	 * most handlers reset it after sending.
	 */
	public int selectedUserId = -1;
	public boolean isFriend = false;
	private String currentRecipient = "";
	/**
	 * Zero-based wall page. Cases 30, 31 and 44 change it before requesting a page, and setPosts
	 * may step it back.
	 */
	private static int postPage;
	public static int friendListType;
	public static int listFriends;
	public static int listPending;
	public static int listSent;
	/**
	 * Zero-based friends page. Case 39 raises it, case 40 lowers it but not below 0, and case 25
	 * resets it.
	 */
	private static int friendPage;
	private static boolean hasMoreFriends;
	/**
	 * Avatar box of 36 by 42 pixels, used for the profile picture and for the wall's chat box. The
	 * width also offsets the status input.
	 */
	private static byte avatarWidth;
	private static byte avatarHeight;
	/**
	 * Like, share and comment are only sent while this is -1. Otherwise they show a wait alert
	 * that quotes waitSeconds.
	 */
	private int pendingAction = -1;
	private static int waitSeconds;
	private Container formContainer;
	private Container profileContainer;
	private Container friendsListContainer;
	private Container chatLayout;
	/**
	 * Set to currentProfile.avatarId when the next wall page is requested in case 30.
	 */
	public static int lastMessageId;
	/**
	 * BitmapFont icon settings captured at construction, so restoreEmoticons can put back what
	 * installEmoticons replaces.
	 */
	private int savedTextSize = BitmapFont.iconSize;
	private Image savedImage = BitmapFont.iconImage;
	private String[] savedStrings = BitmapFont.iconCodes;

	static {
		Static.regClass(21);
		// Fills the static fields with their defaults. clears() zeroes them, and only another
		// cinitclone call restores values such as the page sizes.
		cinitclone();
	}

	/**
	 * screenMode (and, for the profile form, currentProfile and viewMode) must be set before
	 * construction. The widgets exist only for the mode in force at that time.
	 */
	public ProfileScreen() {
		super(true);
		screenId = "PROFILE";
		closeCommand = new MenuItem(1, Strings.get("close"), this);
		menuCommand = new MenuItem(2, Strings.get("menu"), this);
		changeCommand = new MenuItem(3, Strings.get("change"), this);
		okCommand = new MenuItem(4, Strings.get("OK"), this);
		editCommand = new MenuItem(5, Strings.get("edit"), this);
		nameCommand = new MenuItem(6, Strings.get("nam"), this);
		numberCommand = new MenuItem(7, Strings.get("nu"), this);
		unknownCommand = new MenuItem(8, Strings.get("noknow"), this);
		addFriendCommand = new MenuItem(20, "Kết bạn", this);
		messageCommand = new MenuItem(50, "Kết bạn", this);
		visitCommand = new MenuItem(21, "Thăm bạn", this);
		deleteFriendCommand = new MenuItem(23, "Xóa bạn", this);
		confirmCommand = new MenuItem(24, "OK", this);
		acceptCommand = new MenuItem(28, "Chấp nhận", this);
		rejectCommand = new MenuItem(29, "Từ chối", this);
		saveCommand = new MenuItem(34, "Lưu", this);
		cancelCommand = new MenuItem(35, "Hủy", this);
		changePasswordCommand = new MenuItem(37, Strings.get("changepw"), this);
		addContactCommand = new MenuItem(41, "Thêm bạn", this);
		sendMessageCommand = new MenuItem(42, "Gửi tin", this);
		okMessageCommand = new MenuItem(43, "OK", this);
		retypeCommand = new MenuItem(51, "Nhập lại", this);
		// Any other screenMode value creates no content container, so later calls such as setPosts
		// or setFriends have nothing to fill.
		switch (screenMode) {
			case 0: {
				screenTitle = "Thông tin cá nhân";
				yearLabel = new ScrollLabel(Strings.get("year"));
				addressLabel = new ScrollLabel(Strings.get("adr"));
				idLabel = new ScrollLabel(Strings.get("idno"));
				phoneLabel = new ScrollLabel(Strings.get("fone"));
				emailLabel = new ScrollLabel("Email");
				avatarView = new Item4();
				avatarView.alignment = 0;
				// Places the avatar one margin plus one padding below the top, at the fixed 36x42
				// size. populateProfile later moves it to y 6.
				avatarView.setBounds(0, Layout.margin + Layout.padding, avatarWidth, avatarHeight);
				avatarView.setFrame(Assets.frameImage);
				avatarView.command = changeCommand;
				avatarView.alignment = 2;
				// 20 is used as the row height for every value field below.
				layoutWidth = 20;
				nameValue = new NameInputScreen();
				nameValue.height = layoutWidth;
				nameValue.padTop = 0;
				genderField = new Item4();
				yearValue = new NameInputScreen();
				yearValue.height = layoutWidth;
				yearValue.padTop = 0;
				addressValue = new NameInputScreen();
				addressValue.height = layoutWidth;
				addressValue.padTop = 0;
				idValue = new NameInputScreen();
				idValue.inputType = 1;
				idValue.height = layoutWidth;
				idValue.padTop = 0;
				phoneValue = new NameInputScreen();
				phoneValue.height = layoutWidth;
				phoneValue.padTop = 0;
				locationField = new Item4();
				locationField.style = 1;
				emailValue = new NameInputScreen();
				emailValue.height = layoutWidth;
				fullNameLabel = new ScrollLabel(Strings.get("fullName"));
				accountLabel = new ScrollLabel("Tên tài khoản:");
				usernameField = new NameInputScreen();
				usernameField.height = layoutWidth;
				usernameField.padTop = 0;
				// Gender and location are not typed in. Selecting them raises command 5, which
				// opens a choice menu for gender or location.
				genderField.command = locationField.command = editCommand;
				genderField.style = 1;
				profileContainer = new Container();
				avatarView.font = genderField.font = locationField.font = accountLabel.font = fullNameLabel.font = phoneLabel.font = emailLabel.font = addressLabel.font = idLabel.font = yearLabel.font = Assets.font;
				usernameField.valueFont = nameValue.valueFont = phoneValue.valueFont = emailValue.valueFont = yearValue.valueFont = addressValue.valueFont = idValue.valueFont = Assets.labelFont;
				nameValue.hint = Strings.get("noenter");
				phoneValue.hint = Strings.get("noenter");
				emailValue.hint = Strings.get("noenter");
				yearValue.hint = Strings.get("noenter");
				addressValue.hint = Strings.get("noenter");
				idValue.hint = Strings.get("noenter");
				profileContainer.add(avatarView, false);
				profileContainer.add(genderField);
				profileContainer.add(accountLabel);
				profileContainer.add(usernameField);
				profileContainer.add(fullNameLabel);
				profileContainer.add(nameValue);
				profileContainer.add(phoneLabel);
				profileContainer.add(phoneValue);
				profileContainer.add(emailLabel);
				profileContainer.add(emailValue);
				profileContainer.add(yearLabel);
				profileContainer.add(yearValue);
				profileContainer.add(addressLabel);
				profileContainer.add(addressValue);
				profileContainer.add(idLabel);
				profileContainer.add(idValue);
				profileContainer.add(locationField);
				profileContainer.scrollable = true;
				profileContainer.padding = Layout.padding;
				this.contentArea.add(profileContainer, false);
				// Fills the content area minus a margin at the top and bottom (margin << 1 is
				// twice the margin).
				profileContainer.setBounds(0, Layout.margin, this.contentArea.width, this.contentArea.height - (Layout.margin << 1));
				profileContainer.setLayoutMode(1);
				// Fills the fields from the static currentProfile and sets their vertical
				// positions.
				populateProfile();
				break;
			}

			case 1: {
				screenTitle = "Tường";
				likeOnCommand = new MenuItem(11, "Thích", this);
				likeOffCommand = new MenuItem(12, "Không Thích", this);
				deleteCommand = new MenuItem(13, "Xóa", this);
				deleteAllCommand = new MenuItem(14, "Xóa", this);
				shareCommand = new MenuItem(16, "Chia sẻ", this);
				commentCommand = new MenuItem(17, "Bình luận", this);
				sendCommentCommand = new MenuItem(18, "Chia sẻ", this);
				likersCommand = new MenuItem(19, "Những người thích", this);
				actionCommand = new MenuItem(22, "Thao tác", this);
				updateCommand = new MenuItem(44, "Cập nhật", this);
				messageBox = new InputField(Layout.margin);
				messageBox.font = Assets.labelFont;
				messageBox.valueFont = Assets.labelFont;
				messageBox.hint = "Bạn đang nghĩ gì?";
				messageBox.command = shareCommand;
				// chatBox sits next to the status input in the form row that setPosts assembles.
				// The post list is added after that row, so the row is child 0 and the list is
				// child 1 of chatLayout.
				chatBox = new ScreenSwitcher(this);
				chatBox.alignment = 0;
				chatBox.setBounds(0, Layout.margin + Layout.padding, avatarWidth, avatarHeight);
				chatBox.setFrame(Assets.frameImage);
				chatBox.inheritsVisibility = false;
				chatLayout = new BackgroundScene(this);
				chatLayout.scrollable = false;
				chatLayout.padding = Layout.padding;
				chatLayout.command = actionCommand;
				shareLabel = new Item4("Chia sẻ");
				shareLabel.command = shareCommand;
				formContainer = new Container();
				formContainer.setLayoutMode(0);
				// Height of the form row: two margins plus 5 pixels. setPosts subtracts it when
				// sizing the post list below.
				formContainer.setBounds(0, 0, Display2.width, (Layout.margin << 1) + 5);
				this.contentArea.add(chatLayout, false);
				chatLayout.setBounds(0, Layout.margin, Display2.width, Display2.height - (Layout.margin << 1));
				chatLayout.setLayoutMode(1);
				break;
			}

			case 2:
				// The list itself is built later by setFriends, which clears and refills this
				// container on every call.
				friendsListContainer = new WhiteScreen(this);
				this.contentArea.add(friendsListContainer, false);
				friendsListContainer.setBounds(0, Layout.margin, this.contentArea.width, this.contentArea.height - (Layout.margin << 1));
				friendsListContainer.setLayoutMode(1);
				break;
			default:
				break;
		}

	}

	/**
	 * Shows one page of comments under the post whose id is postId. It finds the post's entry and
	 * its view at the same index, replaces the old comment views with one row per comment, and
	 * adds a previous/next pager. Example: 3 comments for a post on comment page 0 make scrollX 1,
	 * and the pager is added because 3 reaches replyThreshold.
	 */
	public final void setComments(Vector comments, int postId) {
		if (messages != comments) {
			messages = comments;
			// Relies on setPosts having put the post list as child 1, after the form row.
			Container postList = (Container)chatLayout.getChild(1);

			for(int index = 0; index < entries.size(); ++index) {
				ListItem entry;
				if ((entry = (ListItem)entries.elementAt(index)).rank == postId) {
					// scrollX acts as the post's comment page. Cases 32 and 33 send it back in
					// requestComments.
					if (comments.size() >= replyThreshold) {
						++entry.scrollX;
					}

					SignToggleButton post = (SignToggleButton)postList.getChild(index);
					// level keeps the comment count shown for this post; clearComments sets it to
					// 0.
					entry.level = messages.size();
					post.optionsPanel.removeAll();

					for(int commentIndex = 0; commentIndex < messages.size(); ++commentIndex) {
						ListItem comment = (ListItem)messages.elementAt(commentIndex);
						Item4 commentView;
						(commentView = new TintedScreen(this, new StringBuffer().append(comment.name).append(": ").append(comment.detail).toString())).font = Assets.labelFont;
						commentView.fullFont = Assets.font;
						commentView.command = actionCommand;
						// Each comment row carries its own ListItem in an action, so choosing it
						// can record which comment and post are selected before actionCommand
						// opens the action menu.
						commentView.actionListener = new LevelLoadAction(this, comment);
						commentView.setFrame(Assets.commentIcon);
						commentView.height = Layout.itemHeight;
						post.add(commentView);
					}

					Item4 nextButton = new Item4(">");
					Item4 prevButton = new Item4("<");
					nextButton.width = prevButton.width = (post.width >> 1) - 1;
					nextButton.lineHeight = 24;
					// Ids 32 and 33 load the next or previous comment page of selectedPostId in
					// onCommand.
					nextButton.command = new MenuItem(32, "OK", this);
					prevButton.command = new MenuItem(33, "OK", this);
					Container pager;
					(pager = new Container()).add(prevButton);
					pager.add(nextButton);
					pager.setLayoutMode(2);
					pager.columns = 2;
					// Shows the pager when the page is full or the post is past its first comment
					// page. It is built either way, and its size is set after this check.
					if (messages.size() >= replyThreshold || entry.scrollX > 0) {
						post.add(pager);
					}

					pager.height = nextButton.height;
					pager.width = post.width;
					// Lays out the post, then the list, then the whole wall, so that a taller post
					// moves the posts below it.
					post.layout();
					postList.layout();
					chatLayout.layout();
					break;
				}
			}
		}

	}

	/**
	 * Hides the comments of selectedPostId by zeroing its count and emptying its comment area.
	 * Only the first matching entry is changed.
	 */
	public final void clearComments() {
		Container postList = (Container)chatLayout.getChild(1);

		for(int index = 0; index < entries.size(); ++index) {
			ListItem entry;
			if ((entry = (ListItem)entries.elementAt(index)).rank == selectedPostId) {
				entry.level = 0;
				SignToggleButton post;
				(post = (SignToggleButton)postList.getChild(index)).optionsPanel.removeAll();
				post.layout();
				chatLayout.layout();
				return;
			}
		}

	}

	/**
	 * Rebuilds the wall from a page of posts. The form row is always placed first. The post list
	 * and its pager are added only when posts is non-empty; otherwise entries keeps its old
	 * content.
	 */
	public final void setPosts(Vector posts) {
		// The status input and chat box are added to the form row only the first time, because
		// formContainer survives across rebuilds.
		if (formContainer.childCount() == 0) {
			formContainer.add(messageBox);
			formContainer.add(chatBox);
		}

		chatLayout.removeAll();
		chatLayout.add(formContainer);
		// The shift binds after the sum, so this subtracts twice (gap + padding), then 3, then the
		// avatar width. Example: width 240, gap 2 and padding 4 give 240 - 12 - 3 - 36 = 189.
		messageBox.setBounds(avatarWidth + 1, 0, chatLayout.width - (chatLayout.gap + chatLayout.padding << 1) - 3 - avatarWidth, 40);
		chatBox.setBounds(0, 0, avatarWidth, avatarHeight);
		chatBox.style = 1;
		if (posts != null && !posts.isEmpty()) {
			entries = posts;
			Container postList;
			(postList = new Container(0, formContainer.height, Display2.width, chatLayout.height - formContainer.height - (chatLayout.padding + chatLayout.gap << 1))).setLayoutMode(1);
			postList.scrollable = true;

			for(int index = 0; index < entries.size(); ++index) {
				ListItem entry = (ListItem)entries.elementAt(index);
				SignToggleButton post;
				(post = new SignToggleButton(entry, 0, 0, chatLayout.width - (chatLayout.padding << 1), 0, (byte)1)).header.userInfo = Assets.font;
				post.header.usernameField = Assets.labelFont;
				post.header.yearField = Assets.smallFont;
				post.header.action = new LevelLoadAltAction(this, entry);
				postList.add(post);
			}

			Item4 nextButton = new Item4(new StringBuffer().append(postPage + 1).append(" >>>").toString());
			Item4 prevButton = new Item4(new StringBuffer().append("<<<").append(postPage - 1).toString());
			nextButton.lineHeight = 24;
			Container pager;
			(pager = new Container()).add(prevButton);
			pager.add(nextButton);
			pager.setLayoutMode(2);
			pager.columns = 2;
			// The pager shows on later pages or when this page is full. A single short first page
			// has none.
			if (postPage > 0 || entries.size() >= postPageSize) {
				postList.add(pager);
			}

			pager.height = nextButton.height;
			pager.width = postList.width;
			// A full page may have more after it, so next gets command 30. Otherwise it gets id
			// -1, which no case in onCommand handles.
			if (entries.size() >= postPageSize) {
				nextButton.command = new MenuItem(30, "OK", this);
				nextButton.setText(new StringBuffer().append(postPage + 1).append(" >>>").toString());
			} else {
				nextButton.command = new MenuItem(-1, "OK", this);
			}

			if (postPage > 0) {
				prevButton.command = new MenuItem(31, "OK", this);
				prevButton.setText(new StringBuffer().append("<<< ").append(postPage - 1).toString());
			} else {
				prevButton.setText("<<< 0");
				prevButton.command = new MenuItem(-1, "OK", this);
			}

			nextButton.width = prevButton.width = (postList.width >> 1) - 1;
			chatLayout.add(postList);
			chatLayout.setLayoutMode(1);
			// When a later page comes back short, postPage is stepped back one. Example: page 2
			// with 4 posts leaves postPage at 1.
			if (postPage > 0 && posts.size() < postPageSize) {
				--postPage;
			}

		}
	}

	/**
	 * Lays out and fills the profile form from currentProfile. It places rows 24 pixels apart
	 * starting 10 pixels below the avatar and, for other users, locks the fields and shows the
	 * private ones as "---".
	 */
	private void populateProfile() {
		profileContainer.layout();
		// The stored avatar is used only if the profile has an id and its image is already loaded;
		// otherwise the placeholder frame stays. update() swaps it in later.
		if (currentProfile.id != -1 && Assets.getAvatar(currentProfile.avatarId) != null) {
			avatarView.setFrame(Assets.getAvatar(currentProfile.avatarId));
		}

		avatarView.top = avatarView.y = 6;
		avatarView.width = avatarWidth;
		// The gender box is sized to one fixed sample string plus 8 pixels and sits 10 pixels
		// right of the avatar.
		genderField.setBounds(avatarView.x + avatarView.width + 10, 24, Fonts.normal.stringWidth("Không cho biết") + 8, genderField.height);
		// With the avatar at y 6 and 42 pixels tall, this row is at 58 and each next row adds 24,
		// so locationField ends at 394.
		accountLabel.y = avatarView.y + avatarView.height + 10;
		usernameField.setReadOnly(true);
		usernameField.y = accountLabel.y + 24;
		fullNameLabel.y = usernameField.y + 24;
		nameValue.y = fullNameLabel.y + 24;
		phoneLabel.y = nameValue.y + 24;
		phoneValue.y = phoneLabel.y + 24;
		emailLabel.y = phoneValue.y + 24;
		emailValue.y = emailLabel.y + 24;
		emailValue.padTop = 0;
		yearLabel.y = emailValue.y + 24;
		yearValue.y = yearLabel.y + 24;
		addressLabel.y = yearValue.y + 24;
		addressValue.y = addressLabel.y + 24;
		idLabel.y = addressValue.y + 24;
		idValue.y = idLabel.y + 24;
		locationField.y = idValue.y + 24;
		// A viewer of someone else's profile cannot edit fields or open the avatar, gender or
		// location choices, because their commands are removed.
		if (viewMode == viewOther) {
			nameValue.setReadOnly(true);
			phoneValue.setReadOnly(true);
			emailValue.setReadOnly(true);
			yearValue.setReadOnly(true);
			addressValue.setReadOnly(true);
			idValue.setReadOnly(true);
			avatarView.command = locationField.command = genderField.command = null;
		} else {
			nameValue.setReadOnly(false);
			phoneValue.setReadOnly(false);
			emailValue.setReadOnly(false);
			yearValue.setReadOnly(false);
			addressValue.setReadOnly(false);
			idValue.setReadOnly(false);
			locationField.command = genderField.command = editCommand;
		}

		usernameField.setText(currentProfile.username);
		nameValue.setText(currentProfile.fullName);
		// Gender 1 maps to the "nam" string, 0 to "noknow", and any other value to "nu". Cases 6,
		// 7 and 8 set 1, 2 and 0.
		String text = new StringBuffer().append("Giới tính: ").append(currentProfile.gender == 1 ? Strings.get("nam") : (currentProfile.gender == 0 ? Strings.get("noknow") : Strings.get("nu"))).toString();
		genderField.setText(text);
		// Only viewMode 0 shows the private fields. A birth year of 0 shows the "noenter" hint
		// text instead of a number.
		if (viewMode == 0) {
			emailValue.setText(currentProfile.email);
			text = currentProfile.birthYear == 0 ? Strings.get("noenter") : String.valueOf(currentProfile.birthYear);
			yearValue.setText(text);
			addressValue.setText(currentProfile.address);
			idValue.setText(currentProfile.idNumber);
			phoneValue.setText(currentProfile.phone);
			locationField.setText(new StringBuffer().append(Strings.get("lo")).append(": ").append(NameEntry.nameOf(currentProfile.locationId)).toString());
		} else {
			emailValue.setText("---");
			yearValue.setText("---");
			addressValue.setText("---");
			idValue.setText("---");
			phoneValue.setText("---");
			locationField.setText(new StringBuffer().append(Strings.get("lo")).append(": ").append("---").toString());
		}

		// The scroll height runs to the bottom of the last row plus two margins, the gap and the
		// padding, so the location row can be scrolled into view.
		profileContainer.scroller.contentHeight = locationField.height + locationField.top + (Layout.margin << 1) + profileContainer.gap + profileContainer.padding;
	}

	/**
	 * Opens a menu of every registered location. Each item's SetLabelAction carries the name and
	 * id. Focus goes to the first item whose id equals the profile's locationId.
	 */
	public final void showLocationMenu() {
		dismissPopup();
		// Returns quietly when the location list has not been loaded. Case 5 requests it first
		// when it is missing or has fewer than 64 entries.
		if (NameEntry.registry == null) {
			return;
		}
		Vector items = new Vector();
		int selected = -1;
		int size = NameEntry.registry.size();

		for(int index = 0; index < size; ++index) {
			String name = ((NameEntry)NameEntry.registry.elementAt(index)).name;
			int id = ((NameEntry)NameEntry.registry.elementAt(index)).id;
			items.addElement(new MenuItem(name, new SetLabelAction(this, name, id)));
			if (selected == -1 && currentProfile.locationId == id) {
				selected = index;
			}
		}

		showMenu(items, 2);
		if (selected != -1) {
			((GameScreen2)Display2.currentScreen).menuList.getChild(selected).requestFocus();
		}
	}

	public final void paintBackground() {
		// Clears the whole display to white (0xFFFFFF) before the widgets draw.
		Display2.graphics.setColor(16777215);
		Display2.graphics.fillRect(0, 0, Display2.width, Display2.height);
	}

	public final void setProfile(Profile profile) {
		currentProfile = profile;
		populateProfile();
	}

	/**
	 * On each update of the owner's profile form, the avatar is swapped in once its image has
	 * loaded. The check that the placeholder frame is still shown stops repeated repopulation.
	 */
	public final void update() {
		super.update();
		if (viewMode != viewOther && screenMode == 0) {
			if (currentProfile.avatarId != -1 && avatarView.image == Assets.frameImage && Assets.getAvatar(currentProfile.avatarId) != null) {
				avatarView.setFrame(Assets.getAvatar(currentProfile.avatarId));
				populateProfile();
			}

		}
	}

	// Simple syntax check of an e-mail address.
	private static boolean isValidEmail(String address) {
		// The address must be non-empty, contain '@' and have no space. local is everything before
		// the first '@', and domain is everything after it.
		if (address != null && address.length() != 0 && address.indexOf("@") != -1 && address.indexOf(" ") == -1) {
			int length = address.length();
			int atIndex = address.indexOf("@");
			String local = address.substring(0, atIndex);
			String domain = address.substring(atIndex + 1, length);
			if (local.length() != 0 && domain.length() != 0) {
				// Neither side of the '@' may be a dot, the domain needs at least one dot, no two
				// dots in a row, and no second '@'.
				if (address.charAt(atIndex - 1) == '.') {
					return false;
				}
				if (address.charAt(atIndex + 1) == '.') {
					return false;
				}
				if (domain.indexOf(".") == -1) {
					return false;
				}
				char previous = 0;

				for(int index = 0; index < domain.length(); ++index) {
					char current;
					if ((current = domain.charAt(index)) == '.' && current == previous) {
						return false;
					}

					previous = current;
				}

				if (domain.indexOf("@") != -1) {
					return false;
				}
				int lastDot;
				int nextDot;
				// Walks dot to dot to find the last dot in the domain. Example: domain p.q.rs
				// gives 1, then 3, then stops, so lastDot is 3.
				for(lastDot = 0; (nextDot = domain.indexOf(".", lastDot + 1)) != lastDot && nextDot != -1; lastDot = nextDot) {
				}

				String topLevel;
				// The part after the last dot must be 2 to 5 characters long. "rs" passes, while
				// one letter or six letters fail.
				if ((topLevel = domain.substring(lastDot + 1)).length() > 1 && topLevel.length() < 6) {
					char previousLocal = 0;

					for(int index = 0; index < local.length(); ++index) {
						char current;
						// The local part may only use ASCII letters, digits, '.', '-' and '_', and
						// may not contain two dots in a row.
						if (((current = local.charAt(index)) < '0' || current > '9') && (current < 'A' || current > 'Z') && (current < 'a' || current > 'z') && current != '.' && current != '-' && current != '_') {
							return false;
						}

						if (current == '.' && current == previousLocal) {
							return false;
						}

						previousLocal = current;
					}

					return true;
				}
				return false;
			}
			return false;
		}
		return false;
	}

	/**
	 * Handles all of this screen's commands by id. The source widget in data[1] is read only by
	 * cases 5, 20 and 42. Several cases read the dialog that is currently active, so they must
	 * only be raised from the input form that the matching case opened.
	 */
	public final void onCommand(Object data) {
		if (data instanceof byte[]) {
			byte[] bytes = (byte[])data;
			// Image bytes returned by the camera (started in case 3) are decoded, scaled and shown
			// as the avatar.
			avatarView.setFrame(MainMenu.scaleImage(Image.createImage(bytes, 0, bytes.length)));
			return;
		}
		MenuItem command = (MenuItem)((Object[])data)[0];
		switch (command.id) {
			case 1:
				// Closing the owner's own profile first checks the email. A bad address is
				// cleared, and the extra "skip" item reuses id 1, so choosing it re-enters here
				// with an empty email and goes on to the save prompt.
				if (screenMode == 0 && MainMenu.display.userId == currentProfile.id) {
					String email = emailValue.getText().trim();
					if (!"".equals(email) && !isValidEmail(email)) {
						emailValue.requestFocus();
						emailValue.setText("");
						Dialog.show("Sai địa chỉ email, Nhập lại hay bỏ qua", retypeCommand, null, new MenuItem(1, "Bỏ qua", this));
						return;
					}

					// Save (34) copies the fields into the profile and sends it; cancel (35)
					// leaves without saving.
					Dialog.show("Bạn muốn lưu thông tin không?", null, saveCommand, cancelCommand);
					break;
				}

				// Closing the pending-requests list reloads the friends list instead of leaving
				// the screen.
				if (screenMode == modeFriends && friendListType == listPending) {
					MainMenu.showWaitingDialog();
					NetworkSender2.requestFriends(Loader.stateId, friendPage);
					return;
				}
				showScreen((GameScreen2)null);
				return;
			// The menu holds mode-dependent items, then close. The profile form offers a password
			// change only to the owner, the wall offers refresh, and the owner's friends list
			// offers add, delete when non-empty, and invitations.
			case 2: {
				Vector items = new Vector();
				if (screenMode == 0) {
					if (viewMode == 0) {
						items.addElement(changePasswordCommand);
					}
				} else if (screenMode == modeWall) {
					items.addElement(updateCommand);
				} else if (screenMode == modeFriends && viewMode == 0) {
					items.addElement(addContactCommand);
					if (friendListType == 0) {
						if (!friendList.isEmpty()) {
							items.addElement(deleteFriendCommand);
						}

						inviteCommand = new MenuItem(26, "Lời mời", this);
						items.addElement(inviteCommand);
					}
				}

				items.addElement(closeCommand);
				showMenu(items, 0);
				return;
			}
			case 3:
				MainMenu.startCamera((Callback)this);
				return;
			// Fields 0, 1 and 2 are the old, new and repeated password from the form that case 37
			// opens. The old one must equal the login password, and the new one must be non-empty
			// and typed twice the same.
			case 4: {
				InputDialog dialog;
				String password = (dialog = (InputDialog)GameScreen2.activeScreen).valueAt(1);
				String retyped = dialog.valueAt(2);
				if (!dialog.valueAt(0).equals(LoginScreen.password)) {
					MainMenu.showInfo(Strings.get("notPass"));
					return;
				}
				if (retyped.equals(password) && !"".equals(password)) {
					currentProfile.password = retyped;
					LoginScreen.password = retyped;
					MainMenu.showWaitingDialog();
					NetworkSender2.updateProfile(currentProfile);
					return;
				}
				MainMenu.showInfo(Strings.get("typeWrongPass"));
				return;
			}
			case 5: {
				Widget source = (Widget)((Object[])data)[1];
				if (source == genderField) {
					Vector items;
					(items = new Vector()).addElement(nameCommand);
					items.addElement(numberCommand);
					items.addElement(unknownCommand);
					showMenu(items, 2);
					break;
				}

				if (source == locationField) {
					// With fewer than 64 known locations, the list is requested from the server
					// instead of being shown.
					if (NameEntry.registry == null || NameEntry.registry.size() < 64) {
						MainMenu.showWaitingDialog();
						NetworkSender2.requestLocations();
						break;
					}

					showLocationMenu();
				}
				return;
			}
			case 6: {
				currentProfile.gender = 1;
				String text = new StringBuffer().append("Giới tính: ").append(currentProfile.gender == 1 ? Strings.get("nam") : (currentProfile.gender == 0 ? Strings.get("noknow") : Strings.get("nu"))).toString();
				genderField.setText(text);
				return;
			}
			case 7: {
				currentProfile.gender = 2;
				String text = new StringBuffer().append("Giới tính: ").append(currentProfile.gender == 1 ? Strings.get("nam") : (currentProfile.gender == 0 ? Strings.get("noknow") : Strings.get("nu"))).toString();
				genderField.setText(text);
				return;
			}
			case 8: {
				currentProfile.gender = 0;
				String text = new StringBuffer().append("Giới tính: ").append(currentProfile.gender == 1 ? Strings.get("nam") : (currentProfile.gender == 0 ? Strings.get("noknow") : Strings.get("nu"))).toString();
				genderField.setText(text);
				return;
			}
			case 10: {
				InputDialog dialog;
				(dialog = (InputDialog)GameScreen2.activeScreen).inputField.getText().trim();
				setProfile(currentProfile);
				dialog.close();
				return;
			}
			case 11:
				if (pendingAction == -1) {
					MainMenu.showWaitingDialog();
					NetworkSender2.likePost(Loader.stateId, selectedPostId);
					return;
				}

				// Shown instead of sending while pendingAction is not -1. The same message guards
				// cases 16 and 17.
				MainMenu.showAlertWait(new StringBuffer().append("Chờ ").append(waitSeconds).append(" giây sau.").toString());
				return;
			case 12:
				MainMenu.showWaitingDialog();
				NetworkSender2.unlikePost(Loader.stateId, selectedPostId);
				return;
			case 13:
				MainMenu.showWaitingDialog();
				NetworkSender2.deletePost(selectedPostId);
				return;
			case 14:
				MainMenu.showWaitingDialog();
				NetworkSender2.deleteComment(Loader.stateId, selectedPostId, selectedCommentId);
				return;
			case 15:
				MainMenu.showTextInput("Nội dung muốn chia sẽ", shareCommand, MainMenu.backCommand, 0);
				return;
			case 16:
				if (pendingAction == -1) {
					// An empty status is ignored. The input is cleared only after a post is sent.
					if (!"".equals(messageBox.getText().trim())) {
						MainMenu.showWaitingDialog();
						NetworkSender2.postStatus(Loader.stateId, Loader.stateName, messageBox.getText().trim());
						messageBox.setText("");
						return;
					}
					break;
				}

				MainMenu.showAlertWait(new StringBuffer().append("Chờ ").append(waitSeconds).append(" giây sau.").toString());
				return;
			case 17:
				if (pendingAction == -1) {
					MainMenu.showTextInput("Nội dung muốn chia sẽ", sendCommentCommand, MainMenu.backCommand, 0);
					return;
				}

				MainMenu.showAlertWait(new StringBuffer().append("Chờ ").append(waitSeconds).append(" giây sau.").toString());
				return;
			case 18: {
				InputDialog dialog = (InputDialog)GameScreen2.activeScreen;
				if (!"".equals(dialog.inputField.getText().trim())) {
					// Sends the comment for selectedPostId and closes the dialog without a waiting
					// dialog; an empty comment leaves the dialog open.
					NetworkSender2.postComment(Loader.stateId, selectedPostId, dialog.inputField.getText().trim());
					dialog.close();
					return;
				}
				break;
			}
			case 19:
				MainMenu.showWaitingDialog();
				NetworkSender2.requestLikers(selectedPostId);
				return;
			case 20:
				if (screenMode == modeWall) {
					Widget source;
					// On the wall, a row from the user list opened by showUserList supplies the
					// target user once. The typed message then goes to case 50, which sends the
					// friend request to selectedUserId.
					if (selectedUserId == -1 && (source = (Widget)((Object[])data)[1]) instanceof ContactRow) {
						ListItem user = (ListItem)((ContactRow)source).source;
						selectedUserId = user.id;
						MainMenu.showTextInput(new StringBuffer().append("Nhập lời nhắn đến ").append(user.name).toString(), messageCommand, MainMenu.backCommand, 0);
						return;
					}

					MainMenu.showTextInput("Nhập lời nhắn đến cho bạn", messageCommand, MainMenu.backCommand, 0);
					return;
				}

				if (screenMode == modeFriends) {
					// In the friends list, the focused row gives the user, and a row whose id is
					// -1 opens no input.
					ListItem user = (ListItem)((ContactRow)friendsListContainer.selectedChild(true)).source;
					selectedUserId = user.id;
					if (user.id != -1) {
						MainMenu.showTextInput("Nhập lời nhắn đến cho bạn ", messageCommand, MainMenu.backCommand, 0);
					}
					return;
				}
				break;
			case 21: {
				String name = "";
				// The name is only filled when the user comes from the focused row. If
				// selectedUserId was already set, the loading text has no name.
				if (selectedUserId == -1) {
					ListItem user = (ListItem)((ContactRow)friendsListContainer.selectedChild(true)).source;
					selectedUserId = user.id;
					name = user.name;
				}

				MainMenu.showLoading(new StringBuffer().append("Thăm nhà của ").append(name).toString());
				// Requests a visit to the chosen user, passing the current room id minus one. The
				// selection is then cleared for the next action.
				NetworkSender2.requestVisit(59, selectedUserId, Loader.game.scene.room.id - 1);
				selectedUserId = -1;
				return;
			}
			case 22: {
				Vector items = new Vector();
				// Builds the wall action menu: comment and like or unlike when a post is selected;
				// delete comment or delete post for the wall owner; add friend or visit depending
				// on isFriend, hidden for the logged-in user and the wall's owner; likers when the
				// post's year field is above 0.
				if (screenMode == modeWall) {
					if (selectedPostId != -1) {
						ListItem entry = findEntry(selectedPostId);
						items.addElement(commentCommand);
						// scrollY of 0 offers like (11); any other value offers unlike (12).
						if (entry.scrollY == 0) {
							items.addElement(likeOnCommand);
						} else {
							items.addElement(likeOffCommand);
						}
					}

					if (viewMode == 0) {
						if (selectedCommentId != -1) {
							items.addElement(deleteAllCommand);
						} else if (selectedPostId != -1) {
							items.addElement(deleteCommand);
						}
					}

					if (!isFriend) {
						if (selectedUserId != MainMenu.display.userId && selectedUserId != Loader.stateId) {
							items.addElement(addFriendCommand);
						}
					} else if (selectedUserId != MainMenu.display.userId && selectedUserId != Loader.stateId) {
						items.addElement(visitCommand);
					}

					ListItem entry;
					if (selectedPostId != -1 && (entry = findEntry(selectedPostId)).year > 0) {
						items.addElement(likersCommand);
					}
				}

				showMenu(items, 2);
				return;
			}
			case 23:
				selectedUserId = ((ListItem)((ContactRow)friendsListContainer.selectedChild(true)).source).id;
				if (selectedUserId != -1) {
					MainMenu.showLoading("Đang xóa");
					// The removal and the list reload are sent together, and the reload uses the
					// current friendPage.
					NetworkSender2.removeFriend(selectedUserId);
					NetworkSender2.requestFriends(Loader.stateId, friendPage);
					selectedUserId = -1;
					return;
				}
				break;
			case 24: {
				InputDialog dialog = (InputDialog)GameScreen2.activeScreen;
				MainMenu.showLoading("Đang gửi yêu cầu");
				if (!"".equals(dialog.valueAt(0).trim())) {
					dialog.close();
					// Fields 0 and 1 are the name and message from the form that case 41 opens. An
					// empty name leaves the form open.
					NetworkSender2.addFriend(dialog.valueAt(0).trim(), dialog.valueAt(1).trim());
					return;
				}
				break;
			}
			case 25:
				friendPage = 0;
				MainMenu.showWaitingDialog();
				NetworkSender2.requestFriends(Loader.stateId, friendPage);
				return;
			case 26:
				MainMenu.showWaitingDialog();
				NetworkSender2.requestInvites(0);
				return;
			case 27:
				MainMenu.showWaitingDialog();
				NetworkSender2.requestSentRequests(0);
				return;
			case 28: {
				ListItem user;
				if ((user = (ListItem)((ContactRow)friendsListContainer.selectedChild(true)).source).id != -1) {
					MainMenu.showLoading("Đang gửi yêu cầu");
					NetworkSender2.acceptFriend(user.id);
					// Keeps the accepted or rejected user's id so removeCurrentFriend can drop
					// that row when the reply arrives.
					selectedUserId = user.id;
					return;
				}
				break;
			}
			case 29: {
				ListItem user;
				if ((user = (ListItem)((ContactRow)friendsListContainer.selectedChild(true)).source).id != -1) {
					MainMenu.showLoading("Đang gửi yêu cầu");
					NetworkSender2.rejectFriend(user.id);
					selectedUserId = user.id;
					return;
				}
				break;
			}
			case 30:
				MainMenu.showWaitingDialog();
				lastMessageId = currentProfile.avatarId;
				++postPage;
				NetworkSender2.requestWall(Loader.stateId, postPage);
				return;
			case 31:
				// Steps back one wall page but not below 0, then reloads it.
				if (--postPage < 0) {
					postPage = 0;
				}

				MainMenu.showWaitingDialog();
				NetworkSender2.requestWall(Loader.stateId, postPage);
				return;
			case 32:
				MainMenu.showWaitingDialog();
				// Reloads the selected post's comments at its current comment page. setComments
				// has already advanced that page when the last page was full.
				NetworkSender2.requestComments(selectedPostId, findEntry(selectedPostId).scrollX);
				return;
			case 33:
				MainMenu.showWaitingDialog();
				if (findEntry(selectedPostId).scrollX > 0) {
					findEntry(selectedPostId).scrollX = findEntry(selectedPostId).scrollX - 1;
				}

				NetworkSender2.requestComments(selectedPostId, findEntry(selectedPostId).scrollX);
				return;
			case 34: {
				currentProfile.fullName = nameValue.getText().trim();
				short year = 0;

				try {
					// A year that does not parse stays 0. Only years from 1931 to 2007 replace the
					// stored one, so bad input keeps the old year.
					year = Short.parseShort(yearValue.getText().trim());
				} catch (Exception ignored) {
				}

				if (year > 1930 && year < 2008) {
					currentProfile.birthYear = year;
				}

				currentProfile.address = addressValue.getText().trim();
				currentProfile.idNumber = idValue.getText().trim();
				currentProfile.phone = phoneValue.getText().trim();
				// An address that fails the check is stored as empty rather than rejected.
				if (isValidEmail(emailValue.getText().trim())) {
					currentProfile.email = emailValue.getText().trim();
				} else {
					currentProfile.email = "";
				}

				setProfile(currentProfile);
				NetworkSender2.updateProfile(currentProfile);
				Loader.game.switchScreen(0);
				return;
			}
			case 35:
				Loader.game.switchScreen(0);
				return;
			case 37: {
				String[] labels = new String[]{Strings.get("typeOldPass"), Strings.get("typeNewPass"), Strings.get("retypeNewPass")};
				// Three fields of input type 2 for the old, new and repeated password; OK raises
				// case 4.
				int[] types = new int[]{2, 2, 2};
				MainMenu.createInputForm(Strings.get("changepw"), labels, types, okCommand, MainMenu.backCommand);
				return;
			}
			case 38:
				MainMenu.showWaitingDialog();
				NetworkSender2.requestWall(MainMenu.display.userId, 0);
				return;
			case 39:
				++friendPage;
				MainMenu.showWaitingDialog();
				// Friends paging sends friendPage * friendPageSize, so page 2 requests offset 20.
				NetworkSender2.requestFriends(Loader.stateId, friendPage * friendPageSize);
				return;
			case 40:
				if (friendPage > 0) {
					--friendPage;
				}
				MainMenu.showLoading("Đang load danh sách");
				NetworkSender2.requestFriends(Loader.stateId, friendPage * friendPageSize);
				return;
			case 41:
				MainMenu.createInputForm("Thêm bạn", new String[]{"Tên bạn muốn thêm:", "Lời nhắn:"}, new int[]{0, 0}, confirmCommand, MainMenu.backCommand);
				return;
			case 42: {
				Widget source;
				if ((source = (Widget)((Object[])data)[1]) instanceof ContactRow) {
					currentRecipient = ((ListItem)((ContactRow)source).source).name;
					// A row with an empty name cannot receive a message; otherwise the text input
					// raises case 43.
					if (!"".equals(currentRecipient)) {
						MainMenu.showTextInput("Nội dung tin nhắn", okMessageCommand, MainMenu.backCommand, 0);
						break;
					}

					MainMenu.showInfo("Chọn bạn muốn gửi");
					return;
				}
				break;
			}
			case 43: {
				InputDialog dialog = (InputDialog)GameScreen2.activeScreen;
				if (!"".equals(dialog.valueAt(0).trim())) {
					MainMenu.hideDialog(true);
					NetworkSender2.sendMessage(currentRecipient, dialog.valueAt(0).trim());
					MainMenu.showNotice(new StringBuffer().append("Đã gửi tin nhắn cho ").append(currentRecipient).toString(), true);
				}

				// The recipient is cleared whether or not anything was sent.
				currentRecipient = "";
				return;
			}
			case 44:
				MainMenu.showWaitingDialog();
				// Refresh steps the wall back one page, not below 0, and reloads it.
				if (--postPage < 0) {
					postPage = 0;
				}

				NetworkSender2.requestWall(Loader.stateId, postPage);
				break;
			case 50: {
				InputDialog dialog;
				String text = (dialog = (InputDialog)GameScreen2.activeScreen).inputField.getText().trim();
				if (!"".equals(text)) {
					MainMenu.showWaitingDialog();
					NetworkSender2.sendFriendRequest(selectedUserId, text);
					dialog.close();
					selectedUserId = -1;
					return;
				}
				break;
			}
			case 51:
				dismissPopup();
				return;
			default:
				break;
		}
	}

	/**
	 * Linear search of the wall entries by post id (rank); returns null when the id is not on the
	 * current page.
	 */
	private ListItem findEntry(int id) {
		if (!this.entries.isEmpty()) {
			for(int index = 0; index < this.entries.size(); ++index) {
				ListItem entry;
				if ((entry = (ListItem)this.entries.elementAt(index)).rank == id) {
					return entry;
				}
			}
		}

		return null;
	}

	/**
	 * Drops the selected post from the current page and rebuilds the wall. The selection is
	 * cleared even when no entry matched.
	 */
	public final void removeCurrentPost() {
		if (!this.entries.isEmpty()) {
			for(int index = 0; index < this.entries.size(); ++index) {
				ListItem entry = (ListItem)this.entries.elementAt(index);
				if (entry.rank == selectedPostId) {
					this.entries.removeElementAt(index);
					this.setPosts(this.entries);
					break;
				}
			}
		}

		selectedPostId = -1;
	}

	/**
	 * Shows a user list whose rows raise command 20, so picking a row starts a friend request to
	 * that user.
	 */
	public final void showUserList(Vector itemList) {
		MainMenu.showList(itemList, null, this.addFriendCommand);
	}

	/**
	 * Drops the row whose id equals selectedUserId, clears the selection, and redraws the list
	 * with its current type. An empty list is left as it is.
	 */
	public final void removeCurrentFriend() {
		if (this.friendList.isEmpty()) {
			return;
		}
		for(int index = 0; index < this.friendList.size(); ++index) {
			ListItem friend = (ListItem)this.friendList.elementAt(index);
			if (friend.id == this.selectedUserId) {
				this.friendList.removeElementAt(index);
				break;
			}
		}

		this.selectedUserId = -1;
		this.setFriends(this.friendList, friendListType);
	}

	/**
	 * Replaces the friends list and redraws it for listType: 1 has accept and reject on each row,
	 * 2 has no row actions, and the default has visit and message for the owner or add friend for
	 * others. The title follows the same type.
	 */
	public final void setFriends(Vector friends, int listType) {
		this.friendList = friends;
		friendListType = listType;
		// A full page (10 or more) is taken to mean more may follow and enables the next button
		// (39).
		if (this.friendList.size() >= friendPageSize) {
			hasMoreFriends = true;
		} else {
			hasMoreFriends = false;
		}

		if (friendListType == 1) {
			screenTitle = "Đang chờ kết bạn";
		} else if (friendListType == 2) {
			screenTitle = "Đã gửi yêu cầu";
		} else {
			screenTitle = "Bạn bè";
		}

		this.friendsListContainer.removeAll();
		Container list;
		switch (listType) {
			case 1:
				list = MainMenu.createFriendList(this.friendList, null, this.acceptCommand, this.rejectCommand, 0, 0, this.friendsListContainer.width - (this.friendsListContainer.padding << 1), this.friendsListContainer.height - (this.friendsListContainer.padding << 1));
				break;
			case 2:
				list = MainMenu.createFriendList(this.friendList, null, null, null, 0, 0, this.friendsListContainer.width - (this.friendsListContainer.padding << 1), this.friendsListContainer.height - (this.friendsListContainer.padding << 1));
				break;
			default:
				if (viewMode == 0) {
					list = MainMenu.createFriendList(this.friendList, null, this.visitCommand, this.sendMessageCommand, 0, 0, this.friendsListContainer.width - (this.friendsListContainer.padding << 1), this.friendsListContainer.height - (this.friendsListContainer.padding << 1));
					break;
				}
				list = MainMenu.createFriendList(this.friendList, null, this.addFriendCommand, null, 0, 0, this.friendsListContainer.width - (this.friendsListContainer.padding << 1), this.friendsListContainer.height - (this.friendsListContainer.padding << 1));
				break;
		}

		Item4 nextButton = new Item4(">>>");
		Item4 prevButton = new Item4("<<<");
		nextButton.width = prevButton.width = (this.friendsListContainer.width >> 1) - 1;
		nextButton.lineHeight = 24;
		if (hasMoreFriends) {
			nextButton.command = new MenuItem(39, "OK", this);
		} else {
			nextButton.command = new MenuItem(-1, "OK", this);
		}

		if (friendPage > 0) {
			prevButton.command = new MenuItem(40, "OK", this);
		} else {
			prevButton.command = new MenuItem(-1, "OK", this);
		}

		Container pager;
		(pager = new Container()).add(prevButton);
		pager.add(nextButton);
		pager.setLayoutMode(2);
		pager.columns = 2;
		// The pager is shown when more pages may follow, and always on the pending and sent lists.
		if (hasMoreFriends || friendListType > 0) {
			list.add(pager);
		}

		pager.height = nextButton.height;
		pager.width = list.width;
		this.friendsListContainer.add(list);
		list.layout();
	}

	/**
	 * Puts back the icon size, image and codes saved when this screen was built, undoing
	 * installEmoticons.
	 */
	public final void restoreEmoticons() {
		BitmapFont.iconSize = this.savedTextSize;
		BitmapFont.iconImage = this.savedImage;
		BitmapFont.iconCodes = this.savedStrings;
	}

	/**
	 * Makes the bitmap font draw the two codes as 20-pixel icons from the emoticon image. It
	 * changes global font state until restoreEmoticons runs.
	 */
	public final void installEmoticons() {
		BitmapFont.iconSize = 20;
		BitmapFont.iconCodes = new String[]{"(l)", "(y)"};
		BitmapFont.iconImage = Assets.emoticonImage;
	}

	// Accessors used by the screen's helper classes.
	static Item4 chatBoxOf(ProfileScreen screen) {
		return screen.chatBox;
	}

	static Item4 locationFieldOf(ProfileScreen screen) {
		return screen.locationField;
	}

	/**
	 * Sets every static default: page sizes of 10, a comment threshold of 3, mode and list-type
	 * values, a 36x42 avatar, a 10-second wait, -1 selections and a fresh empty Profile.
	 */
	public static void cinitclone() {
		currentProfile = new Profile();
		replyThreshold = 3;
		postPageSize = 10;
		friendPageSize = 10;
		modeProfile = 0;
		modeWall = 1;
		modeFriends = 2;
		viewOwn = 0;
		viewOther = 1;
		selectedPostId = -1;
		selectedCommentId = -1;
		postPage = 0;
		friendListType = 0;
		listFriends = 0;
		listPending = 1;
		listSent = 2;
		friendPage = 0;
		hasMoreFriends = true;
		avatarWidth = 36;
		avatarHeight = 42;
		waitSeconds = 10;
		lastMessageId = -1;
	}

	/**
	 * Resets all statics to zero, false or null. After this, the page sizes and mode values are 0
	 * and currentProfile is null until cinitclone runs again.
	 */
	public static void clears() {
		currentProfile = null;
		replyThreshold = 0;
		postPageSize = 0;
		friendPageSize = 0;
		modeProfile = 0;
		modeWall = 0;
		modeFriends = 0;
		viewOwn = 0;
		viewOther = 0;
		viewMode = 0;
		screenMode = 0;
		selectedPostId = 0;
		selectedCommentId = 0;
		postPage = 0;
		friendListType = 0;
		listFriends = 0;
		listPending = 0;
		listSent = 0;
		friendPage = 0;
		hasMoreFriends = false;
		avatarWidth = 0;
		avatarHeight = 0;
		waitSeconds = 0;
		lastMessageId = 0;
	}
}
