/*
 * Decodes incoming packets by a leading type byte and forwards the decoded fields to
 * GameListScreen, ActionApplier or the active GameScreen2. Each case reads its fields in a fixed
 * order from packet.input(), so the reads must match the sender's layout exactly. Most
 * table-specific cases then act only when the packet's room and table ids equal GameListScreen's
 * current roomId and tableId. A static initializer registers the class and creates one instance.
 * Unknown type bytes are ignored, and any exception during reading or dispatch is caught and
 * dropped, leaving whatever steps already ran in effect.
 */
package app.game;

import java.util.Vector;

public final class MessageHandler3 implements ResultCallback {
    private ActionApplier room = new ActionApplier();

    /**
     * Dispatches on the first byte of the payload; each case consumes only its own fields after
     * it.
     */
    public final void onResult(Packet packet) {
        try {
            switch (packet.input().readByte()) {
                case 8:
                    // roomId, tableId and two further ints are passed on unchanged, together with
                    // the entry list, to ActionApplier.selectMatching.
                    int roomId = packet.input().readInt();
                    int tableId = packet.input().readInt();
                    int swStreet = packet.input().readInt();
                    int ndStreet = packet.input().readInt();
                    Vector vector = new Vector();
                    // Entries repeat until the stream has no bytes left, each starting with an int
                    // score; for example, a payload holding only the int -1 yields a single entry
                    // with an empty name and nothing else read.
                    while (packet.input().available() > 0) {
                        Item3 sup = new Item3();
                        sup.score = packet.input().readInt();
                        // A score of -1 marks an empty entry whose other fields are absent from
                        // the stream, so reading them here would consume the next entry's bytes.
                        if (sup.score == -1) {
                            sup.name = "";
                        } else {
                            sup.name = packet.input().readUTF();
                            sup.setWeight(packet.input().readLong());
                            sup.volume = packet.input().readShort();
                            sup.setElapsedTime(packet.input().readInt());
                            sup.flagged = packet.input().readBoolean();
                            // When the entry's score equals MainMenu.display.score, its weight and
                            // elapsed time are copied onto that display object as well.
                            if (sup.score == MainMenu.display.score) {
                                MainMenu.display.setWeight(sup.weight);
                                MainMenu.display.setElapsedTime(sup.elapsedTime);
                            }
                        }
                        vector.addElement(sup);
                    }
                    ActionApplier.selectMatching(roomId, tableId, swStreet, ndStreet, vector);
                    break;
                case 9:
                    // The sender id and text are shown only if the room and table ids match the
                    // current GameListScreen.
                    int roomId2 = packet.input().readInt();
                    int tableId2 = packet.input().readInt();
                    int sender = packet.input().readInt();
                    String msg = packet.input().readUTF();
                    if (GameListScreen.getInstance().roomId == roomId2 && GameListScreen.getInstance().tableId == tableId2) {
                        // The getInstance() result is discarded; showMessage is called statically.
                        GameListScreen.getInstance();
                        GameListScreen.showMessage(sender, msg);
                    }
                    break;
                case 11:
                    // roll and round are compared against roomId and tableId; when both match,
                    // turn is stored and the board is redrawn with it.
                    int roll = packet.input().readInt();
                    int round = packet.input().readInt();
                    int turn = packet.input().readInt();
                    if (GameListScreen.getInstance().roomId == roll && GameListScreen.getInstance().tableId == round) {
                        GameListScreen.getInstance().setTurn(turn);
                        GameListScreen.getInstance().refreshBoard(turn);
                    }
                    break;
                case 12:
                    Item3 info = new Item3();
                    int roomId3 = packet.input().readInt();
                    info.score = packet.input().readInt();
                    info.name = packet.input().readUTF();
                    info.setWeight(packet.input().readLong());
                    info.volume = packet.input().readShort();
                    info.setElapsedTime(packet.input().readInt());
                    info.flagged = false;
                    GameListScreen.getInstance().addItem(roomId3, info);
                    break;
                case 14:
                    // Unlike most cases, this one updates GameListScreen without a room or table
                    // check.
                    int turn2 = packet.input().readInt();
                    int round2 = packet.input().readInt();
                    // The opponentQuit notice appears only while opponentPresent is set; turn and
                    // round are updated either way.
                    if (GameListScreen.getInstance().opponentPresent) {
                        GameListScreen.getInstance().showInfo(Strings.get("opponentQuit"));
                    }
                    GameListScreen.getInstance().setTurn(turn2);
                    GameListScreen.getInstance().setRound(round2);
                    GameListScreen.getInstance().refresh();
                    break;
                case 16:
                    int dealer = packet.input().readInt();
                    boolean ready = packet.input().readBoolean();
                    // When dealer equals MainMenu.display.score, the active screen is cast to
                    // GameScreen2 and reset first; if it is another type the cast throws, the
                    // catch swallows it, and setReady is skipped.
                    if (dealer == MainMenu.display.score) {
                        ((GameScreen2) Display2.getActiveScreen()).resetDisplay();
                    }
                    GameListScreen.getInstance().setReady(dealer, ready);
                    break;
                case 19:
                    int roomId4 = packet.input().readInt();
                    int tableId3 = packet.input().readInt();
                    // color reaches markTurn only for the matching room and table.
                    int color = packet.input().readInt();
                    if (GameListScreen.getInstance().roomId == roomId4 && GameListScreen.getInstance().tableId == tableId3) {
                        GameListScreen.getInstance().markTurn(color);
                    }
                    break;
                case 20:
                    // watching is written before the id check, so it changes even when the packet
                    // is for another table; the active screen is also reset unconditionally, under
                    // the same cast rule as the dealer case.
                    int gameType = packet.input().readInt();
                    int roundId = packet.input().readInt();
                    int stage = packet.input().readInt();
                    int color2 = packet.input().readInt();
                    GameListScreen.getInstance().watching = packet.input().readBoolean();
                    int stage2 = stage;
                    int color3 = color2;
                    int roomId5 = gameType;
                    int tableId4 = roundId;
                    ((GameScreen2) Display2.getActiveScreen()).resetDisplay();
                    // For the matching table, the GameScreen2 instance is cleared when
                    // GameListScreen is not the current display, all active tooltips are removed,
                    // the board is set with color before stage (the reverse of the read order),
                    // and stage 1 is selected.
                    if (GameListScreen.getInstance().tableId == tableId4 && GameListScreen.getInstance().roomId == roomId5) {
                        if (Display2.current != GameListScreen.getInstance()) {
                            GameScreen2.setInstance((GameScreen2) null);
                        }
                        Tooltip.activeTooltips.removeAllElements();
                        GameListScreen.getInstance().sceneData = GameListScreen.getInstance().sceneData;
                        GameListScreen.getInstance().roomId = GameListScreen.getInstance().roomId;
                        GameListScreen.getInstance().tableId = GameListScreen.getInstance().tableId;
                        GameListScreen.getInstance().setBoard(color3, stage2);
                        GameListScreen.getInstance().setStage(1);
                        break;
                    } else {
                        return;
                    }
                case 21:
                    // Fields are read as int, int, int, byte, byte, int; applyMove receives rank,
                    // move, ply and dir in that read order, only for the matching table.
                    int roomId6 = packet.input().readInt();
                    int tableId5 = packet.input().readInt();
                    int rank = packet.input().readInt();
                    byte move = packet.input().readByte();
                    byte ply = packet.input().readByte();
                    int dir = packet.input().readInt();
                    byte b1 = ply;
                    byte b2 = move;
                    int z = rank;
                    int i3 = tableId5;
                    int i4 = roomId6;
                    if (GameListScreen.getInstance().tableId == i3 && GameListScreen.getInstance().roomId == i4) {
                        GameListScreen.getInstance().applyMove(z, b2, b1, dir);
                        break;
                    } else {
                        return;
                    }
                case 22:
                    // Three ints then six bytes are read and handed to applyResult in read order;
                    // the info line is then cleared and the screen refreshed.
                    int roomId7 = packet.input().readInt();
                    int tableId6 = packet.input().readInt();
                    int resultType = packet.input().readInt();
                    byte delta = packet.input().readByte();
                    byte eloA = packet.input().readByte();
                    byte eloB = packet.input().readByte();
                    byte points = packet.input().readByte();
                    byte streak = packet.input().readByte();
                    byte flags = packet.input().readByte();
                    byte b3 = streak;
                    byte b4 = points;
                    byte b5 = eloB;
                    byte b6 = eloA;
                    byte b7 = delta;
                    int i = resultType;
                    int i2 = tableId6;
                    int i5 = roomId7;
                    if (GameListScreen.getInstance().tableId == i2 && GameListScreen.getInstance().roomId == i5) {
                        GameListScreen.getInstance().applyResult(i, b7, b6, b5, b4, b3, flags);
                        GameListScreen.getInstance().showInfo((String) null);
                        GameListScreen.getInstance().refresh();
                        break;
                    } else {
                        return;
                    }
                case 23:
                    int roomId8 = packet.input().readInt();
                    int tableId7 = packet.input().readInt();
                    // The third int is read only to consume it; its value is not used.
                    packet.input().readInt();
                    if (GameListScreen.getInstance().tableId == tableId7 && GameListScreen.getInstance().roomId == roomId8) {
                        GameListScreen.getInstance().showInfo((String) null);
                        GameListScreen.getInstance().refresh();
                        break;
                    } else {
                        return;
                    }
                case 25:
                    int roomId9 = packet.input().readInt();
                    int tableId8 = packet.input().readInt();
                    if (GameListScreen.getInstance().tableId == tableId8 && GameListScreen.getInstance().roomId == roomId9) {
                        // For the matching table, the gameDraw string replaces the info line.
                        GameListScreen.getInstance().showInfo(Strings.get("gameDraw"));
                        GameListScreen.getInstance().refresh();
                        break;
                    } else {
                        return;
                    }
                case 27:
                    int roomId10 = packet.input().readInt();
                    int tableId9 = packet.input().readInt();
                    // Read only to consume it, as in the previous case.
                    packet.input().readInt();
                    if (GameListScreen.getInstance().tableId == tableId9 && GameListScreen.getInstance().roomId == roomId10) {
                        GameListScreen.getInstance().showInfo((String) null);
                        GameListScreen.getInstance().refresh();
                        break;
                    } else {
                        return;
                    }
                case 37:
                    // Each record is one byte and three ints, read until the stream is empty, then
                    // applied as a batch with no room or table check; a trailing partial record
                    // makes readInt throw, so the batch is never applied.
                    Vector vector2 = new Vector();
                    while (packet.input().available() > 0) {
                        Item2 item2 = new Item2();
                        item2.kind = packet.input().readByte();
                        item2.count = packet.input().readInt();
                        item2.width = packet.input().readInt();
                        item2.height = packet.input().readInt();
                        vector2.addElement(item2);
                    }
                    ActionApplier.applyAll(vector2);
                    return;
                default:
                    // Unrecognized type bytes are ignored.
                    return;
            }
        } catch (Exception e) {
        }
    }

    static {
        // Registers the class under id 46, then builds one instance through cinitclone.
        Static.regClass(46);
        cinitclone();
    }

    public static void cinitclone() {
        // The new instance is not stored.
        new MessageHandler3();
    }

    public static void clears() {
    }
}
