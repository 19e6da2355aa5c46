package app.game;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class PacketHandler implements MessageSink
{
	private ConnectionErrorHandler roomList = new ConnectionErrorHandler();

	private static PacketHandler instance;
	public static int currentState = 0;
	public ResultCallback fallbackHandler;
	
	/**
	 * Lazily creates the single shared handler. Code that keeps the result across clearStatics
	 * holds the old instance.
	 */
	public static PacketHandler getInstance()
	{
		if (instance == null)
			instance = new PacketHandler();
		return instance;
	}
	
	public final void stop()
	{
		GameController.close();
	}
	
	public final void update()
	{
		if (!SplashScreen.loaded)
			return;
		// Until a reconnect is flagged, each call after loading only shows the connection error. A
		// flagged reconnect resets to the default server, clears the flag, connects and starts a
		// new session, in that order.
		if(!GameController.reconnectPending)
		{
			roomList.showConnectError();
			return;
		}
		GameController.commandHandler = new CommandHandler(this);
		GameController.serverName = GameController.defaultServer;
		GameController.serverPort = GameController.defaultPort;
		GameController.reconnectPending = false;
		GameController.connect();
		GameController.resetSession();
	}
	
	/**
	 * Returns to login mode and clears the graphic and loader caches before the screen is set
	 * again. The pending command handler is dropped last.
	 */
	public final void clearState()
	{
		new LoginScreen().setMode(0);
		GraphicsUtil.clearCaches();
		Loader.cache.clear();
		Loader.setScreen(Loader.screen);
		GameController.commandHandler = null;
	}

	/**
	 * Dispatches one server packet by type. Fields are read in wire order, so every read,
	 * including skipped values, must stay in sequence.
	 */
	public final void handlePacket(Packet packet)
	{
		// Any exception while reading ends handling of this packet without notice. Fields already
		// applied stay applied.
		try
		{
			switch(packet.type)
			{
			// Types 2 and 58 are accepted and ignored.
			case 2:
			case 58:
				return;

			case 61:
				int chieu = packet.input().readInt();
				MainMenu.display.creationTime = packet.input().readLong();
				MainMenu.display.deadline = packet.input().readLong();
				MainMenu.display.elapsedTime = packet.input().readLong();

				switch (chieu)
				{
				case 0:
					if (currentState == 10)
					{
						((PacketDispatcher)
								PacketHandler.getInstance().fallbackHandler)
								.handler = null;
						// The dispatcher's inner handler is cleared before the reference to it is
						// dropped. The cast assumes state 10 always installed a PacketDispatcher,
						// which case 10 below does.
						PacketHandler.getInstance().fallbackHandler = null;
						GameController.showScreen(1, 96, 288);
						break;
					}
					if (currentState == 1)
					{
						GameController.showScreen(6, 144,
								160);
						GameListScreen.open();
						GameListScreen.clear();
					} else if (currentState == 5) {
						GameController.showScreen(6, 304,
								160);
						CoTuongTable.reset();
						CoTuongTable.dispose();
					} else if (currentState == 3) {
						TableScreen.getInstance().release();
						GameController.showScreen(6, 784,
								160);
					} else
					{
						GameController.showScreen(6, 192,
								320);
					}
					Assets.clearAssets();
					break;
				case 1:
					PacketHandler.getInstance().fallbackHandler = null;
					// Each non-zero state gets a new handler. Unhandled packet types go to it
					// through the default case below.
					PacketHandler.getInstance().fallbackHandler = new MessageHandler3();
					break;
				case 3:
					PacketHandler.getInstance().fallbackHandler = new MessageHandler();
					break;
				case 5:
					PacketHandler.getInstance().fallbackHandler = new MessageHandler2();
					break;
				case 10:
					// The dispatcher is installed before the reset is sent, so replies to that
					// reset find it in place.
					PacketHandler.getInstance().fallbackHandler = new PacketDispatcher();
					NetSender.prepare();
					NetSender.sendReset();
					break;
				default:
					PacketHandler.getInstance().fallbackHandler = null;
					break;
				}
				// The state is stored only after the switch, so the checks in case 0 above still
				// see the state being left. The test below therefore compares the new state, and
				// is the same as chieu not being 0 or 10.
				currentState = chieu;
				if (chieu != 0 && currentState != 10)
				{
					MainMenu.showConfirm(Strings.get("gettingRoomList"));
					Assets.reloadLobby();
					GameController.retryConnection();
				}
				return;
			case 76:
				StoredRect.deleteUserStores();
				return;
			case 44:
				MainMenu.closeConfirm();
				Vector vec = new Vector();
				while (packet.input().available() > 0)
				{
					byte type = packet.input().readByte();
					ListEntry info = new ListEntry(type);
					// Only entry types 1 and 4 carry the extra flag byte. Reading it for other
					// types would shift every later field.
					if (type == 1 || type == 4)
						info.flag = packet.input().readByte();
					info.title = packet.input().readUTF();
					info.content = packet.input().readUTF();
					info.extra = packet.input().readUTF();
					vec.addElement(info);
				}
				MainMenu.showList(vec);
				return;
			case 4:
				MainMenu.showAlertWait(packet.input().readUTF());
				return;
			case 48:
				roomList.downloadUpdate(packet.input().readUTF(), packet
						.input().readUTF());
				return;
			case 32:
				boolean reset = packet.input().readBoolean();
				if (reset)
				{
					packet.input().readInt();
					String svName = packet.input().readUTF();
					int port = packet.input().readInt();
					GameController.commandHandler = new DisconnectListener(this);
					// The disconnect listener is installed even when the target matches the
					// current server and port. In that case no new connection is made.
					if (svName.equals(GameController.serverName)
							&& port == GameController.serverPort)
						return;
					GameController.serverName = svName;
					GameController.serverPort = port;
					GameController.reconnectPending = true;
					GameController.connect();
					GameController.resetSession();
				}
				return;

			case 33:
				reset = packet.input().readBoolean();
				if (reset)
				{
					// This only flags the reconnect. The next update() then connects to the
					// default server and port.
					GameController.reconnectPending = true;
				} else
				{
					String svName = packet.input().readUTF();
					int port = packet.input().readInt();
					GameController.serverName = svName;
					GameController.serverPort = port;
					GameController.connect();
					MainMenu.showConfirm("Không thể kết nối tới khu vực này. Đang quay về...");
					GameController.resetSession();
					// The remember-password choice comes from whether a saved "pass" entry exists.
					LoginScreen.login(LoginScreen.nick, LoginScreen.password,
							StoredRect.loadText("pass") != null);
				}
				return;

			case 3:
				MainMenu.display = new Item3();
				MainMenu.display.score = packet.input().readInt();
				MainMenu.display.name = packet.input().readUTF();
				GameController.playerName = packet.input().readUTF();
				MainMenu.display.setName(LoginScreen.nick);
				try
				{
					// The nick and password are kept only when MainMenu.initialized is set;
					// otherwise both stores are removed. A storage failure is ignored, and the
					// mail lists below are still cleared.
					if (MainMenu.initialized)
					{
						StoredRect.saveString("nick", LoginScreen.nick);
						StoredRect.saveString("pass", LoginScreen.password);
					} else
					{
						StoredRect.deleteStore("nick");
						StoredRect.deleteStore("pass");
					}
				} catch (Exception e)
				{

				}
				// A new login clears all three mail lists before new messages arrive.
				Host.inbox.removeAllElements();
				Host.friendList.removeAllElements();
				Host.otherList.removeAllElements();
				return;
			case 45:
				switch (packet.input().readByte())
				{
				case 0:
					MainMenu.showNotice(packet.input().readUTF(), true);
					break;
				case 1:
					GameScreen2.showToast(packet.input().readUTF());
					break;
				case 2:
					String url = packet.input().readUTF();
					String fileName = packet.input().readUTF();
					roomList.downloadUpdate(url, fileName);
					break;
				}
				return;
			case 9:
				Loader.addMessage(packet.input().readInt(), packet.input()
						.readUTF());
				return;
			case 56:
				Loader.playerId = packet.input().readInt();
				Loader.playerName = packet.input().readUTF();
				MainMenu.display.maxHp = packet.input().readInt();
				MainMenu.display.power = packet.input().readInt();
				int worldX = packet.input().readInt();
				int worldY = packet.input().readInt();
				Loader.setBoardSize(MainMenu.display.maxHp, worldX, worldY);
				// The count is a signed byte, so at most 127 entries come before the named list. A
				// negative count reads none.
				byte count = packet.input().readByte();
				for (int i = 0; i < count; i++)
				{
					int id = packet.input().readInt();
					String id_degrade = packet.input().readUTF();
					String vip = packet.input().readUTF();
					byte typeByte = packet.input().readByte();
					int n1 = packet.input().readInt();
					int n2 = packet.input().readInt();
					Loader.addEntry(id, id_degrade, vip, n1, n2, typeByte);
				}

				// Named players follow the entries until the packet is used up. The byte after the
				// code is read only to skip it.
				while (packet.input().available() > 0)
				{
					String name = packet.input().readUTF();
					int score = packet.input().readInt();
					String code = packet.input().readUTF();
					packet.input().readByte();
					int px = packet.input().readInt();
					int py = packet.input().readInt();
					int hp = packet.input().readInt();
					boolean logout = packet.input().readBoolean();
					int power = packet.input().readInt();
					Loader.addNamed(name, score, code, px, py, hp, logout, power);
				}
				return;
			case 72:
				byte commandType = packet.input().readByte();
				String param = null;
				// -1 means the real command follows and carries no parameter
				if (commandType == -1) {
					commandType = packet.input().readByte();
				} else
				{
					param = packet.input().readUTF();
				}

				// Types 3 and 10 open a URL prompt, and 2 and 9 call the hotline. Any other type
				// is read and ignored. When the type came after -1, the handlers get a null
				// parameter.
				switch (commandType)
				{
				case 1:
					MainMenu.sendSms(param);
					break;

				case 3:
				case 10:
					Dialog.showDialog(Strings.get("browserWeb"), null, new MenuItem(1, Strings.get("OK"),
									new UrlOpener(roomList, param)), null, true);
					break;
				
				case 2:
				case 9:
					MainMenu.callHotline(param);
					break;
				}
				return;
			case 73:
				byte sms = packet.input().readByte();

				String code = packet.input().readUTF();

				String p0 = packet.input().readUTF();

				MainMenu.instance.sendSmsText(sms, code, p0);
				return;
			case 21:
				byte type = packet.input().readByte();
				switch (type)
				{
				case 0:
					int roomId = packet.input().readInt();
					int tableId = packet.input().readInt();
					MainMenu.showRoom(roomId, tableId);
					break;

				case 1:
					MainMenu.showInfo("Thành công");
					break;

				case 2:
					String message = packet.input().readUTF();
					MainMenu.showErrorDialog(message);
					break;
				}
				break;

			case 29:
				MainMenu.display.maxHp = packet.input().readInt();
				MainMenu.display.power = packet.input().readInt();
				worldX = packet.input().readInt();
				worldY = packet.input().readInt();
				Loader.setBoardSize(MainMenu.display.maxHp, worldX, worldY);

				while (packet.input().available() > 0)
				{
					int id = packet.input().readInt();
					String id_degrade = packet.input().readUTF();
					String vip = packet.input().readUTF();
					byte typeByte = packet.input().readByte();
					int n1 = packet.input().readInt();
					int n2 = packet.input().readInt();
					Loader.addEntry(id, id_degrade, vip, n1, n2, typeByte);
				}
				return;

			case 41:
			    byte avatarCmd = packet.input().readByte();
			    switch (avatarCmd) {
				    case 1 :
					    packet.input().readByte();
					    Vector items = new Vector();
					    while (packet.input().available() > 0) {
						    ProfileData item = new ProfileData();
						    item.name = packet.input().readUTF();
						    item.smallTitle = packet.input().readInt();
						    item.nameRowColor = packet.input().readInt();
						    item.description = packet.input().readUTF();
						    packet.input().readInt();
						    packet.input().readInt();
						    packet.input().readInt();
						    item.state = packet.input().readByte();
						    item.buy = packet.input().readBoolean();
						    item.cash = packet.input().readInt();
						    items.addElement(item);
					    }

					    if (GameScreen2.currentScreen != null) {
						    WardrobeScreen wardrobeScreen = (WardrobeScreen)GameScreen2.currentScreen;
						    wardrobeScreen.setItems(items);
					    }
					    break;
				    case 2 :
					    int id = packet.input().readInt();

					    // The description is read only when the id matches the player's own.
					    // Otherwise the rest of the packet is left unread.
					    if (MainMenu.display.score == id) {
						    MainMenu.display.description = packet.input().readUTF();
						    Loader.sprite.imageName = MainMenu.display.description;
						    Loader.sprite.imageDirty = true;
					    }
			    }
				
			    return;
			case 7:
				Vector vecRoom = new Vector();
				while (packet.input().available() > 0)
				{
					Quantity room = new Quantity();
					room.id = packet.input().readInt();
					room.count = packet.input().readInt();
					room.enabled = packet.input().readBoolean();
					room.limit = packet.input().readInt();
					vecRoom.addElement(room);
				}
				MainMenu.showRooms(vecRoom);
				return;

			case 6:
				Vector vecStats = new Vector();
				while (packet.input().available() > 0)
				{
					StatEntry stat = new StatEntry();
					stat.id = packet.input().readInt();
					stat.value = packet.input().readInt();
					stat.count = packet.input().readInt();
					stat.total = packet.input().readInt();
					vecStats.addElement(stat);
				}
				MainMenu.showStats(vecStats);
				return;

			case 31:
				MainMenu.display.score = packet.input().readInt();
				MainMenu.display.code = packet.input().readUTF();
				MainMenu.display.hp = packet.input().readInt();
				MainMenu.display.volume = packet.input().readInt();
				MainMenu.display.setRank(packet.input().readInt());
				MainMenu.display.setProgress(packet.input().readInt(), packet
						.input().readInt());
				MainMenu.display.setDeadline(packet.input().readLong());
				MainMenu.display.setCreationTime(packet.input().readLong());
				MainMenu.display.maxHp = packet.input().readInt();
				MainMenu.display.power = packet.input().readInt();
				MainMenu.display.description = packet.input().readUTF();
				MainMenu.display.count = packet.input().readInt();
				packet.input().readInt();
				Loader.playerId = MainMenu.display.score;
				Loader.playerName = MainMenu.display.code;
				byte[] imageData;
				// The sprite and cached image are replaced only when the packet carries a
				// non-empty image. A length of zero or less leaves the current sprite in place.
				if((imageData = readImageBytes(packet)) != null) {
			     	Image image = Image.createImage(imageData,0,imageData.length);
				    // The image is treated as a strip of ten frames side by side. For example, a
				    // 400-pixel-wide image gives 40-pixel frames at full height.
				    Loader.sprite = new WalkingSprite(image, image.getWidth() / 10,image.getHeight(), 0, 0, null);
				    Assets.cacheImage(MainMenu.display.description, image);
				    Loader.sprite.spriteId = MainMenu.display.score;
				    Loader.sprite.code = MainMenu.display.code;
			     }
				return;
			
			case 25:
				MainMenu.showAlert(packet.input().readUTF(), true);
				return;
				
			case 42:
			     byte kind = packet.input().readByte();
				switch (kind) {
				case 22:
					int updateType = packet.input().readInt();
					switch (updateType)
					{
					case 0:
						if (MainMenu.display.score == packet.input().readInt())
						{
							// The old values are copied before the setters below overwrite them.
							// The effect is built from the differences between old and new.
							int oldLevel = MainMenu.display.level;
							int oldExperience = MainMenu.display.experience;
							long oldCreationTime = MainMenu.display.creationTime;
							long oldDeadline = MainMenu.display.deadline;
							long oldElapsedTime = MainMenu.display.elapsedTime;
							MainMenu.display.setRank(packet.input().readInt());
							MainMenu.display.setProgress(packet.input().readInt(), packet
									.input().readInt());
							MainMenu.display.volume = packet.input().readInt();
							MainMenu.display.setCreationTime(packet.input().readLong());
							MainMenu.display.setDeadline(packet.input().readLong());
							MainMenu.display.setElapsedTime(packet.input().readLong());
							StatChangeEffect effect = new StatChangeEffect();
							// An old elapsed time of -1 is treated as unset and gives a zero
							// delta. Experience gain counts only when the level did not change.
							// For example, 120 to 150 at the same level passes 30; after a
							// level-up it passes 0.
							long elapsedDelta = oldElapsedTime == -1L ? 0L
									: MainMenu.display.elapsedTime - oldElapsedTime;
							effect.init(oldLevel == MainMenu.display.level
									? MainMenu.display.experience - oldExperience : 0,
									MainMenu.display.creationTime - oldCreationTime, elapsedDelta,
									MainMenu.display.deadline - oldDeadline);
							((WorldScreen) Loader.screen).effects.addElement(effect);
							if (oldLevel != MainMenu.display.level)
							{
								GameScreen2.showToast("Chúc mừng bạn đã lên cấp độ "
										+ MainMenu.display.level);
								LevelUpEffect levelUp = new LevelUpEffect();
								levelUp.init();
								((WorldScreen) Loader.screen).effects.addElement(levelUp);
								// On a level-up this returns before the check below, so the notice
								// for unchanged experience is never shown together with the
								// level-up toast.
								return;
							}
							if (oldExperience == MainMenu.display.experience)
							{
								MainMenu.showNotice("Giao dịch thành công!", true);
							}
						}
						return;
					case 10:
						if (currentState == 10)
						{
							((PacketDispatcher) fallbackHandler)
									.handleBattle(packet);
						}
						return;
					}
					return;
				}
				return;
			case 35:
				String gameName = packet.input().readUTF();
				boolean join = packet.input().readBoolean();
				String area = packet.input().readUTF();
				String url = packet.input().readUTF();
				MainMenu.instance.checkGameId(gameName, join, area, url);
				return;
			case 36:
				for (int i = 0; i < 3; i++)
				{
					// Slot ids on the wire start at 2, so ids 2, 3 and 4 map to indices 0, 1 and
					// 2. Exactly three records are read.
					int slot = packet.input().readInt() - 2;
					MainMenu.counts[slot] = packet.input().readInt();
					MainMenu.indices[slot] = packet.input().readInt();
					MainMenu.stamps[slot] = packet.input().readLong();
					MainMenu.times[slot] = packet.input().readLong();
				}
				return;
			case 20:
				if (Host.unreadFlags == null)
					Host.unreadFlags = new boolean[4];
				byte size = packet.input().readByte();
				for (int i = 0; i < size; i++)
				{
					TextItem letter = new TextItem();
					letter.id = packet.input().readInt();
					letter.title = packet.input().readUTF();
					letter.content = packet.input().readUTF();
					letter.folder = packet.input().readByte();
					if (letter.folder == 0)
					{
						// Flags are created lazily with four slots. Folder 0 marks slot 0 and
						// folder 2 marks slot 2, while every other folder goes to the other list
						// and marks slot 3. Slot 1 is never set here.
						if (!Host.unreadFlags[0])
							Host.unreadFlags[0] = true;
						Host.inbox.addElement(letter);
					} else if (letter.folder == 2)
					{
						if (!Host.unreadFlags[2])
							Host.unreadFlags[2] = true;
						Host.friendList.addElement(letter);
					} else
					{
						if (!Host.unreadFlags[3])
							Host.unreadFlags[3] = true;
						Host.otherList.addElement(letter);
					}
				}
				// The toast is shown even when the packet holds no messages.
				GameScreen2.showToast("Bạn có tin nhắn mới");
				return;
			case 27:
				int iconRes = packet.input().readInt();
				byte length = packet.input().readByte();
				int id = packet.input().readInt();
				int size1 = packet.input().readInt();
				// Scores are applied only when at least one value follows. Type 30 below instead
				// passes null for an empty list.
				if (size1 > 0)
				{
					int[] chkBox = new int[size1];
					for (int i = 0; i < size1; i++)
					{
						chkBox[i] = packet.input().readInt();
					}
					Loader.setScores(iconRes, id, length, chkBox);
				}
				return;
			case 30:
				int resId2 = packet.input().readInt();
				byte count2 = packet.input().readByte();
				int size2 = packet.input().readInt();
				if (size2 <= 0)
				{
					Loader.setFlags(resId2, count2, null);
					return;
				}
				int[] checkBox = new int[size2];
				for (int i = 0; i < size2; i++)
				{
					checkBox[i] = packet.input().readInt();
				}
				Loader.setFlags(resId2, count2, checkBox);
				return;
			case 24:
				id = packet.input().readInt();
				String id_degrade = packet.input().readUTF();
				String vip = packet.input().readUTF();
				byte typeByte = packet.input().readByte();
				// Arguments are evaluated left to right, so n1 is read before n2, matching the
				// wire order.
				Loader.addEntry(id, id_degrade, vip, packet.input().readInt(),
						packet.input().readInt(), typeByte);
				return;
			case 46:
	             kind = packet.input().readByte();
			     switch (kind) {
					case 1 :
						packet.input().readByte();
						int shopId = packet.input().readInt();
						Vector items = new Vector();

						while (packet.input().available() > 0) {
							ProfileData item = new ProfileData();
							item.name = packet.input().readUTF();
							item.smallTitle = packet.input().readInt();
							item.nameRowColor = packet.input().readInt();
							item.description = packet.input().readUTF();
							packet.input().readInt();
							packet.input().readInt();
							packet.input().readInt();
							item.state = packet.input().readByte();
							item.cash = packet.input().readInt();
							item.mount = packet.input().readInt();
							item.gold = packet.input().readInt();
							item.slot = packet.input().readInt();
							items.addElement(item);
						}

						((ShopScreen) GameScreen2.currentScreen).setItems(items, shopId);
						return;
					case 2 :
						byte result = packet.input().readByte();
						if (result == 0) {
							MainMenu.showAlert(packet.input().readUTF(), true);
						}

						return;
				 }
				return;
			case 93:
				byte category = packet.input().readByte();
				byte command = packet.input().readByte();
				// The waiting dialog is closed before any category is handled, including unknown
				// ones.
				MainMenu.closeConfirm();
				switch(category) {
				
				 case 3 : 
						switch (command) {
						case 1 :
							int friendshipId = packet.input().readInt();
					        byte result = packet.input().readByte();
					        if (result == 1) {
						       Vector items = new Vector();

						       while (packet.input().available() > 0) {
							     ListItem entry = new ListItem();
							     entry.id = packet.input().readInt();
							     packet.input().readUTF();
							     entry.name = packet.input().readUTF();
							     entry.iconIndex = packet.input().readInt();
							     entry.rank = packet.input().readInt();
							     entry.detail = packet.input().readUTF();
							     entry.title = packet.input().readUTF();
							     entry.level = packet.input().readInt();
							     entry.year = packet.input().readInt();
							     entry.scrollY = packet.input().readInt();
							     entry.highlighted = packet.input().readBoolean();
							     entry.scrollX = 0;
    							 items.addElement(entry);
						       }

 						       ConnectionErrorHandler.showServerList(items, friendshipId);
					        } else if (result == -1) {
    						 ConnectionErrorHandler.showServerList(null, friendshipId);
						     String message = packet.input().readUTF();
							 if (!"".equals(message)) {
								 MainMenu.showInfo(message);
							 }
					        }
					  	 return;
						case 2 :
							result = packet.input().readByte();
						    if (result == 1) {
							 // The success reply is read to the end and discarded.
							 new Vector();

							 while (packet.input().available() > 0) {
								 packet.input().readInt();
                                 packet.input().readUTF();
                                 packet.input().readUTF();
                                 packet.input().readInt();
                                 packet.input().readInt();
							 }
						    }

						 return;
						case 3 :
							result = packet.input().readByte();
							if (result == 1) {
								Vector items = new Vector();
								packet.input().readInt();

								while (packet.input().available() > 0) {
									ListItem entry = new ListItem();
									entry.rank = packet.input().readInt();
									entry.id = packet.input().readInt();
									entry.name = packet.input().readUTF();
									entry.iconIndex = packet.input().readInt();
									entry.title = packet.input().readUTF();
									entry.highlighted = packet.input().readBoolean();
									entry.state = 1;
									items.addElement(entry);
								}

								if (Display2.activeScreen instanceof ProfileScreen) {
									((ProfileScreen) Display2.activeScreen).updateList(items);
								}
							} else if (result == -1) {
								String message = packet.input().readUTF();
								if (!"".equals(message)) {
									MainMenu.showInfo(message);
								}
							}
							return;
					  case 10 :
					  case 7 :
					  case 6 :
					  case 9 :
						result = packet.input().readByte();
						if (result == -1) {
							String message = packet.input().readUTF();
							if (!"".equals(message)) {
								MainMenu.showInfo(message);
							}
						} 
						return;
					  case 8 :
				        result = packet.input().readByte();
			            if (result == -1) {
					    String message = packet.input().readUTF();
					     if (!"".equals(message)) {
					         MainMenu.showInfo(message);
					     }
				       } else if (Display2.getActiveScreen() instanceof ProfileScreen) {
					       ((ProfileScreen)Display2.getActiveScreen()).removeSelected();
				       }

					   return;
					  case 4 :
						 result = packet.input().readByte();
						 if (result == 1) {
							friendshipId = packet.input().readInt();
							Vector items = new Vector();

							while (packet.input().available() > 0) {
								ListItem entry = new ListItem();
								entry.index = packet.input().readInt();
								entry.detail = packet.input().readUTF();
								entry.id = packet.input().readInt();
								entry.name = packet.input().readUTF();
								entry.iconIndex = packet.input().readInt();
								entry.title = packet.input().readUTF();
								entry.highlighted = packet.input().readBoolean();
								items.addElement(entry);
							}

							((ProfileScreen)Display2.getActiveScreen()).refreshReplies(items, friendshipId);
						 } else if (result == -1) {
							((ProfileScreen)Display2.getActiveScreen()).resetSelection();
						 }

						 return;	
					 case 5 : 
					    result = packet.input().readByte();
					    if (result == -1) {
					        String message = packet.input().readUTF();
					        if (!"".equals(message)) {
						    MainMenu.showInfo(message);
					        }
				        }
	
					 return;
					}
				return;
				case 4 : 
				    byte result = packet.input().readByte();
				    if (result == 1) {
					Vector items = new Vector();

					while (packet.input().available() > 0) {
						NameEntry nameEntry = new NameEntry();
						nameEntry.id = packet.input().readInt();
						nameEntry.name = packet.input().readUTF();
						items.addElement(nameEntry);
					}

					// The whole registry is replaced, not merged.
					NameEntry.registry = items;
					if (Display2.getActiveScreen() instanceof ProfileScreen) {
						((ProfileScreen)Display2.getActiveScreen()).showFriendList();
				    }

				    }

				return;
				  
				case 2 :
                   switch (command) {
                    case 3 :
			          packet.input().readByte();
					  String message = packet.input().readUTF();
					  if (!"".equals(message)) {
						MainMenu.showInfo(message);
					  }
					  break;
                   case 2 : 
				    	result = packet.input().readByte();
				    	if (result == 1) {
					 	Profile svProfile = new Profile();
						svProfile.slot = packet.input().readInt();
						svProfile.rank = packet.input().readInt();
						svProfile.displayName = packet.input().readUTF();
						packet.input().readUTF();
						svProfile.tag = packet.input().readUTF();
                        svProfile.gender = packet.input().readByte();
						svProfile.birthYear = packet.input().readShort();
						svProfile.phone = packet.input().readUTF();
						svProfile.email = packet.input().readUTF();
						svProfile.note = packet.input().readUTF();
						svProfile.comment = packet.input().readUTF();
						svProfile.score = packet.input().readInt();
						// A score of -1 means no name entry follows, so the extra string is read
						// only otherwise.
						if (svProfile.score != -1) {
						NameEntry nameEntry = new NameEntry();
						nameEntry.id = svProfile.score;
						nameEntry.name = packet.input().readUTF();
						// The name is added to the registry only when nameOf returns the bare id.
						// The code treats that as a name not yet known, so repeated profiles do
						// not add duplicates.
						if (NameEntry.nameOf(nameEntry.id).equals(
							String.valueOf(nameEntry.id))) {
							NameEntry.registry.addElement(nameEntry);
						   }
						}
						// The profile opens editable (view mode 0) only when its rank field equals
						// the player's own score. Otherwise it is read-only.
						if (svProfile.rank == MainMenu.display.score) {
							ProfileScreen.viewMode = 0;
						} else {
							ProfileScreen.viewMode = ProfileScreen.viewReadOnly;
						}

						MainMenu.showProfile(svProfile);
					    }
                   }

			     return;
				}
				return;
			case 10:
				MainMenu.closeConfirm();
				MainMenu.showAlertWait(packet.input().readUTF());
				return;


			case 96:
				break;
			case 121:
				byte ret = packet.input().readByte();
				switch (ret)
				{
				case 1:
					MainMenu.closeConfirm();
					boolean valid = packet.input().readBoolean();
					if (valid)
					{
						ProfileScreen.friendListType = 0;
						int friendCount = packet.input().readInt();
						Vector items = new Vector();
						while (packet.input().available() > 0)
						{
							ListItem entry = new ListItem();
							entry.id = packet.input().readInt();
							entry.name = packet.input().readUTF();
							packet.input().readUTF();
							entry.iconIndex = packet.input().readInt();
							entry.fullText = packet.input().readUTF();
							entry.selected = packet.input().readBoolean();
							entry.state = 3;
							items.addElement(entry);
						}
						ConnectionErrorHandler.openServerList(items,
								friendCount, 0);
					} else
					{
						// When the failure concerns the player's own sprite, an empty list opens
						// and the error text is left unread.
						if (MainMenu.display.score == Loader.sprite.spriteId)
						{
							Vector items = new Vector();
							ConnectionErrorHandler.openServerList(items,
									MainMenu.display.score, 0);
							return;
						}
						String err = packet.input().readUTF();
						if (!"".equals(err))
						{
							MainMenu.showInfo(err);
						}
					}
					return;
				case 2:
					MainMenu.closeConfirm();
					valid = packet.input().readBoolean();
					if (valid)
					{
						ProfileScreen.friendListType = ProfileScreen.listTypeSent;
						Vector items = new Vector();
						while (packet.input().available() > 0)
						{
							ListItem entry = new ListItem();
							entry.id = packet.input().readInt();
							entry.name = packet.input().readUTF();
							packet.input().readUTF();
							entry.iconIndex = packet.input().readInt();
							entry.state = 2;
							items.addElement(entry);
						}
						ConnectionErrorHandler.openServerList(items, -1,
								ProfileScreen.listTypeSent);
					} else
					{
						String err = packet.input().readUTF();
						if (!"".equals(err))
						{
							MainMenu.showInfo(err);
						}
					}
					return;
				case 3:
					MainMenu.closeConfirm();
					valid = packet.input().readBoolean();
					ProfileScreen.friendListType = ProfileScreen.listTypeOther;
					if (valid)
					{
						Vector items = new Vector();
						while (packet.input().available() > 0)
						{
							ListItem entry = new ListItem();
							entry.id = packet.input().readInt();
							entry.name = packet.input().readUTF();
							packet.input().readUTF();
							entry.iconIndex = packet.input().readInt();
							entry.state = 1;
							items.addElement(entry);
						}
						ConnectionErrorHandler.openServerList(items, -1,
								ProfileScreen.listTypeOther);
					} else
					{
						String err = packet.input().readUTF();
						if (!"".equals(err))
						{
							MainMenu.showInfo(err);
						}
					}
					return;
				case 13:
					packet.input().readInt();
					id = packet.input().readInt();

					String idUserSend = packet.input().readUTF();

					packet.input().readUTF();
					MainMenu.showFriendRequest(id, idUserSend);
					return;
				case 7:
				case 5:
				case 8:
					MainMenu.closeConfirm();
					boolean success = packet.input().readBoolean();
					String errorString = packet.input().readUTF();
					if (success)
					{
						if (Display2.getActiveScreen() instanceof ProfileScreen)
						{
							ProfileScreen profileScreen = (ProfileScreen) Display2
									.getActiveScreen();
							profileScreen.removeFriendRequest();
						}
					} else
					{
						MainMenu.showAlertWait(errorString);
					}
					return;
				case 6:
				case 9:
					MainMenu.closeConfirm();
					success = packet.input().readBoolean();
					errorString = packet.input().readUTF();
					if (!success)
					{
						MainMenu.showAlertWait(errorString);
					}
					return;
				default:
					return;
				}

			case -36:
				byte status = packet.input().readByte();
				if (status == 1) {
					if (GameController.commandHandler != null) {
						 // The pending command runs at most once per confirmation because the
						 // reference is cleared right after the call. A status other than 1 shows
						 // the connection error instead.
						 GameController.commandHandler.onInvoke(null);
						 GameController.commandHandler = null;
					}
				} else {
						roomList.showConnectError();
				}
				return;
				
			default:
				// Types not listed above go to the handler of the current state. Without one, they
				// are dropped.
				if (fallbackHandler != null)
				{
					fallbackHandler.onResult(packet);
				}
				return;
			}
			// packets that break out of the switch carry a group byte and a command byte
			byte group = packet.input().readByte();
			byte subType = packet.input().readByte();
			// After a type 96 packet, group 10 goes to the state-10 dispatcher, and groups 12 and
			// 16 carry images. Any other group is read and ignored.
			switch (group)
			{
			case 10:
				if (currentState == 10)
				{
					((PacketDispatcher) fallbackHandler).dispatchSub(packet,
							subType);
				}
				return;
			case 12:
				handleImagePacket(packet, subType);
				break;
			case 16:
				break;
			default:
				return;
			}
			// Group 12 reaches here after handleImagePacket. That method acts only on commands 4
			// and 5 and loadIcon only on command 1, so at most one of them uses the image payload.
			loadIcon(packet, subType);
			
		} catch (Exception e)
		{

		}
	}

	private static byte[] readImageBytes(Packet packet)
			throws IOException
	{
		// A length of zero or less returns null. Callers skip the image in that case.
		int length = packet.input().readInt();
		if (length <= 0)
			return null;
		byte[] imgData = new byte[length];
		packet.input().read(imgData);
		return imgData;
	}

	/**
	 * Only command 1 carries an icon: a resource id followed by the image bytes.
	 */
	private void loadIcon(Packet packet, byte type)
	{
		try
		{
			if (type == 1)
			{
				int resId = packet.input().readInt();
				byte[] imgData;
				if ((imgData = readImageBytes(packet)) != null)
				{
					Image img = Image.createImage(imgData, 0,
							imgData.length);
					Assets.cacheIcon(resId, img);
				}
			}
		} catch (IOException e)
		{

		}
	}
	
	/**
	 * Command 4 caches by numeric id and command 5 by name. The int before the name in command 5
	 * is skipped.
	 */
	private void handleImagePacket(Packet packet, byte type)
	{
		try
		{
			switch (type)
			{
			case 4:
				int resId = packet.input().readInt();
				byte[] imgData;
				if ((imgData = readImageBytes(packet)) != null)
				{
					Image img = Image.createImage(imgData, 0,
							imgData.length);
					Assets.cacheImage(resId, img);
				}
				break;
			case 5:
				packet.input().readInt();
				String names = packet.input().readUTF();
				imgData = readImageBytes(packet);
				Assets.cacheImage(names, Image.createImage(imgData, 0,
						imgData.length));
				break;
			}
		} catch (IOException e)
		{
			return;
		}
	}

	public static void initStatics()
	{
		currentState = 0;
	}
	
	/**
	 * Dropping the instance makes the next getInstance build a fresh handler with its own
	 * ConnectionErrorHandler.
	 */
	public static void clearStatics()
	{
		instance = null;
		currentState = 0;
	}
	
	/**
	 * Registers the class with id 27 before resetting its static state.
	 */
	static
	{
		Static.regClass(27);
		initStatics();
	}
}
