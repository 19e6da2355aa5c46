import java.util.Vector;

public final class GameMessageHandler implements ResultCallback {

    private MapUtil room = new MapUtil();

    public final void onResult(Packet p) {
        try {
            byte id = p.getInput().readByte();
            switch (id) {
                case 8: {
                    int boardIndex = p.getInput().readInt();
                    int roomId = p.getInput().readInt();
                    int betValue = p.getInput().readInt();
                    int ownerId = p.getInput().readInt();
                    Vector playerList = new Vector();
                    while (p.getInput().available() > 0) {
                        PlayerInfo player = new PlayerInfo();
                        player.quantity = p.getInput().readInt();
                        if (player.quantity == -1) {
                            player.name = "";
                        } else {
                            player.name = p.getInput().readUTF();
                            player.setCost(p.getInput().readLong());
                            player.count = p.getInput().readShort();
                            player.setProgress(p.getInput().readInt());
                            player.selected = p.getInput().readBoolean();
                            if (player.quantity == GameController.gameCanvas.quantity) {
                                GameController.gameCanvas.setProgress(player.progress);
                                GameController.gameCanvas.setCost(player.costValue);
                            }
                        }
                        playerList.addElement(player);
                    }
                    MapUtil.refreshSelection(boardIndex, roomId, betValue, ownerId, playerList);
                    break;
                }
                case 20: {
                    int boardIndex = p.getInput().readInt();
                    int roomId = p.getInput().readInt();
                    int row = p.getInput().readInt();
                    int col = p.getInput().readInt();
                    int fromX = p.getInput().readInt();
                    int fromY = p.getInput().readInt();
                    MapUtil.applySelection(roomId, boardIndex, col, row, fromX, fromY);
                    break;
                }
                case 11: {
                    int boardIndex = p.getInput().readInt();
                    int roomId = p.getInput().readInt();
                    int seat = p.getInput().readInt();
                    if (GameBoard.getInstance().roomId == boardIndex && GameBoard.getInstance().boardIndex == roomId) {
                        GameBoard.getInstance().removePlayer(seat);
                        GameBoard.getInstance().onPlayerKicked(seat);
                    }
                    break;
                }
                case 21: {
                    int roomId = p.getInput().readInt();
                    int boardIndex = p.getInput().readInt();
                    int seat = p.getInput().readInt();
                    byte sideA = p.getInput().readByte();
                    byte sideB = p.getInput().readByte();
                    int value = p.getInput().readInt();
                    int count = p.getInput().readInt();
                    if (GameBoard.getInstance().boardIndex == boardIndex && GameBoard.getInstance().roomId == roomId) {
                        PlayerInfo player;
                        if ((player = GameBoard.getInstance().getPlayer(seat)) != null) {
                            player.count2 = count;
                        }
                        GameBoard.getInstance().onOpponentMove(seat, sideA, sideB, value);
                    }
                    break;
                }
                case 37: {
                    Vector moves = new Vector();
                    while (p.getInput().available() > 0) {
                        MoveEntry move;
                        (move = new MoveEntry()).type = p.getInput().readByte();
                        move.index = p.getInput().readInt();
                        move.from = p.getInput().readInt();
                        move.to = p.getInput().readInt();
                        moves.addElement(move);
                    }
                    MapUtil.applyMoves(moves);
                    break;
                }
                case 22: {
                    int roomId = p.getInput().readInt();
                    int boardIndex = p.getInput().readInt();
                    int seat = p.getInput().readInt();
                    byte sideA = p.getInput().readByte();
                    byte sideB = p.getInput().readByte();
                    if (GameBoard.getInstance().roomId == roomId && GameBoard.getInstance().boardIndex == boardIndex) {
                        GameBoard.getInstance().onOpponentMove(seat, sideA, sideB, -1);
                        GameBoard.getInstance().resetBoard((String) null);
                        GameBoard.getInstance().clearReadyFlags();
                    }
                    break;
                }
                case 23: {
                    int roomId = p.getInput().readInt();
                    int boardIndex = p.getInput().readInt();
                    p.getInput().readInt();
                    if (GameBoard.getInstance().boardIndex == boardIndex && GameBoard.getInstance().roomId == roomId) {
                        GameBoard.getInstance().resetBoard((String) null);
                        GameBoard.getInstance().clearReadyFlags();
                    }
                    break;
                }
                case 9: {
                    int roomId = p.getInput().readInt();
                    int boardIndex = p.getInput().readInt();
                    int seat = p.getInput().readInt();
                    String text = p.getInput().readUTF();
                    if (GameBoard.getInstance().roomId == roomId && GameBoard.getInstance().boardIndex == boardIndex) {
                        GameBoard.getInstance();
                        GameBoard.showText(seat, text);
                    }
                    break;
                }
                case 12: {
                    PlayerInfo player = new PlayerInfo();
                    int roomId = p.getInput().readInt();
                    player.quantity = p.getInput().readInt();
                    player.name = p.getInput().readUTF();
                    player.setCost(p.getInput().readLong());
                    player.count = p.getInput().readShort();
                    player.setProgress(p.getInput().readInt());
                    player.selected = false;
                    GameBoard.getInstance().setPlayer(roomId, player);
                    break;
                }
                case 14: {
                    int seat = p.getInput().readInt();
                    int ownerSeat = p.getInput().readInt();
                    if (GameBoard.getInstance().inGame) {
                        GameBoard.getInstance().resetBoard(Strings.get("opponentQuit"));
                    }
                    GameBoard.getInstance().removePlayer(seat);
                    GameBoard.getInstance().setOwner(ownerSeat);
                    GameBoard.getInstance().clearReadyFlags();
                    break;
                }
                case 16: {
                    int playerId = p.getInput().readInt();
                    boolean ready = p.getInput().readBoolean();
                    if (playerId == GameController.gameCanvas.quantity) {
                        ((BaseScreen) Display2.getCurrent()).refresh();
                    }
                    GameBoard.getInstance().setPlayerReady(playerId, ready);
                    break;
                }
                case 24: {
                    int roomId = p.getInput().readInt();
                    int boardIndex = p.getInput().readInt();
                    if (GameBoard.getInstance().boardIndex == boardIndex && GameBoard.getInstance().roomId == roomId) {
                        GameBoard.getInstance().offerDraw();
                    }
                    break;
                }
                case 25: {
                    int roomId = p.getInput().readInt();
                    int boardIndex = p.getInput().readInt();
                    if (GameBoard.getInstance().boardIndex == boardIndex && GameBoard.getInstance().roomId == roomId) {
                        GameBoard.getInstance().resetBoard(Strings.get("gameDraw"));
                        GameBoard.getInstance().clearReadyFlags();
                    }
                    break;
                }
                case 26: {
                    int roomId = p.getInput().readInt();
                    int boardIndex = p.getInput().readInt();
                    if (GameBoard.getInstance().boardIndex == boardIndex && GameBoard.getInstance().roomId == roomId) {
                        GameBoard.showNotice(Strings.get("oppNotAgree"));
                    }
                    break;
                }
                case 27: {
                    int roomId = p.getInput().readInt();
                    int boardIndex = p.getInput().readInt();
                    p.getInput().readInt();
                    if (GameBoard.getInstance().boardIndex == boardIndex && GameBoard.getInstance().roomId == roomId) {
                        GameBoard.getInstance().resetBoard((String) null);
                        GameBoard.getInstance().clearReadyFlags();
                    }
                    break;
                }
                case 19: {
                    int roomId = p.getInput().readInt();
                    int boardIndex = p.getInput().readInt();
                    int betValue = p.getInput().readInt();
                    if (GameBoard.getInstance().roomId == roomId && GameBoard.getInstance().boardIndex == boardIndex) {
                        GameBoard.getInstance().setBet(betValue);
                    }
                    break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void clears() {
    }

    static {
        Static.regClass(18);
        cinitclone();
    }

    public static void cinitclone() {
        new GameMessageHandler();
    }
}
