/*
 * Keeps a registry of class ids. Static initializers such as Painter's (id 0) and Scroller's (id
 * 1) call regClass, which adds the id to a shared Vector handed to the lib.Stack base.
 * cinitclones(id) runs that class's static setup again, and clears(id) runs its reset. Both
 * switches map each id to the same class, so a new class needs its regClass id added as a case in
 * both.
 */
import java.util.Vector;

import lib.Stack;

public final class Static extends Stack{
	/**
	 * Ids are added in the order the registering classes are initialized.
	 */
	private static Vector staticvector = new Vector();

	public Static() {
		super(staticvector);
	}

	public static void regClass(int i){
		// Wrapped in Integer because a Vector holds only objects.
		staticvector.addElement(new Integer(i));
	}

	public final void cinitclones(int i){
		// Ids with no case, such as 26, 39 and 40, return without doing anything.
		switch(i){
			case 0:	Painter.cinitclone();return;
			case 1:	Scroller.cinitclone();return;
			case 2:	Strings.cinitclone();return;
			case 3:	GameContext.cinitclone();return;
			case 4:	Widget.initStatics();return;
			case 5:	RoomListScreen.initStatics();return;
			case 6:	NameInputScreen.cinitclone();return;
			case 7:	ShopPage.cinitclone();return;
			case 8:	CharacterSelectScreen.cinitclone();return;
			case 9:	Resources.cinitclone();return;
			case 10:	BoardListScreen.cinitclone();return;
			case 11:	ResultNetHandler.cinitclone();return;
			case 12:	ScoreBadge.cinitclone();return;
			case 13:	GameScreen.cinitclone();return;
			case 14:	FarmScreen.cinitclone();return;
			case 15:	PageStore.cinitclone();return;
			case 16:	Display2.cinitclone();return;
			case 17:	MenuScreen.cinitclone();return;
			case 18:	GameMessageHandler.cinitclone();return;
			case 19:	Point2.cinitclone();return;
			case 20:	FriendListScreen.initStatics();return;
			case 21:	ProfileScreen.cinitclone();return;
			case 22:	BoardRules.cinitclone();return;
			case 23:	BaseScreen.cinitclone();return;
			case 24:	ResourceLoader.cinitclone();return;
			case 25:	Tooltip.cinitclone();return;
			case 27:	ServerMessageHandler.cinitclone();return;
			case 28:	NumberUtil.cinitclone();return;
			case 29:	GameState.cinitclone();return;
			case 30:	ShopItemScreen.initLayout();return;
			case 31:	CoTuongRoom.initStatics();return;
			case 32:	FloatingText.initStatics();return;
			case 33:	Screen.cinitclone();return;
			case 34:	SlotBar.initStatics();return;
			case 35:	PacketSender.initStatics();return;
			case 36:	GameImages.initStatics();return;
			case 37:	DrawUtils.cinitclone();return;
			case 38:	TabPanel.cinitclone();return;
			case 41:	Layout.cinitclone();return;
			case 42:	EmoticonFont.cinitclone();return;
			case 43:	NetworkSender.cinitclone();return;
			case 44:	NameRegistry.cinitclone();return;
			case 45:	SplashScreen.cinitclone();return;
			case 46:	GamePacketHandler.cinitclone();return;
			case 47:	NetworkSender2.cinitclone();return;
			case 48:	Card.cinitclone();return;
			case 49:	Fonts.cinitclone();return;
			case 50:	LoginScreen.cinitclone();return;
			case 51:	PacketSender2.cinitclone();return;
			case 52:	GameMenuScreen.cinitclone();return;
			case 53:	Protocol.cinitclone();return;
		}
	}

	public final void clears(int i){
		// Must use the same id for each class as cinitclones so that a reset and its set-up pair
		// up.
		switch(i){
			case 0:	Painter.clears();return;
			case 1:	Scroller.clears();return;
			case 2:	Strings.clears();return;
			case 3:	GameContext.clears();return;
			case 4:	Widget.clearStatics();return;
			case 5:	RoomListScreen.clearStatics();return;
			case 6:	NameInputScreen.clears();return;
			case 7:	ShopPage.clears();return;
			case 8:	CharacterSelectScreen.clears();return;
			case 9:	Resources.clears();return;
			case 10:	BoardListScreen.clears();return;
			case 11:	ResultNetHandler.clears();return;
			case 12:	ScoreBadge.clears();return;
			case 13:	GameScreen.clears();return;
			case 14:	FarmScreen.clears();return;
			case 15:	PageStore.clears();return;
			case 16:	Display2.clears();return;
			case 17:	MenuScreen.clears();return;
			case 18:	GameMessageHandler.clears();return;
			case 19:	Point2.clears();return;
			case 20:	FriendListScreen.clearStatics();return;
			case 21:	ProfileScreen.clears();return;
			case 22:	BoardRules.clears();return;
			case 23:	BaseScreen.clears();return;
			case 24:	ResourceLoader.clears();return;
			case 25:	Tooltip.clears();return;
			case 27:	ServerMessageHandler.clears();return;
			case 28:	NumberUtil.clears();return;
			case 29:	GameState.clears();return;
			case 30:	ShopItemScreen.clearLayout();return;
			case 31:	CoTuongRoom.clearStatics();return;
			case 32:	FloatingText.clearStatics();return;
			case 33:	Screen.clears();return;
			case 34:	SlotBar.clearStatics();return;
			case 35:	PacketSender.clearStatics();return;
			case 36:	GameImages.clearStatics();return;
			case 37:	DrawUtils.clears();return;
			case 38:	TabPanel.clears();return;
			case 41:	Layout.clears();return;
			case 42:	EmoticonFont.clears();return;
			case 43:	NetworkSender.clears();return;
			case 44:	NameRegistry.clears();return;
			case 45:	SplashScreen.clears();return;
			case 46:	GamePacketHandler.clears();return;
			case 47:	NetworkSender2.clears();return;
			case 48:	Card.clears();return;
			case 49:	Fonts.clears();return;
			case 50:	LoginScreen.clears();return;
			case 51:	PacketSender2.clears();return;
			case 52:	GameMenuScreen.clears();return;
			case 53:	Protocol.clears();return;
		}
	}
}
