package app.game;

import java.util.Vector;

/**
 * Static helpers for server updates to the player list and the current table.
 */
public final class ListUpdater
{

	/** Shows the table list and flags the entries whose score matches [p2]. */
	public static void showListAndRefresh(final int count, final int p1, final int p2, final int threshold, final Vector items)
	{
		MainMenu.showTable(count, p1, p2, threshold, items);
		for (int i = 0; i < items.size(); i++)
		{
			// Every element must be an Item3, or the cast throws ClassCastException.
			final Item3 item = (Item3) items.elementAt(i);
			if (item.score == p2)
			{
				item.flagged = true;
			}
		}
		// Every table update closes all open message popups.
		MessagePopup.instances.removeAllElements();
	}

	/** Resets the current screen; if the table and room match, sets each
	 * player's level and starts the turn. */
	public static void reloadIfMatch(final int param, final int param2, final int turnTimeJericho, final int turnTimeHN, final int promoTotal, final int remainSlots)
	{
		((GameScreen2) Display2.getCurrent()).reset();
		final CoTuongTable mainData = CoTuongTable.getInstance();
		// An update for another table or room only resets the screen.
		if (mainData.tableId == param && mainData.roomId == param2)
		{
			MessagePopup.instances.removeAllElements();
			mainData.players = mainData.players;
			mainData.roomId = mainData.roomId;
			mainData.tableId = mainData.tableId;
			for (int i = 0; i < mainData.players.size(); ++i)
			{
				final PlayerInfo info = (PlayerInfo) mainData.players.elementAt(i);
				// The host gets promoTotal as level; every other player gets remainSlots.
				if (info.id == mainData.getHostId())
				{
					info.level = promoTotal;
				}
				else
				{
					info.level = remainSlots;
				}
			}
			mainData.startTurn(turnTimeJericho, turnTimeHN);
			mainData.setTurnState(0);
		}
	}

	/** Applies weight and time changes from the server to the local player
	 * and the table's players, then shows the changes. */
	public static void applyUpdates(final Vector updates)
	{
		final int size = updates.size();
		for (int i = 0; i < size; ++i)
		{
			final Item2 item = (Item2) updates.elementAt(i);
			if (item.count == MainMenu.display.playerId)
			{
				MainMenu.display.addElapsedTime(item.height);
				int weight = MainMenu.display.weight + item.width;
				// Weight is clamped at zero when a negative delta would take it below.
				if (weight < 0)
				{
					weight = 0;
				}
				MainMenu.display.setWeight(weight);
			}
			// item.count is matched against the local player id and against each player's score,
			// so one update can touch both.
			for (int j = 0; j < CoTuongTable.getInstance().players.size(); ++j)
			{
				final Item3 player = (Item3) CoTuongTable.getInstance().players.elementAt(j);
				if (item.count == player.score)
				{
					item.label = player.name;
					item.left = player.volume;
					// Percentage of the player's maximum, truncated: width 30 with maxValue 120
					// gives 25. A maxValue of zero throws ArithmeticException.
					item.top = item.width * 100 / player.stats.maxValue;
					final Item3 item2 = player;
					int weight2 = player.weight + item.width;
					if (weight2 < 0)
					{
						weight2 = 0;
					}
					player.setWeight(weight2);
					player.addElapsedTime(item.height);
				}
			}
		}
		// An empty update list shows nothing.
		if (size > 0)
		{
			MainMenu.showItems(updates);
		}
	}
}
