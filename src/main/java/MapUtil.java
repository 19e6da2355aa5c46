/*
 * Static helpers that push room, turn and move updates from their arguments into GameMenuScreen,
 * its gameCanvas and the players of the CoTuongRoom instance.
 */
import java.util.Vector;

public final class MapUtil {
    /**
     * Opens the room first. Then every item whose quantity equals selectedId is flagged selected;
     * the loop sets flags but never clears them. Tooltips are cleared last.
     */
    public static void refreshSelection(int boardIndex, int roomId, int selectedId, int value, Vector items) {
        GameMenuScreen.openCoTuongRoom(boardIndex, roomId, selectedId, value, items);

        for (int i = 0; i < items.size(); ++i) {
            Item3 item;
            if ((item = (Item3) items.elementAt(i)).quantity == selectedId) {
                item.selected = true;
            }
        }

        Tooltip.activeTooltips.removeAllElements();
    }

    public static void applySelection(int boardIndex, int roomId, int turnX, int turnY, int localCount, int otherCount) {
        // The current dialog is dismissed even when the update is for another board or room and is
        // otherwise ignored.
        BaseScreen.show((Dialog) null);
        if (CoTuongRoom.getInstance().boardIndex == boardIndex && CoTuongRoom.getInstance().roomId == roomId) {
            Tooltip.activeTooltips.removeAllElements();
            CoTuongRoom.getInstance().players = CoTuongRoom.getInstance().players;
            CoTuongRoom.getInstance().roomId = CoTuongRoom.getInstance().roomId;
            CoTuongRoom.getInstance().boardIndex = CoTuongRoom.getInstance().boardIndex;

            for (int i = 0; i < CoTuongRoom.getInstance().players.size(); ++i) {
                PlayerInfo player;
                // The player whose quantity matches the host id gets localCount; each other player
                // gets otherCount.
                if ((player = (PlayerInfo) CoTuongRoom.getInstance().players.elementAt(i)).quantity == CoTuongRoom.getInstance().getHostId()) {
                    player.count2 = localCount;
                } else {
                    player.count2 = otherCount;
                }
            }

            CoTuongRoom.getInstance().startTurn(turnX, turnY);
            CoTuongRoom.getInstance().clearReadyFlags();
        }
    }

    /**
     * Each move carries an owner id, a cost in x and a progress change in y. Progress is floored
     * at 0, so progress 3 with y = -5 becomes 0.
     */
    public static void applyMoves(Vector moves) {
        for (int i = 0; i < moves.size(); ++i) {
            Item2 move;
            // Moves owned by the local canvas player also update gameCanvas.
            if ((move = (Item2) moves.elementAt(i)).id == GameMenuScreen.gameCanvas.quantity) {
                GameMenuScreen.gameCanvas.addCost(move.x);
                GameMenuScreen.gameCanvas.setProgress(Math.max(0, GameMenuScreen.gameCanvas.progress + move.y));
            }

            for (int j = 0; j < CoTuongRoom.getInstance().players.size(); ++j) {
                Item3 player;
                if (move.id == (player = (Item3) CoTuongRoom.getInstance().players.elementAt(j)).quantity) {
                    // Fills the label, width and height that the popup list shows for this move.
                    move.label = player.name;
                    move.width = player.level;
                    // height is y as a percentage of pages.second: y 5 with pages.second 20 gives
                    // 25.
                    move.height = move.y * 100 / player.pages.second;
                    player.setProgress(Math.max(0, player.progress + move.y));
                    player.addCost(move.x);
                }
            }
        }

        // No popup is shown for an empty move list.
        if (moves.size() > 0) {
            GameMenuScreen.showPopupList(moves);
        }

    }
}
