import java.util.Vector;

final public class GamePacketHandler implements ResultCallback
{
	private ActionApplier gameState;

	public GamePacketHandler()
	{
		this.gameState = new ActionApplier();
	}

	public final void onResult(Packet packet)
	{
		try
		{
			// The first byte selects the packet type
			switch (packet.getInput().readByte())
			{
				case 8:
					final int n3 = packet.getInput().readInt();
					final int n4 = packet.getInput().readInt();
					final int n5 = packet.getInput().readInt();
					final int n6 = packet.getInput().readInt();

					final Vector<Item3> list = new Vector<Item3>();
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
							va.name = packet.getInput().readUTF();
							va.setCost(packet.getInput().readLong());
							va.count = packet.getInput().readShort();
							va.setProgress(packet.getInput().readInt());
							va.selected = packet.getInput().readBoolean();

							if (va.quantity == Session.gameCanvas.quantity)
							{
								Session.gameCanvas.setProgress(va.progress);
								Session.gameCanvas.setCost(va.costValue);
							}
						}

						list.addElement(va);
					}

					ActionApplier.selectMatching(n3, n4, n5, n6, list);
					return;
				case 9:
					final int n7 = packet.getInput().readInt();
					final int n8 = packet.getInput().readInt();
					final int n9 = packet.getInput().readInt();
					final String utf2 = packet.getInput().readUTF();
					if (Screen.getCurrent().playerId == n7 && Screen.getCurrent().gameId == n8)
					{
						Screen.getCurrent();
						Screen.notify(n9, utf2);
						return;
					}
					return;
				case 11:
					final int n10 = packet.getInput().readInt();
					final int n11 = packet.getInput().readInt();
					final int n12 = packet.getInput().readInt();
					if (Screen.getCurrent().playerId == n10 && Screen.getCurrent().gameId == n11)
					{
						Screen.getCurrent().setTurn(n12);
						Screen.getCurrent().refreshView(n12);
						return;
					}
					return;
				case 12:
					final Item3 va2 = new Item3();
					final int int1 = packet.getInput().readInt();
					va2.quantity = packet.getInput().readInt();
					va2.name = packet.getInput().readUTF();
					va2.setCost(packet.getInput().readLong());
					va2.count = packet.getInput().readShort();
					va2.setProgress(packet.getInput().readInt());
					va2.selected = false;
					Screen.getCurrent().addEntry(int1, va2);
					return;
				case 14:
					final int n13 = packet.getInput().readInt();
					final int n14 = packet.getInput().readInt();
					int n15;
					if (Screen.getCurrent().active)
					{
						n15 = 1;
					}
					else
					{
						n15 = 0;
					}
					if (n15 != 0)
					{
						Screen.getCurrent().showNotice(Strings.get("opponentQuit"));
					}
					Screen.getCurrent().setTurn(n13);
					Screen.getCurrent().setOpponentId(n14);
					Screen.getCurrent().refreshView();
					return;
				case 16:
					final int int2 = packet.getInput().readInt();
					final boolean boolean1 = packet.getInput().readBoolean();

					if (int2 == Session.gameCanvas.quantity)
					{
						((BaseScreen)Display.getScreen()).reset();
					}

					Screen.getCurrent().updateState(int2, boolean1);
					return;
				case 19:
					final int n17 = packet.getInput().readInt();
					final int n18 = packet.getInput().readInt();
					final int int3 = packet.getInput().readInt();
					if (Screen.getCurrent().playerId == n17 && Screen.getCurrent().gameId == n18)
					{
						Screen.getCurrent().setScore(int3);
						return;
					}
					return;
				case 20:
					final int n19 = packet.getInput().readInt();
					final int n20 = packet.getInput().readInt();
					final int int4 = packet.getInput().readInt();
					final int int5 = packet.getInput().readInt();
					Screen.getCurrent().pendingFlag = packet.getInput().readBoolean();
					((BaseScreen)Display.getScreen()).reset();
					if (Screen.getCurrent().gameId == n20 && Screen.getCurrent().playerId == n19)
					{
						if (Display.currentScreen != Screen.getCurrent())
						{
							BaseScreen.setCurrent(null);
						}

						Tooltip.activeTooltips.removeAllElements();
						Screen.getCurrent().applyUpdate(int5, int4);
						Screen.getCurrent().setState(1);
						return;
					}
					return;
				case 21:
					final int n21 = packet.getInput().readInt();
					final int n22 = packet.getInput().readInt();
					final int int6 = packet.getInput().readInt();
					final byte byt29 = packet.getInput().readByte();
					final byte byt30 = packet.getInput().readByte();
					final int int7 = packet.getInput().readInt();
					if (Screen.getCurrent().gameId == n22 && Screen.getCurrent().playerId == n21)
					{
						Screen.getCurrent().applyMove(int6, byt29, byt30, int7);
						return;
					}
					return;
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
					if (Screen.getCurrent().gameId == n24 && Screen.getCurrent().playerId == n23)
					{
						Screen.getCurrent().applyBoard(int8, byt31, byt32, byt33, byt34, byt35, byt36);
						Screen.getCurrent().showNotice(null);
						Screen.getCurrent().refreshView();
						return;
					}
					return;
				case 23:
					final int n25 = packet.getInput().readInt();
					final int n26 = packet.getInput().readInt();
					packet.getInput().readInt();
					if (Screen.getCurrent().gameId == n26 && Screen.getCurrent().playerId == n25)
					{
						Screen.getCurrent().showNotice(null);
						Screen.getCurrent().refreshView();
						return;
					}
					return;
				case 25:
					final int n27 = packet.getInput().readInt();
					final int n28 = packet.getInput().readInt();
					if (Screen.getCurrent().gameId == n28 && Screen.getCurrent().playerId == n27)
					{
						Screen.getCurrent().showNotice(Strings.get("gameDraw"));
						Screen.getCurrent().refreshView();
						return;
					}
					return;
				case 27:
					final int n29 = packet.getInput().readInt();
					final int n30 = packet.getInput().readInt();
					packet.getInput().readInt();
					if (Screen.getCurrent().gameId == n30 && Screen.getCurrent().playerId == n29)
					{
						Screen.getCurrent().showNotice(null);
						Screen.getCurrent().refreshView();
						return;
					}
					return;
				case 37:
					final Vector<Item2> list2 = new Vector<Item2>();
					while (packet.getInput().available() > 0)
					{
						final Item2 item = new Item2();
						item.kind = packet.getInput().readByte();
						item.count = packet.getInput().readInt();
						item.slot = packet.getInput().readInt();
						item.extra = packet.getInput().readInt();
						list2.addElement(item);
					}
					ActionApplier.applyAll(list2);
			}
		}
		catch (Exception ex)
		{
		}
	}

	public static void cinitclone()
	{
		new GamePacketHandler();
	}

	public static void clears()
	{
	}

	static
	{
		Static.regClass(46);
		cinitclone();
	}
}
