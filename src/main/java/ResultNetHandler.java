/*
 * Decodes table-game result packets: a leading type byte selects the event, its fields are read in
 * a fixed order, and they are forwarded to one BoardNetHandler owned by this instance. Some events
 * also touch shared state directly; the round-start seat list updates GameMenuScreen.gameCanvas
 * when a seat matches its quantity. Loading the class calls Static.regClass(11) and builds one
 * instance through cinitclone. Any exception while decoding aborts the rest of the packet without
 * notice; the exception is the finish event's card list, whose failure is caught locally.
 */
import java.util.Vector;

public final class ResultNetHandler implements ResultCallback {

    /**
     * Every decoded event is forwarded to this instance; each ResultNetHandler creates its own.
     */
    private BoardNetHandler handler = new BoardNetHandler();

    static {
        // Runs once when the class is loaded, before cinitclone creates its unreferenced instance.
        Static.regClass(11);
        cinitclone();
    }

    public final void onResult(Packet packet) {
        try {
            byte type;
            // Unknown type bytes read nothing further and fall through to the end.
            switch (type = packet.getInput().readByte()) {
                case 8:
                 {
                    int roomId = packet.getInput().readInt();
                    int tableId = packet.getInput().readInt();
                    int bankerId = packet.getInput().readInt();
                    int bet = packet.getInput().readInt();

                    Vector seats = new Vector();
                    // Seat records run to the end of the stream, so this list must be the last
                    // thing in a type-8 packet.
                    while (packet.getInput().available() > 0) {
                        SlotBar item = new SlotBar();

                        item.quantity = packet.getInput().readInt();
                        // A quantity of -1 marks an empty seat: only the int is consumed, so the
                        // next seat record begins right after it.
                        if (item.quantity == -1) {
                            item.setName("");
                            seats.addElement(item);
                            continue;
                        }

                        item.setName(packet.getInput().readUTF());
                        item.setCost(packet.getInput().readLong());
                        item.level = packet.getInput().readShort();
                        item.setProgress(packet.getInput().readInt());
                        item.selected = packet.getInput().readBoolean();
                        // When a seat's quantity equals the canvas quantity, that seat's progress
                        // and cost are copied onto the canvas before the round starts.
                        if (item.quantity == GameMenuScreen.gameCanvas.quantity) {
                            GameMenuScreen.gameCanvas.setProgress(item.progress);
                            GameMenuScreen.gameCanvas.setCost(item.costValue);
                        }
                        seats.addElement(item);
                    }

                    handler.startRound(roomId, tableId, bankerId, bet, seats);
                    break;
                }
                case 9:
                 {
                    int roomId = packet.getInput().readInt();
                    int tableId = packet.getInput().readInt();
                    int playerId = packet.getInput().readInt();

                    String message = packet.getInput().readUTF();

                    // The argument order differs from the read order: the message comes before the
                    // player id.
                    handler.showMessage(roomId, tableId, message, playerId);
                    break;
                }
                case 11:
                 {
                    int roomId = packet.getInput().readInt();
                    int tableId = packet.getInput().readInt();
                    int playerId = packet.getInput().readInt();
                    handler.onKicked(roomId, tableId, playerId);
                    break;
                }
                case 12:
                 {
                    // Seat index first, then a seat record in the same layout as type 8, but
                    // without the selected flag.
                    SlotBar item = new SlotBar();
                    int seat = packet.getInput().readInt();
                    item.quantity = packet.getInput().readInt();
                    item.setName(packet.getInput().readUTF());
                    item.setCost(packet.getInput().readLong());
                    item.level = packet.getInput().readShort();
                    item.setProgress(packet.getInput().readInt());
                    // The selected flag and owner are not sent here and are fixed to false and -1.
                    item.selected = false;
                    item.owner = -1;
                    handler.onPlayerReady(seat, item);
                    break;
                }
                case 14:
                 {
                    int playerId = packet.getInput().readInt();
                    int bankerId = packet.getInput().readInt();
                    handler.onTurnChanged(playerId, bankerId);
                    break;
                }
                case 16:
                 {
                    int player = packet.getInput().readInt();
                    boolean ready = packet.getInput().readBoolean();
                    handler.setPlayerReady(player, ready);
                    break;
                }
                case 19:
                 {
                    int roomId = packet.getInput().readInt();
                    int tableId = packet.getInput().readInt();
                    int bet = packet.getInput().readInt();
                    handler.onScoreSet(roomId, tableId, bet);
                    break;
                }
                case 20:
                 {
                    int roomId = packet.getInput().readInt();
                    int tableId = packet.getInput().readInt();
                    byte seconds = packet.getInput().readByte();
                    Vector cards = new Vector();
                    // Exactly 13 card bytes follow the seconds byte, each wrapped in a Card, with
                    // the first-turn id after them.
                    for (int i = 0; i < 13; i++) {
                        byte key = packet.getInput().readByte();
                        cards.addElement(new Card(key));
                    }
                    int firstTurnId = packet.getInput().readInt();
                    // tableId is passed before roomId, the reverse of the order in which they were
                    // read.
                    handler.onBoardState(tableId, roomId, cards, firstTurnId, seconds);
                    break;
                }
                case 21:
                 {
                    int roomId = packet.getInput().readInt();
                    int tableId = packet.getInput().readInt();
                    int playerId = packet.getInput().readInt();

                    // The count is a signed byte; a negative value makes the array allocation
                    // throw, and the outer catch drops the packet.
                    byte count = packet.getInput().readByte();

                    byte[] cards = new byte[count];
                    for (int i = 0; i < count; i++) {
                        cards[i] = packet.getInput().readByte();
                    }
                    int nextTurnId = packet.getInput().readInt();
                    handler.onDataReceived(roomId, tableId, playerId, cards, nextTurnId);
                    break;
                }
                case 49:
                 {
                    int roomId = packet.getInput().readInt();
                    int tableId = packet.getInput().readInt();
                    int playerId = packet.getInput().readInt();
                    int turnId = packet.getInput().readInt();
                    boolean newRound = packet.getInput().readBoolean();
                    handler.onTurnBegin(roomId, tableId, playerId, turnId, newRound);
                    break;
                }
                case 50:
                 {
                    // Two leading ints are consumed and not used.
                    packet.getInput().readInt();
                    packet.getInput().readInt();

                    // With bytes remaining, a player id and a byte-counted card list follow;
                    // otherwise onGameStart gets -1 and null.
                    if (packet.getInput().available() > 0) {
                        int playerId = packet.getInput().readInt();
                        byte count = packet.getInput().readByte();
                        byte[] cards = new byte[count];
                        for (int i = 0; i < count; i++) {
                            cards[i] = packet.getInput().readByte();
                        }
                        handler.onGameStart(playerId, cards);
                        break;
                    }
                    handler.onGameStart(-1, (byte[]) null);
                    break;
                }
                case 51:
                 {
                    int roomId = packet.getInput().readInt();
                    int tableId = packet.getInput().readInt();
                    int playerId = packet.getInput().readInt();
                    byte state = packet.getInput().readByte();
                    int timer = packet.getInput().readInt();
                    // Read order is player, state byte, timer, then progress delta, matching the
                    // handler's parameter order.
                    int progressDelta = packet.getInput().readInt();
                    handler.onMoveResult(roomId, tableId, playerId, state, timer, progressDelta);
                    break;
                }
                case 52:
                 {
                    int roomId = packet.getInput().readInt();
                    int tableId = packet.getInput().readInt();
                    int playerId = packet.getInput().readInt();
                    int delta = packet.getInput().readInt();
                    String message = packet.getInput().readUTF();
                    handler.onScoreChange(roomId, tableId, playerId, delta, message);
                    break;
                }
                case 53:
                 {
                    int roomId = packet.getInput().readInt();
                    int tableId = packet.getInput().readInt();
                    
                    FinishInfo result = new FinishInfo();
                    result.playerId = packet.getInput().readInt();

                    // If the stream ends before all 13 card bytes arrive, the inner catch sets
                    // cards to null and onFinish is still called; for example, a packet with only
                    // 5 card bytes yields null cards.
                    result.cards = new byte[13];
                    try {
                        for (int i = 0; i < 13; i++) {
                            result.cards[i] = packet.getInput().readByte();
                        }
                    } catch (Exception e) {
                        result.cards = null;
                    }
                    handler.onFinish(roomId, tableId, result);
                    break;
                }
                case 54:
                 {
                    int roomId = packet.getInput().readInt();
                    int tableId = packet.getInput().readInt();
                    // A single UTF string follows the room and table ids.
                    String text = packet.getInput().readUTF();
                    handler.onMessage(roomId, tableId, text);
                    break;
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Creates an instance without keeping it, so its only effect is running the field
     * initializers, which build a BoardNetHandler.
     */
    public static void cinitclone() {
        new ResultNetHandler();
    }

    /**
     * Empty body: calling it has no effect.
     */
    public static void clears() {
    }
}
