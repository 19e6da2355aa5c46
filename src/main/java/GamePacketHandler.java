/*
 * Decodes incoming game packets by reading a type byte, then that type's fields in a fixed order
 * from the packet input, and applies them to the shared Screen instance, the game canvas or
 * ActionApplier. Most table events carry two leading ints compared against the screen's roomId and
 * boardIndex, and they are dropped unless both match. Field order must match the sender exactly,
 * since every read advances the stream. Any exception while reading or applying, such as a
 * truncated packet, is swallowed, so a bad packet keeps whatever was applied before the failure.
 */
import java.util.Vector;

final public class GamePacketHandler implements ResultCallback
{
	private ActionApplier gameState;

	public GamePacketHandler()
	{
		this.gameState = new ActionApplier();
	}

	/**
	 * One packet is handled per call. An unknown type byte matches no case, so nothing is read
	 * past it and nothing changes.
	 */
	public final void onResult(Packet packet)
	{
		try
		{
			// The first byte selects the packet type
			switch (packet.getInput().readByte())
			{
				// Four header ints, then item records until the input is exhausted. The header and
				// the list all go to ActionApplier.selectMatching.
				case 8:
					final int n3 = packet.getInput().readInt();
					final int n4 = packet.getInput().readInt();
					final int n5 = packet.getInput().readInt();
					final int n6 = packet.getInput().readInt();

					final Vector list = new Vector();
					while (packet.getInput().available() > 0)
					{
						final Item3 va = new Item3();
						va.quantity = packet.getInput().readInt();

						// -1 marks an empty entry without further data
						if (va.quantity == -1)
						{
							va.name = "";
						}
						else
						{
							// Record layout: UTF name, long cost, short level, int progress,
							// boolean selected. Case 12 uses the same layout but without the
							// boolean.
							va.name = packet.getInput().readUTF();
							va.setCost(packet.getInput().readLong());
							va.level = packet.getInput().readShort();
							va.setProgress(packet.getInput().readInt());
							va.selected = packet.getInput().readBoolean();

							// A record whose quantity equals the canvas's quantity also copies its
							// progress and cost onto the canvas.
							if (va.quantity == GameMenuScreen.gameCanvas.quantity)
							{
								GameMenuScreen.gameCanvas.setProgress(va.progress);
								GameMenuScreen.gameCanvas.setCost(va.costValue);
							}
						}

						list.addElement(va);
					}

					ActionApplier.selectMatching(n3, n4, n5, n6, list);
					return;
				// Two location ints, an int and a UTF string. The message is shown only when the
				// room and board match.
				case 9:
					final int n7 = packet.getInput().readInt();
					final int n8 = packet.getInput().readInt();
					final int n9 = packet.getInput().readInt();
					final String utf2 = packet.getInput().readUTF();
					if (Screen.getInstance().roomId == n7 && Screen.getInstance().boardIndex == n8)
					{
						Screen.getInstance();
						Screen.showChatMessage(n9, utf2);
						return;
					}
					return;
				// On a matching table the player is removed first, then the kick handling runs.
				case 11:
					final int n10 = packet.getInput().readInt();
					final int n11 = packet.getInput().readInt();
					final int n12 = packet.getInput().readInt();
					if (Screen.getInstance().roomId == n10 && Screen.getInstance().boardIndex == n11)
					{
						Screen.getInstance().removePlayer(n12);
						Screen.getInstance().onPlayerKicked(n12);
						return;
					}
					return;
				// There is no location check here. The record is stored under int1, with selected
				// forced to false.
				case 12:
					final Item3 va2 = new Item3();
					final int int1 = packet.getInput().readInt();
					va2.quantity = packet.getInput().readInt();
					va2.name = packet.getInput().readUTF();
					va2.setCost(packet.getInput().readLong());
					va2.level = packet.getInput().readShort();
					va2.setProgress(packet.getInput().readInt());
					va2.selected = false;
					Screen.getInstance().setPlayer(int1, va2);
					return;
				case 14:
					final int n13 = packet.getInput().readInt();
					final int n14 = packet.getInput().readInt();
					int n15;
					// n15 is inMatch as 0 or 1. A running match is reset with the opponent-quit
					// message before player n13 is removed and n14 is made host.
					if (Screen.getInstance().inMatch)
					{
						n15 = 1;
					}
					else
					{
						n15 = 0;
					}
					if (n15 != 0)
					{
						Screen.getInstance().resetBoard(Strings.get("opponentQuit"));
					}
					Screen.getInstance().removePlayer(n13);
					Screen.getInstance().setHost(n14);
					Screen.getInstance().clearReadyFlags();
					return;
				case 16:
					final int int2 = packet.getInput().readInt();
					final boolean boolean1 = packet.getInput().readBoolean();

					// A ready change for the canvas's own quantity closes any open dialog first.
					if (int2 == GameMenuScreen.gameCanvas.quantity)
					{
						BaseScreen.show((Dialog) null);
					}

					Screen.getInstance().setPlayerReady(int2, boolean1);
					return;
				// The bet is applied only on the matching table.
				case 19:
					final int n17 = packet.getInput().readInt();
					final int n18 = packet.getInput().readInt();
					final int int3 = packet.getInput().readInt();
					if (Screen.getInstance().roomId == n17 && Screen.getInstance().boardIndex == n18)
					{
						Screen.getInstance().setBet(int3);
						return;
					}
					return;
				case 20:
					final int n19 = packet.getInput().readInt();
					final int n20 = packet.getInput().readInt();
					final int int4 = packet.getInput().readInt();
					final int int5 = packet.getInput().readInt();
					// pendingFlag and the dialog dismissal happen before the location check, so
					// they also apply to packets for other tables.
					Screen.getInstance().pendingFlag = packet.getInput().readBoolean();
					BaseScreen.show((Dialog) null);
					if (Screen.getInstance().boardIndex == n20 && Screen.getInstance().roomId == n19)
					{
						if (!Display2.isShowing(Screen.getInstance()))
						{
							BaseScreen.show((Dialog) null);
						}

						// Tooltips are cleared before the turn starts. Note that startTurn takes
						// int5 first, then int4.
						Tooltip.activeTooltips.removeAllElements();
						Screen.getInstance().startTurn(int5, int4);
						Screen.getInstance().clearReadyFlags();
						return;
					}
					return;
				// On a match, int6, the two bytes and int7 go unchanged to applyMove.
				case 21:
					final int n21 = packet.getInput().readInt();
					final int n22 = packet.getInput().readInt();
					final int int6 = packet.getInput().readInt();
					final byte byt29 = packet.getInput().readByte();
					final byte byt30 = packet.getInput().readByte();
					final int int7 = packet.getInput().readInt();
					if (Screen.getInstance().boardIndex == n22 && Screen.getInstance().roomId == n21)
					{
						Screen.getInstance().applyMove(int6, byt29, byt30, int7);
						return;
					}
					return;
				// Six bytes of board data are applied first. Then the board is reset with no
				// message and the ready flags are cleared.
				case 22:
					final int n23 = packet.getInput().readInt();
					final int n24 = packet.getInput().readInt();
					final int int8 = packet.getInput().readInt();
					final byte byt31 = packet.getInput().readByte();
					final byte byt32 = packet.getInput().readByte();
					final byte byt33 = packet.getInput().readByte();
					final byte byt34 = packet.getInput().readByte();
					final byte byt35 = packet.getInput().readByte();
					final byte byt36 = packet.getInput().readByte();
					if (Screen.getInstance().boardIndex == n24 && Screen.getInstance().roomId == n23)
					{
						Screen.getInstance().applyBoard(int8, byt31, byt32, byt33, byt34, byt35, byt36);
						Screen.getInstance().resetBoard(null);
						Screen.getInstance().clearReadyFlags();
						return;
					}
					return;
				// Ends the round silently, handled the same way as case 27. The third int is read
				// only to consume it.
				case 23:
					final int n25 = packet.getInput().readInt();
					final int n26 = packet.getInput().readInt();
					packet.getInput().readInt();
					if (Screen.getInstance().boardIndex == n26 && Screen.getInstance().roomId == n25)
					{
						Screen.getInstance().resetBoard(null);
						Screen.getInstance().clearReadyFlags();
						return;
					}
					return;
				// Ends the round with the draw message on a matching table.
				case 25:
					final int n27 = packet.getInput().readInt();
					final int n28 = packet.getInput().readInt();
					if (Screen.getInstance().boardIndex == n28 && Screen.getInstance().roomId == n27)
					{
						Screen.getInstance().resetBoard(Strings.get("gameDraw"));
						Screen.getInstance().clearReadyFlags();
						return;
					}
					return;
				case 27:
					final int n29 = packet.getInput().readInt();
					final int n30 = packet.getInput().readInt();
					packet.getInput().readInt();
					if (Screen.getInstance().boardIndex == n30 && Screen.getInstance().roomId == n29)
					{
						Screen.getInstance().resetBoard(null);
						Screen.getInstance().clearReadyFlags();
						return;
					}
					return;
				// Each record is a kind byte and three ints (id, x, y), read until no bytes
				// remain. ActionApplier then applies them as one list.
				case 37:
					final Vector list2 = new Vector();
					while (packet.getInput().available() > 0)
					{
						final Item2 item = new Item2();
						item.kind = packet.getInput().readByte();
						item.id = packet.getInput().readInt();
						item.x = packet.getInput().readInt();
						item.y = packet.getInput().readInt();
						list2.addElement(item);
					}
					ActionApplier.applyAll(list2);
			}
		}
		catch (Exception ex)
		{
		}
	}

	/**
	 * Builds a handler and discards it, so the only effect is running the constructor.
	 */
	public static void cinitclone()
	{
		new GamePacketHandler();
	}

	public static void clears()
	{
	}

	/**
	 * On class load, id 46 is registered with Static before cinitclone runs.
	 */
	static
	{
		Static.regClass(46);
		cinitclone();
	}
}
