/*
 * Dispatches each incoming server packet by its id. It reads the packet's fields in wire order and
 * writes them into static state shared with the screens, GameState, Resources and NetworkSender2.
 * Ids it does not handle go to nextHandler, a room-specific ResultCallback that packet 61 swaps to
 * match the new roomType. When roomType is 10, packets 96 and 42 also forward some subtypes to
 * that handler. Packets 32 and 33 set NetworkSender2's host, port and switchingServer; update()
 * later uses that flag to reconnect to the default host, and packet -36 fires the pending
 * connectListener. One shared instance comes from getInstance(), and clears() drops it and resets
 * roomType.
 */
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class ServerMessageHandler implements PacketHandler {
	/**
	 * Created lazily by getInstance() and set back to null by clears(), so the next getInstance()
	 * builds a fresh handler with no nextHandler.
	 */
	private static ServerMessageHandler instance;
	/**
	 * Room kind last announced by packet 61, and 0 after the static initialiser or clears(). Case
	 * 0 of packet 61 reads the previous value to choose its teardown. A value of 10 is the guard
	 * that allows nextHandler to be cast to GameNetHandler.
	 */
	public static int roomType;
	/**
	 * Serves update prompts, the downloads of packets 45 and 48, and the UrlOpener built for
	 * packet 72.
	 */
	private UpdateChecker linkHandler = new UpdateChecker();
	/**
	 * May be null, which is why the default branch checks it. The GameNetHandler casts are only
	 * reached while roomType is 10, and packet 61 installs a GameNetHandler in that same step
	 * before it stores 10.
	 */
	public ResultCallback nextHandler;

	/**
	 * Delegates entirely to NetworkSender2.stop(); no handler state is changed.
	 */
	public final void disconnect() {
		NetworkSender2.stop();
	}

	/**
	 * Does nothing until the splash screen has finished. When no server switch is pending it only
	 * asks linkHandler to prompt for an update. Otherwise it reconnects to the default host and
	 * port.
	 */
	public final void update() {
		if (!SplashScreen.finished)
			return;
		if (!NetworkSender2.switchingServer) {
			linkHandler.promptUpdate();
			return;
		}
		// The listener is installed before connect() so it is already in place when the server's
		// -36 reply arrives and invokes it.
		NetworkSender2.connectListener = new ActionHandler2(this);
		NetworkSender2.host = NetworkSender2.defaultHost;
		NetworkSender2.port = NetworkSender2.defaultPort;
		// The flag is cleared before reconnecting, so a later update() prompts for an update
		// instead of reconnecting again.
		NetworkSender2.switchingServer = false;
		NetworkSender2.close();
		NetworkSender2.connect();
	}

	/**
	 * Returns to the login screen and clears image caches, sprites and the world screen.
	 */
	public final void reset() {
		new LoginScreen().open(0);
		DrawUtils.clearCaches();
		GameState.sprites.clear();
		GameState.closeScreen(GameState.world);
		// Dropping the listener stops a late -36 reply from running a callback that belongs to the
		// abandoned session.
		NetworkSender2.connectListener = null;
	}

	/**
	 * Each case reads fields in exactly the order the server wrote them, so skipping or reordering
	 * one read misaligns every later field. Any exception ends handling of the current packet
	 * silently. That includes running out of input, an out-of-range index or a failed cast, and
	 * state already changed before the failure stays changed.
	 */
	public final void handlePacket(Packet packet) {
		try {
			switch (packet.id) {
			// These ids are consumed with no effect, and unlike unknown ids they are not passed on
			// to nextHandler.
			case 2:
			case 58:
				return;

			case 4:
				GameMenuScreen.showAlert(packet.getInput().readUTF());
				return;

			case 36:
				// Reads exactly three records. Each starts with a slot number offset by 2, so slot
				// 2 fills index 0 of the four parallel arrays. A slot outside the arrays throws
				// and abandons the rest of the packet.
				for (int i = 0; i < 3; i++) {
					int j = packet.getInput().readInt() - 2;
					GameMenuScreen.intBuffer[j] = packet.getInput().readInt();
					GameMenuScreen.indexBuffer[j] = packet.getInput().readInt();
					GameMenuScreen.timestamps[j] = packet.getInput().readLong();
					GameMenuScreen.durations[j] = packet.getInput().readLong();
				}

				break;

			case 31: {
				// Writes into the current gameCanvas, so packet 3 must have created it first;
				// otherwise the null dereference ends handling here.
				GameMenuScreen.gameCanvas.quantity = packet.getInput().readInt();
				GameMenuScreen.gameCanvas.descriptionA = packet.getInput().readUTF();
				GameMenuScreen.gameCanvas.level = packet.getInput().readInt();
				GameMenuScreen.gameCanvas.count = packet.getInput().readInt();
				GameMenuScreen.gameCanvas.setNumber(packet.getInput().readInt());
				GameMenuScreen.gameCanvas.setPosition(packet.getInput().readInt(), packet.getInput().readInt());
				GameMenuScreen.gameCanvas.setSize(packet.getInput().readLong());
				GameMenuScreen.gameCanvas.setTotal(packet.getInput().readLong());
				GameMenuScreen.gameCanvas.width = packet.getInput().readInt();
				GameMenuScreen.gameCanvas.height = packet.getInput().readInt();
				GameMenuScreen.gameCanvas.label = packet.getInput().readUTF();
				GameMenuScreen.gameCanvas.slot = packet.getInput().readInt();
				// An int with no use here is skipped so the optional avatar bytes line up.
				packet.getInput().readInt();
				GameState.userId = GameMenuScreen.gameCanvas.quantity;
				GameState.userName = GameMenuScreen.gameCanvas.descriptionA;
				byte[] imageData;
				// readByteArray returns null for a length of zero or less. In that case no sprite
				// is built and mySprite keeps whatever it held before.
				if ((imageData = ServerMessageHandler.readByteArray(packet)) != null) {
					Image image = Image.createImage(imageData, 0, imageData.length);
					// The image is split into ten equal-width frames, so a 400-pixel-wide image
					// gives 40-pixel frames.
					GameState.mySprite = new Sprite(image, image.getWidth() / 10, image.getHeight(), 0, 0, null);
					Resources.putAvatar(GameMenuScreen.gameCanvas.label, image);
					GameState.mySprite.spriteId = GameMenuScreen.gameCanvas.quantity;
					GameState.mySprite.label = GameMenuScreen.gameCanvas.descriptionA;
				}
				break;
			}

			case 3:
				// Replaces gameCanvas with a fresh Item3, discarding earlier values. Later packets
				// that cast gameCanvas to Item3, such as 42/22, depend on this.
				GameMenuScreen.gameCanvas = new Item3();
				GameMenuScreen.gameCanvas.quantity = packet.getInput().readInt();
				GameMenuScreen.gameCanvas.name = packet.getInput().readUTF();
				NetworkSender2.sessionKey = packet.getInput().readUTF();
				GameMenuScreen.gameCanvas.setName(LoginScreen.username);
				// Credentials are saved only when GameMenuScreen.initialized is set, and deleted
				// otherwise. Storage errors are ignored so the login still completes.
				try {
					if (GameMenuScreen.initialized) {
						Rect.saveString("nick", LoginScreen.username);
						Rect.saveString("pass", LoginScreen.password);
					} else {
						Rect.deleteStore("nick");
						Rect.deleteStore("pass");
					}
				} catch (Exception exception) {
				}

				// Empties the three lists that packet 20 appends to, so messages from a previous
				// session do not carry over.
				MenuScreen.friends.removeAllElements();
				MenuScreen.admins.removeAllElements();
				MenuScreen.notices.removeAllElements();
				break;

			case 20: {
				// The four flags are allocated once and never reset here, so a flag set by an
				// earlier packet stays set.
				if (MenuScreen.selectionFlags == null)
					MenuScreen.selectionFlags = new boolean[4];
				// The count is a signed byte, so a negative value adds no entries. The
				// notification below is shown even when the count is zero.
				byte entryCount = packet.getInput().readByte();
				for (int j = 0; j < entryCount; j++) {
					MenuEntry menuItem;
					(menuItem = new MenuEntry()).icon = packet.getInput().readInt();
					menuItem.subtitle = packet.getInput().readUTF();
					menuItem.text = packet.getInput().readUTF();
					menuItem.kind = packet.getInput().readByte();
					// Kind 0 goes to friends with flag 0, and kind 2 goes to admins with flag 2.
					// Every other kind, including 1, goes to notices with flag 3, so flag 1 is
					// never set here.
					if (menuItem.kind == 0) {
						if (!MenuScreen.selectionFlags[0])
							MenuScreen.selectionFlags[0] = true;
						MenuScreen.friends.addElement(menuItem);
					} else if (menuItem.kind == 2) {
						if (!MenuScreen.selectionFlags[2])
							MenuScreen.selectionFlags[2] = true;
						MenuScreen.admins.addElement(menuItem);
					} else {
						if (!MenuScreen.selectionFlags[3])
							MenuScreen.selectionFlags[3] = true;
						MenuScreen.notices.addElement(menuItem);
					}
				}

				BaseScreen.showNotification("Bạn có tin nhắn mới");
				break;
			}

			case 29: {
				// The map is loaded from the new width and the two map coordinates before any
				// players are added. Player records then follow until the input is exhausted.
				GameMenuScreen.gameCanvas.width = packet.getInput().readInt();
				GameMenuScreen.gameCanvas.height = packet.getInput().readInt();
				int mapX = packet.getInput().readInt();
				int mapY = packet.getInput().readInt();
				GameState.loadMap(GameMenuScreen.gameCanvas.width, mapX, mapY);
				while (packet.getInput().available() > 0) {
					int playerId = packet.getInput().readInt();
					String playerName = packet.getInput().readUTF();
					String playerAvatar = packet.getInput().readUTF();
					byte playerType = packet.getInput().readByte();
					// Java evaluates arguments left to right. The two ints are therefore read
					// after the type byte, although they are passed before it.
					GameState.addPlayer(playerId, playerName, playerAvatar, packet.getInput().readInt(),
							packet.getInput().readInt(), playerType);
				}
				break;
			}

			case 21: {
				byte resultType;
				// Result 0 carries two ints for the character selection, 1 carries nothing, and 2
				// carries a message. Other values read nothing more here.
				if ((resultType = packet.getInput().readByte()) == 0) {
					int first = packet.getInput().readInt();
					int second = packet.getInput().readInt();
					GameMenuScreen.openCharacterSelect(first, second);
				} else if (resultType == 1)
					GameMenuScreen.showInfo("Thành công");
				else if (resultType == 2) {
					String message = packet.getInput().readUTF();
					GameMenuScreen.showRetryDialog(message);
				}
			}
				// falls through to the image/room dispatch of packet 96

			case 96: {
				// For both 96 and the packet 21 path, these two bytes follow whatever was read
				// before. The subtype picks the branch, and imageType is handed on.
				byte subType = packet.getInput().readByte();
				byte imageType = packet.getInput().readByte();
				switch (subType) {
				case 10:
					// Outside room type 10 the subtype-10 payload is left unread and ignored.
					if (ServerMessageHandler.roomType == 10)
						((GameNetHandler) nextHandler).handleSubcommand(packet, imageType);
					break;

				case 12:
					// Both helpers read from the same stream, so any image-packet fields must
					// follow the image-update fields. handleImageUpdate acts only on types 4 and 5
					// and handleImagePacket only on type 1, so for a given type at most one of
					// them consumes data.
					handleImageUpdate(packet, imageType);
					handleImagePacket(packet, imageType);
					break;

				case 16:
					handleImagePacket(packet, imageType);
					break;
				}
				break;
			}

			case 9:
				// The sender id is read before the text because arguments evaluate left to right.
				GameState.showChat(packet.getInput().readInt(), packet.getInput().readUTF());
				break;

			case 7: {
				Vector vector = new Vector();
				// Reads fixed records of int, int, boolean, int until no bytes remain. An empty
				// payload shows an empty room list.
				while (packet.getInput().available() > 0) {
					NumberLabel user;
					(user = new NumberLabel()).value = packet.getInput().readInt();
					user.number = packet.getInput().readInt();
					user.enabled = packet.getInput().readBoolean();
					user.count = packet.getInput().readInt();
					vector.addElement(user);
				}

				GameMenuScreen.showRoomList(vector);
				break;
			}

			case 6: {
				Vector vector1 = new Vector();
				// Reads records of four ints until the stream ends. The first, second and third
				// ints fill x, level and id, and the fourth fills frame.
				while (packet.getInput().available() > 0) {
					Icon location;
					(location = new Icon()).x = packet.getInput().readInt();
					location.level = packet.getInput().readInt();
					location.id = packet.getInput().readInt();
					location.frame = packet.getInput().readInt();
					vector1.addElement(location);
				}

				GameMenuScreen.showLobbyRooms(vector1);
				break;
			}

			case 24: {
				// Uses the same player record layout as packet 29, but for a single player.
				int playerId = packet.getInput().readInt();
				String playerName = packet.getInput().readUTF();
				String playerAvatar = packet.getInput().readUTF();
				byte playerType = packet.getInput().readByte();
				GameState.addPlayer(playerId, playerName, playerAvatar, packet.getInput().readInt(),
						packet.getInput().readInt(), playerType);
				break;
			}

			case 61: {
				// The new type and the three longs are read before anything acts on them. Inside
				// the switch, roomType still holds the previous type.
				int newRoomType = packet.getInput().readInt();
				GameMenuScreen.gameCanvas.timeA = packet.getInput().readLong();
				GameMenuScreen.gameCanvas.timeB = packet.getInput().readLong();
				GameMenuScreen.gameCanvas.costValue = packet.getInput().readLong();
				switch (newRoomType) {
				// Type 0 leaves a room, and the teardown depends on the room being left. Types 1,
				// 3, 5 and 10 install their matching handler, and any other type clears it.
				case 0:
					if (ServerMessageHandler.roomType == 10) {
						((GameNetHandler) ServerMessageHandler.getInstance().nextHandler).context = null;
						ServerMessageHandler.getInstance().nextHandler = null;
						NetworkSender2.prepareScreen(1, 96, 288);
						// This break leaves only the inner switch. It skips clearRoomResources,
						// but roomType is still updated below.
						break;
					}
					if (ServerMessageHandler.roomType == 1) {
						NetworkSender2.prepareScreen(6, 144, 160);
						Screen.getInstance();
						Screen.clearCache();
					} else if (ServerMessageHandler.roomType == 5) {
						NetworkSender2.prepareScreen(6, 304, 160);
						CoTuongRoom.getInstance();
						CoTuongRoom.clearCachedBoards();
					} else if (ServerMessageHandler.roomType == 3) {
						TienLenTable.getInstance().release();
						NetworkSender2.prepareScreen(6, 784, 160);
					} else
						NetworkSender2.prepareScreen(6, 192, 320);
					// Runs for every previous type except 10, after the type-specific cleanup
					// above.
					Resources.clearRoomResources();
					break;

				case 1:
					ServerMessageHandler.getInstance().nextHandler = null;
					ServerMessageHandler.getInstance().nextHandler = new GamePacketHandler();
					break;

				case 5:
					ServerMessageHandler.getInstance().nextHandler = new GameMessageHandler();
					break;

				case 10:
					ServerMessageHandler.getInstance().nextHandler = new GameNetHandler();
					Protocol.getInstance();
					// Entering type 10 sends a protocol reset instead of requesting a room list.
					Protocol.sendReset();
					break;

				case 3:
					ServerMessageHandler.getInstance().nextHandler = new ResultNetHandler();
					break;

				default:
					ServerMessageHandler.getInstance().nextHandler = null;
					break;
				}
				// Stored only after the switch so that case 0 could inspect the room being left.
				ServerMessageHandler.roomType = newRoomType;
				// Room types other than 0 and 10 show a cancelable wait message, load room
				// resources and request the room list. For example, type 3 installs
				// ResultNetHandler and then requests the list.
				if (ServerMessageHandler.roomType != 0 && ServerMessageHandler.roomType != 10) {
					GameMenuScreen.showCancelableInfo(Strings.get("gettingRoomList"));
					Resources.loadRoomResources();
					NetworkSender2.requestRoomList();
				}
				break;
			}

			case 30: {
				int playerId = packet.getInput().readInt();
				byte action = packet.getInput().readByte();
				int stepCount;
				// A count of zero or less still updates the player, passing null steps.
				if ((stepCount = packet.getInput().readInt()) <= 0)
					GameState.updatePlayerAction(playerId, action, null);
				else {
					// Each step takes 4 bytes. With 12 bytes left, at most 3 steps are accepted,
					// and a larger count throws before the array is allocated.
					if (stepCount > packet.getInput().available() / 4)
						throw new IOException();
					int[] steps = new int[stepCount];
					for (int i = 0; i < stepCount; i++)
						steps[i] = packet.getInput().readInt();

					GameState.updatePlayerAction(playerId, action, steps);
				}
				break;
			}

			case 73: {
				byte messageType = packet.getInput().readByte();
				String title = packet.getInput().readUTF();
				String content = packet.getInput().readUTF();
				// Needs GameMenuScreen.instance to exist; otherwise the exception drops the
				// packet.
				GameMenuScreen.instance.sendMessageTo(messageType, title, content);
				break;
			}

			case 56: {
				// Sets the local user and the map, then reads a player count as a signed byte. NPC
				// records follow and run to the end of the packet.
				GameState.userId = packet.getInput().readInt();
				GameState.userName = packet.getInput().readUTF();
				GameMenuScreen.gameCanvas.width = packet.getInput().readInt();
				GameMenuScreen.gameCanvas.height = packet.getInput().readInt();
				int mapX = packet.getInput().readInt();
				int mapY = packet.getInput().readInt();
				GameState.loadMap(GameMenuScreen.gameCanvas.width, mapX, mapY);
				byte playerCount = packet.getInput().readByte();
				for (int i = 0; i < playerCount; i++) {
					int playerId = packet.getInput().readInt();
					String playerName = packet.getInput().readUTF();
					String playerAvatar = packet.getInput().readUTF();
					byte playerType = packet.getInput().readByte();
					GameState.addPlayer(playerId, playerName, playerAvatar, packet.getInput().readInt(),
							packet.getInput().readInt(), playerType);
				}

				while (packet.getInput().available() > 0) {
					String npcName = packet.getInput().readUTF();
					int npcId = packet.getInput().readInt();
					String npcAvatar = packet.getInput().readUTF();
					// One byte in each NPC record is skipped.
					packet.getInput().readByte();
					// Arguments are read left to right: x-style ints, then a boolean, then a final
					// int, after the name, id and avatar read above.
					GameState.addNpc(npcName, npcId, npcAvatar, packet.getInput().readInt(), packet.getInput().readInt(),
							packet.getInput().readInt(), packet.getInput().readBoolean(), packet.getInput().readInt());
				}
				break;
			}

			case 46:
				switch (packet.getInput().readByte()) {
				case 2:
					// A message is shown only when the status byte is 0. Any other status leaves
					// the message unread.
					if (packet.getInput().readByte() == 0) {
						String message = packet.getInput().readUTF();
						GameMenuScreen.showOkAlert(message, true);
					}
					break;

				case 1: {
					packet.getInput().readByte();
					int page = packet.getInput().readInt();
					Vector vector2 = new Vector();
					while (packet.getInput().available() > 0) {
						Snapshot thumbnail;
						(thumbnail = new Snapshot()).text = packet.getInput().readUTF();
						thumbnail.cellWidth = packet.getInput().readInt();
						thumbnail.count = packet.getInput().readInt();
						thumbnail.hint = packet.getInput().readUTF();
						// Three ints are skipped. Unlike packet 41's records, these carry posX,
						// posY and cellHeight but no selected flag.
						packet.getInput().readInt();
						packet.getInput().readInt();
						packet.getInput().readInt();
						thumbnail.mode = packet.getInput().readByte();
						thumbnail.total = packet.getInput().readInt();
						thumbnail.posX = packet.getInput().readInt();
						thumbnail.posY = packet.getInput().readInt();
						thumbnail.cellHeight = packet.getInput().readInt();
						vector2.addElement(thumbnail);
					}
					((ShopPage) BaseScreen.activeDialog).setItems(vector2, page);
					break;
				}
				}
				break;

			case 45:
				// Subtype 2 starts a download, 0 shows an OK dialog and 1 shows a notification.
				// Other subtypes read nothing.
				switch (packet.getInput().readByte()) {
				case 2: {
					String title = packet.getInput().readUTF();
					String url = packet.getInput().readUTF();
					linkHandler.download(title, url);
					break;
				}

				case 0: {
					String message = packet.getInput().readUTF();
					GameMenuScreen.showOkDialog(message, true);
					break;
				}

				case 1: {
					String message = packet.getInput().readUTF();
					BaseScreen.showNotification(message);
					break;
				}
				}
				break;

			case 10: {
				// The current dialog is closed first, so the alert replaces it instead of stacking
				// over it.
				GameMenuScreen.closeCurrentDialog();
				String message = packet.getInput().readUTF();
				GameMenuScreen.showAlert(message);
				break;
			}

			case 25: {
				String message = packet.getInput().readUTF();
				GameMenuScreen.showOkAlert(message, true);
				break;
			}

			case 121: {
				byte friendAction = packet.getInput().readByte();
				// The first byte selects the friend operation. Most branches close the current
				// dialog before reading their result.
				switch (friendAction) {
				case 13: {
					// The leading int and the trailing string are skipped; only the requester's id
					// and name are used.
					packet.getInput().readInt();
					int requesterId = packet.getInput().readInt();
					String requesterName = packet.getInput().readUTF();
					packet.getInput().readUTF();
					GameMenuScreen.showFriendRequest(requesterId, requesterName);
					break;
				}

				case 7:
				case 8:
				case 5: {
					GameMenuScreen.closeCurrentDialog();
					boolean success = packet.getInput().readBoolean();
					String message = packet.getInput().readUTF();
					// On success the target friend is removed, but only if a ProfileScreen is
					// current. On failure the server's message is shown.
					if (success) {
						if (Display2.getCurrentScreen() instanceof ProfileScreen)
							((ProfileScreen) Display2.getCurrentScreen()).removeTargetFriend();
					} else
						GameMenuScreen.showAlert(message);
					break;
				}

				case 6:
				case 9: {
					GameMenuScreen.closeCurrentDialog();
					boolean success = packet.getInput().readBoolean();
					String message = packet.getInput().readUTF();
					if (!success)
						GameMenuScreen.showAlert(message);
					break;
				}

				case 1: {
					GameMenuScreen.closeCurrentDialog();
					boolean success = packet.getInput().readBoolean();
					// On success the list belongs to the owner id read next, and each entry is
					// marked with state 3.
					if (success) {
						ProfileScreen.friendListType = 0;
						int ownerId = packet.getInput().readInt();
						Vector vector3 = new Vector();
						while (packet.getInput().available() > 0) {
							ListItem user;
							(user = new ListItem()).badgeIndex = packet.getInput().readInt();
							user.name = packet.getInput().readUTF();
							packet.getInput().readUTF();
							user.iconIndex = packet.getInput().readInt();
							user.fullText = packet.getInput().readUTF();
							user.selected = packet.getInput().readBoolean();
							user.state = 3;
							vector3.addElement(user);
						}
						UpdateChecker.openServerList(vector3, ownerId, 0);
						break;
					}
					// On failure, the local player's own list opens empty without reading a
					// message. This needs mySprite to have been set by packet 31.
					if (GameMenuScreen.gameCanvas.quantity == GameState.mySprite.spriteId) {
						UpdateChecker.openServerList(new Vector(), GameMenuScreen.gameCanvas.quantity, 0);
						break;
					}
					String message = packet.getInput().readUTF();
					// An empty message string shows nothing.
					if (!"".equals(message))
						GameMenuScreen.showInfo(message);
					break;
				}

				case 2: {
					GameMenuScreen.closeCurrentDialog();
					boolean success = packet.getInput().readBoolean();
					if (success) {
						// Entries in this list are marked with state 2, and no owner id is sent,
						// so -1 is passed.
						ProfileScreen.friendListType = ProfileScreen.myListType;
						Vector vector5 = new Vector();
						while (packet.getInput().available() > 0) {
							ListItem user;
							(user = new ListItem()).badgeIndex = packet.getInput().readInt();
							user.name = packet.getInput().readUTF();
							packet.getInput().readUTF();
							user.iconIndex = packet.getInput().readInt();
							user.state = 2;
							vector5.addElement(user);
						}
						UpdateChecker.openServerList(vector5, -1, ProfileScreen.myListType);
						break;
					}
					String message = packet.getInput().readUTF();
					if (!"".equals(message))
						GameMenuScreen.showInfo(message);
					break;
				}

				case 3: {
					GameMenuScreen.closeCurrentDialog();
					boolean success = packet.getInput().readBoolean();
					// The list type is set before the success check, so it changes even when the
					// request fails.
					ProfileScreen.friendListType = ProfileScreen.friendLimit;
					if (success) {
						Vector vector6 = new Vector();
						while (packet.getInput().available() > 0) {
							ListItem user;
							(user = new ListItem()).badgeIndex = packet.getInput().readInt();
							user.name = packet.getInput().readUTF();
							packet.getInput().readUTF();
							user.iconIndex = packet.getInput().readInt();
							user.state = 1;
							vector6.addElement(user);
						}
						UpdateChecker.openServerList(vector6, -1, ProfileScreen.friendLimit);
					} else {
						String message = packet.getInput().readUTF();
						if (!"".equals(message))
							GameMenuScreen.showInfo(message);
					}
					break;
				}

				case 4:
					break;

				default:
					break;
				}
				break;
			}

			case 44: {
				GameMenuScreen.closeCurrentDialog();
				Vector vector4 = new Vector();
				while (packet.getInput().available() > 0) {
					byte promptType;
					SmsPrompt smsMessage = new SmsPrompt(promptType = packet.getInput().readByte());
					// Types 1 and 4 carry an extra state byte before the three strings, while
					// other types do not. The record length therefore varies with the type byte.
					if (promptType == 1 || promptType == 4)
						smsMessage.state = packet.getInput().readByte();
					smsMessage.contentHeader = packet.getInput().readUTF();
					smsMessage.userPortal = packet.getInput().readUTF();
					smsMessage.phoneNumber = packet.getInput().readUTF();
					vector4.addElement(smsMessage);
				}
				GameMenuScreen.showFriendList(vector4);
				break;
			}

			case 48: {
				String title = packet.getInput().readUTF();
				String url = packet.getInput().readUTF();
				linkHandler.download(title, url);
				break;
			}

			case 35:
				// The four values are read in argument order: a string, a boolean and two strings.
				GameMenuScreen.instance.applyGameId(packet.getInput().readUTF(), packet.getInput().readBoolean(),
						packet.getInput().readUTF(), packet.getInput().readUTF());
				break;

			case 76:
				// Removes every record store, including the saved credentials written by packet 3.
				Rect.deleteAllStores();
				break;

			case 72: {
				byte linkType;
				String link;
				// A leading -1 means the real type comes in the next byte and no link follows. For
				// example, bytes -1, 1 call sendSms(null). Otherwise the first byte is the type
				// and a link string follows.
				if ((linkType = packet.getInput().readByte()) == -1) {
					linkType = packet.getInput().readByte();
					link = null;
				} else
					link = packet.getInput().readUTF();
				// Types 3 and 10 confirm before opening the link, while 2 and 9 call the hotline.
				// Any other type does nothing.
				switch (linkType) {
				case 1:
					GameMenuScreen.sendSms(link);
					break;

				case 3:
				case 10:
					Dialog.showDialog(Strings.get("browserWeb"), null, new MenuItem2(1, Strings.get("OK"), new UrlOpener(
							linkHandler, link)), null, true);
					break;

				case 2:
				case 9:
					GameMenuScreen.callHotline(link);
					break;
				}
				break;
			}

			case 41:
				switch (packet.getInput().readByte()) {
				case 1: {
					packet.getInput().readByte();
					Vector vector7 = new Vector();
					while (packet.getInput().available() > 0) {
						Snapshot thumbnail;
						(thumbnail = new Snapshot()).text = packet.getInput().readUTF();
						thumbnail.cellWidth = packet.getInput().readInt();
						thumbnail.count = packet.getInput().readInt();
						thumbnail.hint = packet.getInput().readUTF();
						packet.getInput().readInt();
						packet.getInput().readInt();
						packet.getInput().readInt();
						thumbnail.mode = packet.getInput().readByte();
						thumbnail.selected = packet.getInput().readBoolean();
						thumbnail.total = packet.getInput().readInt();
						vector7.addElement(thumbnail);
					}
					// The item list is delivered only when a dialog is active, and that dialog
					// must be a ClothingShop.
					if (BaseScreen.activeDialog != null)
						((ClothingShop) BaseScreen.activeDialog).setItems(vector7);
					break;
				}

				case 2: {
					int playerId = packet.getInput().readInt();
					// Only the local player's outfit label is read and applied. The label is left
					// unread for other players.
					if (GameMenuScreen.gameCanvas.quantity == playerId) {
						GameMenuScreen.gameCanvas.label = packet.getInput().readUTF();
						GameState.mySprite.imageName = GameMenuScreen.gameCanvas.label;
						// Marking the image dirty makes the sprite pick up the new imageName.
						GameState.mySprite.imageDirty = true;
					}
					break;
				}
				}
				break;

			case 93: {
				byte category = packet.getInput().readByte();
				byte action = packet.getInput().readByte();
				// The current dialog is closed for every category and action, before the result is
				// known.
				GameMenuScreen.closeCurrentDialog();
				switch (category) {
				case 2:
					switch (action) {
					case 2:
						// A profile follows only when the status byte is 1.
						if (packet.getInput().readByte() == 1) {
							PlayerProfile profile;
							(profile = new PlayerProfile()).slot = packet.getInput().readInt();
							profile.rank = packet.getInput().readInt();
							profile.displayName = packet.getInput().readUTF();
							packet.getInput().readUTF();
							profile.tag = packet.getInput().readUTF();
							profile.gender = packet.getInput().readByte();
							profile.birthYear = packet.getInput().readShort();
							profile.phone = packet.getInput().readUTF();
							profile.email = packet.getInput().readUTF();
							profile.note = packet.getInput().readUTF();
							profile.comment = packet.getInput().readUTF();
							profile.score = packet.getInput().readInt();
							// A score of -1 means no name string follows.
							if (profile.score != -1) {
								NameRegistry idName;
								(idName = new NameRegistry()).id = profile.score;
								idName.name = packet.getInput().readUTF();
								// The pair is added only when nameOf returns the id's own decimal
								// text, so id 42 is added when nameOf(42) gives "42".
								if (NameRegistry.nameOf(idName.id).equals(String.valueOf(idName.id)))
									NameRegistry.entries.addElement(idName);
							}
							// viewOwn is 0 when the profile's rank field matches the local
							// player's id, and viewSelf otherwise.
							if (profile.rank == GameMenuScreen.gameCanvas.quantity)
								ProfileScreen.viewOwn = 0;
							else
								ProfileScreen.viewOwn = ProfileScreen.viewSelf;
							GameMenuScreen.showProfile(profile);
						}
						break;

					case 3: {
						packet.getInput().readByte();
						String message = packet.getInput().readUTF();
						if (!"".equals(message))
							GameMenuScreen.showInfo(message);
						break;
					}
					}
					break;

				case 3:
					switch (action) {
					case 1: {
						int listId = packet.getInput().readInt();
						byte result;
						// Result 1 fills the list from records that run to the end. Result -1
						// opens the list with null and shows any message. Other results do
						// nothing.
						if ((result = packet.getInput().readByte()) == 1) {
							Vector vector8 = new Vector();
							while (packet.getInput().available() > 0) {
								ListItem user;
								(user = new ListItem()).badgeIndex = packet.getInput().readInt();
								packet.getInput().readUTF();
								user.name = packet.getInput().readUTF();
								user.iconIndex = packet.getInput().readInt();
								user.rank = packet.getInput().readInt();
								user.detail = packet.getInput().readUTF();
								user.title = packet.getInput().readUTF();
								user.level = packet.getInput().readInt();
								user.year = packet.getInput().readInt();
								user.scrollY = packet.getInput().readInt();
								user.highlighted = packet.getInput().readBoolean();
								// Every entry starts scrolled fully left.
								user.scrollX = 0;
								vector8.addElement(user);
							}
							UpdateChecker.openList(vector8, listId);
						} else if (result == -1) {
							UpdateChecker.openList(null, listId);
							String message = packet.getInput().readUTF();
							if (!"".equals(message))
								GameMenuScreen.showInfo(message);
						}
						break;
					}

					case 2:
						// Records are consumed but discarded, so this reply changes nothing.
						if (packet.getInput().readByte() == 1) {
							new Vector();
							while (packet.getInput().available() > 0) {
								packet.getInput().readInt();
								packet.getInput().readUTF();
								packet.getInput().readUTF();
								packet.getInput().readInt();
								packet.getInput().readInt();
							}
						}
						break;

					case 3: {
						byte result;
						if ((result = packet.getInput().readByte()) == 1) {
							Vector vector10 = new Vector();
							// An int before the records is skipped.
							packet.getInput().readInt();
							while (packet.getInput().available() > 0) {
								ListItem user;
								(user = new ListItem()).rank = packet.getInput().readInt();
								user.badgeIndex = packet.getInput().readInt();
								user.name = packet.getInput().readUTF();
								user.iconIndex = packet.getInput().readInt();
								user.title = packet.getInput().readUTF();
								user.highlighted = packet.getInput().readBoolean();
								user.state = 1;
								vector10.addElement(user);
							}
							// The results are shown only if a ProfileScreen is current; otherwise
							// they are dropped.
							if (Display2.getCurrentScreen() instanceof ProfileScreen)
								((ProfileScreen) Display2.getCurrentScreen()).showOptions(vector10);
						} else if (result == -1) {
							String message = packet.getInput().readUTF();
							if (!"".equals(message))
								GameMenuScreen.showInfo(message);
						}
						break;
					}

					case 4: {
						byte result;
						if ((result = packet.getInput().readByte()) == 1) {
							// Both branches cast the current screen to ProfileScreen
							// unconditionally. Any other screen throws and drops the packet.
							int unreadCount = packet.getInput().readInt();
							Vector vector11 = new Vector();
							while (packet.getInput().available() > 0) {
								ListItem user;
								(user = new ListItem()).index = packet.getInput().readInt();
								user.detail = packet.getInput().readUTF();
								user.badgeIndex = packet.getInput().readInt();
								user.name = packet.getInput().readUTF();
								user.iconIndex = packet.getInput().readInt();
								user.title = packet.getInput().readUTF();
								user.highlighted = packet.getInput().readBoolean();
								vector11.addElement(user);
							}
							((ProfileScreen) Display2.getCurrentScreen()).refreshMessages(vector11, unreadCount);
						} else if (result == -1)
							((ProfileScreen) Display2.getCurrentScreen()).clearThreadComments();
						break;
					}

					case 5:
					case 6:
					case 7:
					case 9:
					case 10:
						// Only the failure byte -1 carries a message.
						if (packet.getInput().readByte() == -1) {
							String message = packet.getInput().readUTF();
							if (!"".equals(message))
								GameMenuScreen.showInfo(message);
						}
						break;

					case 8:
						// Any status other than -1 removes the selected thread, provided a
						// ProfileScreen is current.
						if (packet.getInput().readByte() == -1) {
							String message = packet.getInput().readUTF();
							if (!"".equals(message))
								GameMenuScreen.showInfo(message);
						} else if (Display2.getCurrentScreen() instanceof ProfileScreen)
							((ProfileScreen) Display2.getCurrentScreen()).removeSelectedThread();
						break;
					}
					break;

				case 4:
					// On status 1, NameRegistry.entries is replaced wholesale rather than merged.
					if (packet.getInput().readByte() == 1) {
						Vector vector12 = new Vector();
						while (packet.getInput().available() > 0) {
							NameRegistry idName;
							(idName = new NameRegistry()).id = packet.getInput().readInt();
							idName.name = packet.getInput().readUTF();
							vector12.addElement(idName);
						}
						NameRegistry.entries = vector12;
						if (Display2.getCurrentScreen() instanceof ProfileScreen)
							((ProfileScreen) Display2.getCurrentScreen()).showLocationMenu();
					}
					break;
				}
				break;
			}

			case 27: {
				int character = packet.getInput().readInt();
				byte feeling = packet.getInput().readByte();
				int messageId = packet.getInput().readInt();
				int len = packet.getInput().readInt();
				// Unlike packet 30, a count of zero or less makes no update at all. Larger counts
				// use the same 4-bytes-per-index guard.
				if (len > 0) {
					if (len > packet.getInput().available() / 4)
						throw new IOException();
					int[] indices = new int[len];
					for (int i = 0; i < len; i++)
						indices[i] = packet.getInput().readInt();
					// messageId is passed before feeling, the reverse of their read order.
					GameState.updatePlayerPath(character, messageId, feeling, indices);
				}
				break;
			}

			case 32:
				// A false flag leaves the connection untouched.
				if (packet.getInput().readBoolean()) {
					packet.getInput().readInt();
					String host = packet.getInput().readUTF();
					int port = packet.getInput().readInt();
					// The listener is installed before the host comparison, so it is set even when
					// the current host is already the target.
					NetworkSender2.connectListener = new DisconnectListener(this);
					if (host.equals(NetworkSender2.host) && port == NetworkSender2.port)
						return;
					NetworkSender2.host = host;
					NetworkSender2.port = port;
					// switchingServer lets a later update() send the client back to the default
					// host.
					NetworkSender2.switchingServer = true;
					NetworkSender2.close();
					NetworkSender2.connect();
				}
				break;

			case 33:
				// When true, only the switch flag is set, and no host or port follows.
				if (packet.getInput().readBoolean())
					NetworkSender2.switchingServer = true;
				else {
					NetworkSender2.host = packet.getInput().readUTF();
					NetworkSender2.port = packet.getInput().readInt();
					NetworkSender2.close();
					GameMenuScreen.showCancelableInfo("Không thể kết nối tới khu vực này. Đang quay về...");
					// login() connects (the connection is closed) and logs in once it is up; a second connect() here raced it
					LoginScreen.login(LoginScreen.username, LoginScreen.password, Rect.loadPlainString("pass") != null);
				}
				break;

			case -36:
				// Status 1 runs the pending listener exactly once and then clears it. Any other
				// status prompts for an update.
				if (packet.getInput().readByte() == 1) {
					if (NetworkSender2.connectListener != null) {
						NetworkSender2.connectListener.invoke(null);
						NetworkSender2.connectListener = null;
					}
				} else
					linkHandler.promptUpdate();
				break;

			case 42:
				// Subtype 22 then reads an int. Code 0 updates the local player's stats, and code
				// 10 is forwarded while in room type 10.
				switch (packet.getInput().readByte()) {
				case 22:
					switch (packet.getInput().readInt()) {
					case 0: {
						int character = packet.getInput().readInt();
						// The update only applies when the character id is the local player's.
						if (GameMenuScreen.gameCanvas.quantity == character) {
							// Old values are captured before the setters so the popup can show
							// differences.
							int previousNumber = GameMenuScreen.gameCanvas.number;
							int previousCol = ((Item3) GameMenuScreen.gameCanvas).col;
							long previousTimeA = GameMenuScreen.gameCanvas.timeA;
							long previousTimeB = GameMenuScreen.gameCanvas.timeB;
							long previousValue = GameMenuScreen.gameCanvas.costValue;
							GameMenuScreen.gameCanvas.setNumber(packet.getInput().readInt());
							GameMenuScreen.gameCanvas.setPosition(packet.getInput().readInt(),
									packet.getInput().readInt());
							GameMenuScreen.gameCanvas.count = packet.getInput().readInt();
							GameMenuScreen.gameCanvas.setTotal(packet.getInput().readLong());
							GameMenuScreen.gameCanvas.setSize(packet.getInput().readLong());
							GameMenuScreen.gameCanvas.setCost(packet.getInput().readLong());
							// The col difference counts only when the level number is unchanged,
							// and the cost difference is 0 when the old cost was -1. For example,
							// col going from 120 to 150 at level 5 shows 30, while a move from
							// level 5 to 6 shows 0.
							ScorePopup popup;
							(popup = new ScorePopup()).start(
									previousNumber == GameMenuScreen.gameCanvas.number ? ((Item3) GameMenuScreen.gameCanvas).col
											- previousCol
											: 0,
									GameMenuScreen.gameCanvas.timeA - previousTimeA,
									previousValue == -1L ? 0L : GameMenuScreen.gameCanvas.costValue - previousValue,
									GameMenuScreen.gameCanvas.timeB - previousTimeB);
							((GameScreen) GameState.world).effects.addElement(popup);
							// A level change shows a notification and a sparkle. An unchanged
							// level with an unchanged col shows a transaction success dialog
							// instead.
							if (previousNumber != GameMenuScreen.gameCanvas.number) {
								BaseScreen.showNotification("Chúc mừng bạn đã lên cấp độ " + GameMenuScreen.gameCanvas.number);
								Sparkle sparkle;
								(sparkle = new Sparkle()).start();
								((GameScreen) GameState.world).effects.addElement(sparkle);
							} else if (previousCol == ((Item3) GameMenuScreen.gameCanvas).col)
								GameMenuScreen.showOkDialog("Giao dịch thành công!", true);
						}
						break;
					}

					case 10:
						if (ServerMessageHandler.roomType == 10) {
							((GameNetHandler) nextHandler).handleStats(packet);
							// Returns so that nothing else handles the stats.
							return;
						}
						break;
					}
					break;
				}
				break;

			default:
				// Unhandled ids are dropped when no room handler is installed.
				if (nextHandler != null)
					nextHandler.onResult(packet);
				break;
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * A length of zero or less yields null, with only the length int consumed. A length larger
	 * than the remaining bytes throws before any allocation.
	 */
	private static byte[] readByteArray(Packet packet) throws IOException {
		int lenB;
		if ((lenB = packet.getInput().readInt()) <= 0)
			return null;
		if (lenB > packet.getInput().available())
			throw new IOException();
		byte[] imageData = new byte[lenB];
		packet.getInput().read(imageData);
		return imageData;
	}

	/**
	 * Only type 1 carries data: an int id, then image bytes stored with Resources.putImage. Other
	 * types read nothing. Image.createImage throws IllegalArgumentException for undecodable data,
	 * and handlePacket's catch absorbs it.
	 */
	private void handleImagePacket(Packet packet, byte b) {
		try {
			if (b == 1) {
				int id = packet.getInput().readInt();

				byte[] data;
				if ((data = readByteArray(packet)) != null) {
					Image image = Image.createImage(data, 0, data.length);
					Resources.putImage(id, image);
				}
			}
			return;
		} catch (IOException _ex) {
			return;
		}
	}

	/**
	 * Type 4 stores an icon under an int id. Type 5 skips an int and stores an avatar under a
	 * string id. Other types read nothing, leaving the stream for handleImagePacket.
	 */
	private void handleImageUpdate(Packet packet, byte type) {
		try {
			switch (type) {
			case 4:
				int id = packet.getInput().readInt();

				byte[] data;
				if ((data = ServerMessageHandler.readByteArray(packet)) != null) {
					Image image = Image.createImage(data, 0, data.length);
					Resources.putIcon(id, image);
				}
				return;
			case 5:
				packet.getInput().readInt();
				String avatarId = packet.getInput().readUTF();
				byte[] avatarData = ServerMessageHandler.readByteArray(packet);
				Image avatarImage = Image.createImage(avatarData, 0, avatarData.length);
				Resources.putAvatar(avatarId, avatarImage);
				return;
			default:
				return;
			}
		} catch (IOException _ex) {
			return;
		}
	}

	/**
	 * Resets roomType to 0; the static initialiser calls it.
	 */
	public static void cinitclone() {
		roomType = 0;
	}

	/**
	 * Drops the shared instance along with its nextHandler and linkHandler, and resets the room
	 * type to 0.
	 */
	public static void clears() {
		instance = null;
		roomType = 0;
	}

	static {
		// Registers the class, then starts with roomType at 0.
		Static.regClass(27);
		ServerMessageHandler.cinitclone();
	}

	/**
	 * Creates the instance on first use; later calls return the same object until clears().
	 */
	public static ServerMessageHandler getInstance() {
		if (instance == null)
			instance = new ServerMessageHandler();
		return instance;
	}
}
