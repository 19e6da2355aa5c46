/*
 * Decodes server game packets: the first byte picks the message, and the remaining fields are read
 * from p.getInput() in a fixed order that must match the sender exactly. Lobby data goes to static
 * MapUtil methods, while table events go to the CoTuongRoom singleton. Most table events are
 * applied only when the room and board numbers in the packet match the current room, so messages
 * for other tables are read and then ignored. Any exception while reading is caught and printed,
 * so a short or malformed packet drops just that message, and ids not listed are skipped silently.
 */
import java.util.Vector;

public final class GameMessageHandler implements ResultCallback {

    private MapUtil room = new MapUtil();

    public final void onResult(Packet p) {
        try {
            byte id = p.getInput().readByte();
            switch (id) {
                case 8: {
                    // In this message and in case 20 the board index comes before the room id, the
                    // reverse of most other cases.
                    int boardIndex = p.getInput().readInt();
                    int roomId = p.getInput().readInt();
                    int betValue = p.getInput().readInt();
                    int ownerId = p.getInput().readInt();
                    Vector playerList = new Vector();
                    // Player records repeat until the stream is empty, so the packet carries no
                    // count.
                    while (p.getInput().available() > 0) {
                        PlayerInfo player = new PlayerInfo();
                        player.quantity = p.getInput().readInt();
                        // A quantity of -1 marks an empty seat: only that int is present and the
                        // name becomes "", so no further fields are read for the record.
                        if (player.quantity == -1) {
                            player.name = "";
                        } else {
                            player.name = p.getInput().readUTF();
                            player.setCost(p.getInput().readLong());
                            player.level = p.getInput().readShort();
                            player.setProgress(p.getInput().readInt());
                            player.selected = p.getInput().readBoolean();
                            // When the record belongs to the local player, its progress and cost
                            // are also copied onto the game canvas so both views agree.
                            if (player.quantity == GameMenuScreen.gameCanvas.quantity) {
                                GameMenuScreen.gameCanvas.setProgress(player.progress);
                                GameMenuScreen.gameCanvas.setCost(player.costValue);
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
                    // applySelection takes the room id before the board index and col before row,
                    // the reverse of the order read.
                    MapUtil.applySelection(roomId, boardIndex, col, row, fromX, fromY);
                    break;
                }
                case 11: {
                    int boardIndex = p.getInput().readInt();
                    int roomId = p.getInput().readInt();
                    int seat = p.getInput().readInt();
                    // The first int read is compared with the room's roomId and the second with
                    // its boardIndex.
                    if (CoTuongRoom.getInstance().roomId == boardIndex && CoTuongRoom.getInstance().boardIndex == roomId) {
                        CoTuongRoom.getInstance().removePlayer(seat);
                        // The seat is removed first and the kick is then reported for that same
                        // seat number.
                        CoTuongRoom.getInstance().onPlayerKicked(seat);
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
                    // The count is stored on the seat's player before the move is applied; an
                    // empty seat skips the store but still applies the move.
                    int count = p.getInput().readInt();
                    if (CoTuongRoom.getInstance().boardIndex == boardIndex && CoTuongRoom.getInstance().roomId == roomId) {
                        PlayerInfo player;
                        if ((player = CoTuongRoom.getInstance().getPlayer(seat)) != null) {
                            player.count2 = count;
                        }
                        CoTuongRoom.getInstance().onMoveMade(seat, sideA, sideB, value);
                    }
                    break;
                }
                case 37: {
                    Vector moves = new Vector();
                    // Each record is one byte and three ints (13 bytes) and they repeat until the
                    // stream is exhausted.
                    while (p.getInput().available() > 0) {
                        Item2 move;
                        (move = new Item2()).kind = p.getInput().readByte();
                        move.id = p.getInput().readInt();
                        move.x = p.getInput().readInt();
                        move.y = p.getInput().readInt();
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
                    if (CoTuongRoom.getInstance().roomId == roomId && CoTuongRoom.getInstance().boardIndex == boardIndex) {
                        // The final move is applied with value -1, then the board is reset and
                        // ready flags cleared, which ends the game.
                        CoTuongRoom.getInstance().onMoveMade(seat, sideA, sideB, -1);
                        CoTuongRoom.getInstance().resetBoard((String) null);
                        CoTuongRoom.getInstance().clearReadyFlags();
                    }
                    break;
                }
                case 23: {
                    int roomId = p.getInput().readInt();
                    int boardIndex = p.getInput().readInt();
                    // The third int is read only to consume it; its value is not used.
                    p.getInput().readInt();
                    if (CoTuongRoom.getInstance().boardIndex == boardIndex && CoTuongRoom.getInstance().roomId == roomId) {
                        CoTuongRoom.getInstance().resetBoard((String) null);
                        CoTuongRoom.getInstance().clearReadyFlags();
                    }
                    break;
                }
                case 9: {
                    int roomId = p.getInput().readInt();
                    int boardIndex = p.getInput().readInt();
                    int seat = p.getInput().readInt();
                    String text = p.getInput().readUTF();
                    if (CoTuongRoom.getInstance().roomId == roomId && CoTuongRoom.getInstance().boardIndex == boardIndex) {
                        CoTuongRoom.getInstance();
                        CoTuongRoom.showChatMessage(seat, text);
                    }
                    break;
                }
                // A player joining carries no board check: the first int goes straight to
                // setPlayer as the slot, and the new player starts unselected.
                case 12: {
                    PlayerInfo player = new PlayerInfo();
                    int roomId = p.getInput().readInt();
                    player.quantity = p.getInput().readInt();
                    player.name = p.getInput().readUTF();
                    player.setCost(p.getInput().readLong());
                    player.level = p.getInput().readShort();
                    player.setProgress(p.getInput().readInt());
                    player.selected = false;
                    CoTuongRoom.getInstance().setPlayer(roomId, player);
                    break;
                }
                case 14: {
                    int seat = p.getInput().readInt();
                    int ownerSeat = p.getInput().readInt();
                    // Only a game in progress is reset with the opponent-quit notice; in every
                    // case the seat is then freed, the host reassigned and ready flags cleared.
                    if (CoTuongRoom.getInstance().inMatch) {
                        CoTuongRoom.getInstance().resetBoard(Strings.get("opponentQuit"));
                    }
                    CoTuongRoom.getInstance().removePlayer(seat);
                    CoTuongRoom.getInstance().setHost(ownerSeat);
                    CoTuongRoom.getInstance().clearReadyFlags();
                    break;
                }
                case 16: {
                    int playerId = p.getInput().readInt();
                    boolean ready = p.getInput().readBoolean();
                    // Only when the ready change is for the local player is BaseScreen.show called
                    // with null before the flag is recorded.
                    if (playerId == GameMenuScreen.gameCanvas.quantity) {
                        BaseScreen.show((Dialog) null);
                    }
                    CoTuongRoom.getInstance().setPlayerReady(playerId, ready);
                    break;
                }
                case 24: {
                    int roomId = p.getInput().readInt();
                    int boardIndex = p.getInput().readInt();
                    if (CoTuongRoom.getInstance().boardIndex == boardIndex && CoTuongRoom.getInstance().roomId == roomId) {
                        // Id 24 is a draw offer, 25 an accepted draw that resets the board with
                        // the draw notice, and 26 a refusal shown as a notice.
                        CoTuongRoom.getInstance().offerDraw();
                    }
                    break;
                }
                case 25: {
                    int roomId = p.getInput().readInt();
                    int boardIndex = p.getInput().readInt();
                    if (CoTuongRoom.getInstance().boardIndex == boardIndex && CoTuongRoom.getInstance().roomId == roomId) {
                        CoTuongRoom.getInstance().resetBoard(Strings.get("gameDraw"));
                        CoTuongRoom.getInstance().clearReadyFlags();
                    }
                    break;
                }
                case 26: {
                    int roomId = p.getInput().readInt();
                    int boardIndex = p.getInput().readInt();
                    if (CoTuongRoom.getInstance().boardIndex == boardIndex && CoTuongRoom.getInstance().roomId == roomId) {
                        CoTuongRoom.showNotice(Strings.get("oppNotAgree"));
                    }
                    break;
                }
                case 27: {
                    int roomId = p.getInput().readInt();
                    int boardIndex = p.getInput().readInt();
                    // Like case 23, the trailing int is consumed and the board is reset with no
                    // message.
                    p.getInput().readInt();
                    if (CoTuongRoom.getInstance().boardIndex == boardIndex && CoTuongRoom.getInstance().roomId == roomId) {
                        CoTuongRoom.getInstance().resetBoard((String) null);
                        CoTuongRoom.getInstance().clearReadyFlags();
                    }
                    break;
                }
                case 19: {
                    int roomId = p.getInput().readInt();
                    int boardIndex = p.getInput().readInt();
                    int betValue = p.getInput().readInt();
                    if (CoTuongRoom.getInstance().roomId == roomId && CoTuongRoom.getInstance().boardIndex == boardIndex) {
                        // Updates the table's bet only when the room and board match.
                        CoTuongRoom.getInstance().setBet(betValue);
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
        // On class load the class registers under number 18 and builds one instance, which is not
        // kept.
        Static.regClass(18);
        cinitclone();
    }

    public static void cinitclone() {
        new GameMessageHandler();
    }
}
