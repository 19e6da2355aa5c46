import java.util.Vector;

public final class MapUtil {
    public static void refreshSelection(int boardIndex, int roomId, int selectedId, int value, Vector items) {
        GameMenuScreen.openPanelFt(boardIndex, roomId, selectedId, value, items);

        for (int i = 0; i < items.size(); ++i) {
            Item3 item;
            if ((item = (Item3) items.elementAt(i)).quantity == selectedId) {
                item.selected = true;
            }
        }

        Tooltip.entries.removeAllElements();
    }

    public static void applySelection(int boardIndex, int roomId, int turnX, int turnY, int localCount, int otherCount) {
        ((BaseScreen) Display2.getCurrent()).refresh();
        if (CoTuongRoom.getInstance().boardIndex == boardIndex && CoTuongRoom.getInstance().roomId == roomId) {
            Tooltip.entries.removeAllElements();
            CoTuongRoom.getInstance().players = CoTuongRoom.getInstance().players;
            CoTuongRoom.getInstance().roomId = CoTuongRoom.getInstance().roomId;
            CoTuongRoom.getInstance().boardIndex = CoTuongRoom.getInstance().boardIndex;

            for (int i = 0; i < CoTuongRoom.getInstance().players.size(); ++i) {
                PlayerInfo player;
                if ((player = (PlayerInfo) CoTuongRoom.getInstance().players.elementAt(i)).id == CoTuongRoom.getInstance().getLocalPlayerId()) {
                    player.count2 = localCount;
                } else {
                    player.count2 = otherCount;
                }
            }

            CoTuongRoom.getInstance().startTurn(turnX, turnY);
            CoTuongRoom.getInstance().setTurnState(0);
        }
    }

    public static void applyMoves(Vector moves) {
        for (int i = 0; i < moves.size(); ++i) {
            Item2 move;
            if ((move = (Item2) moves.elementAt(i)).itemId == GameMenuScreen.gameCanvas.quantity) {
                GameMenuScreen.gameCanvas.addCost(move.cost);
                GameMenuScreen.gameCanvas.setProgress(Math.max(0, GameMenuScreen.gameCanvas.progress + move.amount));
            }

            for (int j = 0; j < CoTuongRoom.getInstance().players.size(); ++j) {
                Item3 player;
                if (move.itemId == (player = (Item3) CoTuongRoom.getInstance().players.elementAt(j)).quantity) {
                    move.itemName = player.name;
                    move.owned = player.count;
                    move.percent = move.amount * 100 / player.pages.capacity;
                    player.setProgress(Math.max(0, player.progress + move.amount));
                    player.addCost(move.cost);
                }
            }
        }

        if (moves.size() > 0) {
            GameMenuScreen.showPopupList(moves);
        }

    }
}
