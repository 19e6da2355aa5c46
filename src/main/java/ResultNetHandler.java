import java.util.Vector;

public final class ResultNetHandler implements ResultCallback {

    private BoardNetHandler handler = new BoardNetHandler();

    static {
        Static.regClass(11);
        cinitclone();
    }

    public final void onResult(Packet packet) {
        try {
            byte type;
            switch (type = packet.getInput().readByte()) {
                case 8:
                 {
                    int gold = packet.getInput().readInt();
                    int turns = packet.getInput().readInt();
                    int avatar = packet.getInput().readInt();
                    int limit = packet.getInput().readInt();

                    Vector items = new Vector();
                    while (packet.getInput().available() > 0) {
                        SlotBar item = new SlotBar();

                        item.quantity = packet.getInput().readInt();
                        if (item.quantity == -1) {
                            item.setName("");
                            items.addElement(item);
                            continue;
                        }

                        item.setName(packet.getInput().readUTF());
                        item.setCost(packet.getInput().readLong());
                        item.level = packet.getInput().readShort();
                        item.setProgress(packet.getInput().readInt());
                        item.selected = packet.getInput().readBoolean();
                        if (item.quantity == GameMenuScreen.gameCanvas.quantity) {
                            GameMenuScreen.gameCanvas.setProgress(item.progress);
                            GameMenuScreen.gameCanvas.setCost(item.costValue);
                        }
                        items.addElement(item);
                    }

                    handler.startRound(gold, turns, avatar, limit, items);
                    break;
                }
                case 9:
                 {
                    int scoreA = packet.getInput().readInt();
                    int scoreB = packet.getInput().readInt();
                    int winner = packet.getInput().readInt();

                    String message = packet.getInput().readUTF();

                    handler.showMessage(scoreA, scoreB, message, winner);
                    break;
                }
                case 11:
                 {
                    int status = packet.getInput().readInt();
                    int scoreA = packet.getInput().readInt();
                    int scoreB = packet.getInput().readInt();
                    handler.onKicked(status, scoreA, scoreB);
                    break;
                }
                case 12:
                 {
                    SlotBar item = new SlotBar();
                    int seat = packet.getInput().readInt();
                    item.quantity = packet.getInput().readInt();
                    item.setName(packet.getInput().readUTF());
                    item.setCost(packet.getInput().readLong());
                    item.level = packet.getInput().readShort();
                    item.setProgress(packet.getInput().readInt());
                    item.selected = false;
                    item.owner = -1;
                    handler.onPlayerReady(seat, item);
                    break;
                }
                case 14:
                 {
                    int gold = packet.getInput().readInt();
                    int side = packet.getInput().readInt();
                    handler.onTurnChanged(gold, side);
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
                    int player = packet.getInput().readInt();
                    int color = packet.getInput().readInt();
                    int cost = packet.getInput().readInt();
                    handler.onScoreSet(player, color, cost);
                    break;
                }
                case 20:
                 {
                    int hp = packet.getInput().readInt();
                    int status = packet.getInput().readInt();
                    byte rank = packet.getInput().readByte();
                    Vector cards = new Vector();
                    for (int i = 0; i < 13; i++) {
                        byte key = packet.getInput().readByte();
                        cards.addElement(new Card(key));
                    }
                    int flags = packet.getInput().readInt();
                    handler.onBoardState(status, hp, cards, flags, rank);
                    break;
                }
                case 21:
                 {
                    int gold = packet.getInput().readInt();
                    int side = packet.getInput().readInt();
                    int effect = packet.getInput().readInt();

                    byte count = packet.getInput().readByte();

                    byte[] data = new byte[count];
                    for (int i = 0; i < count; i++) {
                        data[i] = packet.getInput().readByte();
                    }
                    int cards = packet.getInput().readInt();
                    handler.onDataReceived(gold, side, effect, data, cards);
                    break;
                }
                case 49:
                 {
                    int remaining = packet.getInput().readInt();
                    int elapsed = packet.getInput().readInt();
                    int seat = packet.getInput().readInt();
                    int turn = packet.getInput().readInt();
                    boolean active = packet.getInput().readBoolean();
                    handler.onTurnBegin(remaining, elapsed, seat, turn, active);
                    break;
                }
                case 50:
                 {
                    packet.getInput().readInt();
                    packet.getInput().readInt();

                    if (packet.getInput().available() > 0) {
                        int seat = packet.getInput().readInt();
                        byte count = packet.getInput().readByte();
                        byte[] data = new byte[count];
                        for (int i = 0; i < count; i++) {
                            data[i] = packet.getInput().readByte();
                        }
                        handler.onGameStart(seat, data);
                        break;
                    }
                    handler.onGameStart(-1, (byte[]) null);
                    break;
                }
                case 51:
                 {
                    int scoreA = packet.getInput().readInt();
                    int scoreB = packet.getInput().readInt();
                    int remaining = packet.getInput().readInt();
                    byte result = packet.getInput().readByte();
                    int rank = packet.getInput().readInt();
                    int effect = packet.getInput().readInt();
                    handler.onMoveResult(scoreA, scoreB, remaining, result, rank, effect);
                    break;
                }
                case 52:
                 {
                    int total = packet.getInput().readInt();
                    int rank = packet.getInput().readInt();
                    int wins = packet.getInput().readInt();
                    int losses = packet.getInput().readInt();
                    String name = packet.getInput().readUTF();
                    handler.onScoreChange(total, rank, wins, losses, name);
                    break;
                }
                case 53:
                 {
                    int hp = packet.getInput().readInt();
                    int level = packet.getInput().readInt();
                    
                    FinishInfo frame = new FinishInfo();
                    frame.playerId = packet.getInput().readInt();

                    frame.cards = new byte[13];
                    try {
                        for (int i = 0; i < 13; i++) {
                            frame.cards[i] = packet.getInput().readByte();
                        }
                    } catch (Exception e) {
                        frame.cards = null;
                    }
                    handler.onFinish(hp, level, frame);
                    break;
                }
                case 54:
                 {
                    int winner = packet.getInput().readInt();
                    int reason = packet.getInput().readInt();
                    String text = packet.getInput().readUTF();
                    handler.onMessage(winner, reason, text);
                    break;
                }
            }
        } catch (Exception e) {
        }
    }

    public static void cinitclone() {
        new ResultNetHandler();
    }

    public static void clears() {
    }
}
