/*
 * Reads a leading type byte from each incoming packet and decodes the rest by that type, updating
 * the room listing through ListUpdater or the single CoTuongTable instance. Most table events
 * start with a room id and a table id and are acted on only when both match the table currently
 * shown; other events are still read in full and then ignored. Any exception while decoding, such
 * as a packet that is too short, is caught and printed, and effects already applied from that
 * packet stay in place. The static initializer registers with Static and creates one instance.
 */
package app.game;

import java.util.Vector;

public final class MessageHandler2 implements ResultCallback {
    private ListUpdater room = new ListUpdater();
    
    // Dispatches an incoming packet by its leading type byte.
    public final void onResult(final Packet packet) {
        try {
            byte type = 0;
            // Every field is read in exactly the order shown, so changing any read shifts all
            // later fields of that packet.
            type = packet.input().readByte();
            switch (type) {
                // Type 8: four ints describe the room, then player records repeat until no bytes
                // remain.
                case 8: {
                    final int roomId = packet.input().readInt();
                    final int tableCount = packet.input().readInt();
                    final int serverId = packet.input().readInt();
                    final int roomIndex = packet.input().readInt();
                    final Vector vector = new Vector<>();
                    while (packet.input().available() > 0) {
                        final PlayerInfo elem = new PlayerInfo();
                        elem.score = packet.input().readInt();
                        // A score of -1 marks an empty slot with no further fields, so only the
                        // score is consumed and the name becomes empty.
                        if (elem.score == -1) {
                            elem.name = "";
                        } else {
                            elem.name = packet.input().readUTF();
                            elem.setElapsedTime(packet.input().readLong());
                            elem.volume = packet.input().readShort();
                            elem.setWeight(packet.input().readInt());
                            elem.flagged = packet.input().readBoolean();
                            // A record whose score equals the local player's score copies its
                            // weight and elapsed time onto MainMenu.display.
                            if (elem.score == MainMenu.display.score) {
                                MainMenu.display.setWeight(elem.weight);
                                MainMenu.display.setElapsedTime(elem.elapsedTime);
                            }
                        }
                        vector.addElement(elem);
                    }
                    ListUpdater.showRoom(roomId, tableCount, serverId, roomIndex, vector);
                    break;
                }
                // Type 9: the text is shown for the given index on the matching table.
                case 9: {
                    final int roomId3 = packet.input().readInt();
                    final int tableId2 = packet.input().readInt();
                    final int roomIdx2 = packet.input().readInt();
                    final String text = packet.input().readUTF();
                    if (CoTuongTable.getInstance().roomId == roomId3 && CoTuongTable.getInstance().tableId == tableId2) {
                        CoTuongTable.getInstance().showMessage(roomIdx2, text);
                    }
                    break;
                }
                // Type 11: the seat is removed and then reported as kicked, in that order.
                case 11: {
                    final int roomId5 = packet.input().readInt();
                    final int tableId4 = packet.input().readInt();
                    final int roomIdx4 = packet.input().readInt();
                    if (CoTuongTable.getInstance().roomId == roomId5 && CoTuongTable.getInstance().tableId == tableId4) {
                        CoTuongTable.getInstance().removePlayer(roomIdx4);
                        CoTuongTable.getInstance().onKicked(roomIdx4);
                    }
                    break;
                }
                // Type 12: fills a seat with a new player record with flagged cleared; no room or
                // table check is made.
                case 12: {
                    final PlayerInfo playerInfo2 = new PlayerInfo();
                    final int roomIdx = packet.input().readInt();
                    playerInfo2.score = packet.input().readInt();
                    playerInfo2.name = packet.input().readUTF();
                    playerInfo2.setElapsedTime(packet.input().readLong());
                    playerInfo2.volume = packet.input().readShort();
                    playerInfo2.setWeight(packet.input().readInt());
                    playerInfo2.flagged = false;
                    CoTuongTable.getInstance().setPlayer(roomIdx, playerInfo2);
                    break;
                }
                // Type 14: a match in progress is reset first with a notice, then the seat is
                // freed, the host reassigned and the ready flags cleared.
                case 14: {
                    final int seat = packet.input().readInt();
                    final int host = packet.input().readInt();
                    if (CoTuongTable.getInstance().inMatch) {
                        CoTuongTable.getInstance().reset(Strings.get("opponentQuit"));
                    }
                    CoTuongTable.getInstance().removePlayer(seat);
                    CoTuongTable.getInstance().setHost(host);
                    CoTuongTable.getInstance().clearReadyFlags();
                    break;
                }
                // Type 16: when the seat equals the local player's score, the current screen, cast
                // to GameScreen2, is refreshed before the ready flag is stored.
                case 16: {
                    final int seat = packet.input().readInt();
                    final boolean ready = packet.input().readBoolean();
                    if (seat == MainMenu.display.score) {
                        ((GameScreen2) Display2.getCurrentScreen()).refresh();
                    }
                    CoTuongTable.getInstance().setPlayerReady(seat, ready);
                    break;
                }
                // Type 19: sets whose turn it is on the matching table.
                case 19: {
                    final int roomId = packet.input().readInt();
                    final int tableId = packet.input().readInt();
                    final int seat = packet.input().readInt();
                    if (CoTuongTable.getInstance().roomId == roomId && CoTuongTable.getInstance().tableId == tableId) {
                        CoTuongTable.getInstance().setTurn(seat);
                    }
                    break;
                }
                // Type 20: arguments are evaluated left to right, so reads r, t, x, a, b, c become
                // the call (t, r, a, x, b, c), with table and room passed first in that order.
                case 20: {
                    final int roomId13 = packet.input().readInt();
                    final int tableId12 = packet.input().readInt();
                    final int third = packet.input().readInt();
                    ListUpdater.reloadIfMatch(tableId12, roomId13, packet.input().readInt(), third, packet.input().readInt(), packet.input().readInt());
                    break;
                }
                // Type 21: two bytes and an int describe the move; the seat's level is updated
                // before the move is applied.
                case 21: {
                    final int roomId14 = packet.input().readInt();
                    final int tableId13 = packet.input().readInt();
                    final int seat = packet.input().readInt();
                    final byte byte2 = packet.input().readByte();
                    final byte byte3 = packet.input().readByte();
                    final int n30 = packet.input().readInt();
                    final int level = packet.input().readInt();
                    if (CoTuongTable.getInstance().tableId == tableId13 && CoTuongTable.getInstance().roomId == roomId14) {
                        PlayerInfo teamyour = null;
                        if ((teamyour = CoTuongTable.getInstance().getPlayer(seat)) != null) {
                            teamyour.level = level;
                        }
                        CoTuongTable.getInstance().onRemoteFire(seat, byte2, byte3, n30);
                    }
                    break;
                }
                // Type 22: a final move is applied with -1 as its int argument, then the table
                // resets without a notice and ready flags clear.
                case 22: {
                    final int roomId15 = packet.input().readInt();
                    final int tableId14 = packet.input().readInt();
                    final int seat = packet.input().readInt();
                    final byte byte1 = packet.input().readByte();
                    final byte byte2 = packet.input().readByte();
                    if (CoTuongTable.getInstance().roomId == roomId15 && CoTuongTable.getInstance().tableId == tableId14) {
                        CoTuongTable.getInstance().onRemoteFire(seat, byte1, byte2, -1);
                        CoTuongTable.getInstance().reset(null);
                        CoTuongTable.getInstance().clearReadyFlags();
                    }
                    break;
                }
                // Types 23 and 27 read and discard a third int, then reset the matching table
                // without a notice.
                case 23: {
                    final int roomId2 = packet.input().readInt();
                    final int tableId = packet.input().readInt();
                    packet.input().readInt();
                    if (CoTuongTable.getInstance().tableId == tableId && CoTuongTable.getInstance().roomId == roomId2) {
                        CoTuongTable.getInstance().reset(null);
                        CoTuongTable.getInstance().clearReadyFlags();
                    }
                    break;
                }
                // Type 24: shows the draw request on the matching table.
                case 24: {
                    final int roomId9 = packet.input().readInt();
                    final int tableId8 = packet.input().readInt();
                    if (CoTuongTable.getInstance().tableId == tableId8 && CoTuongTable.getInstance().roomId == roomId9) {
                        CoTuongTable.getInstance().askDraw();
                    }
                    break;
                }
                // Type 25: the draw is accepted, so the table resets with the draw notice.
                case 25: {
                    final int roomId10 = packet.input().readInt();
                    final int tableId9 = packet.input().readInt();
                    if (CoTuongTable.getInstance().tableId == tableId9 && CoTuongTable.getInstance().roomId == roomId10) {
                        CoTuongTable.getInstance().reset(Strings.get("gameDraw"));
                        CoTuongTable.getInstance().clearReadyFlags();
                    }
                    break;
                }
                // Type 26: only a notice is shown, and table state is kept.
                case 26: {
                    final int roomId11 = packet.input().readInt();
                    final int tableId10 = packet.input().readInt();
                    if (CoTuongTable.getInstance().tableId == tableId10 && CoTuongTable.getInstance().roomId == roomId11) {
                        CoTuongTable.showNotice(Strings.get("oppNotAgree"));
                    }
                    break;
                }
                case 27: {
                    final int roomId2 = packet.input().readInt();
                    final int tableId = packet.input().readInt();
                    packet.input().readInt();
                    if (CoTuongTable.getInstance().tableId == tableId && CoTuongTable.getInstance().roomId == roomId2) {
                        CoTuongTable.getInstance().reset(null);
                        CoTuongTable.getInstance().clearReadyFlags();
                    }
                    break;
                }
                // Type 37: entries of one byte and three ints are read until no bytes remain, then
                // replace the table list.
                case 37: {
                    final Vector vector = new Vector<>();
                    while (packet.input().available() > 0) {
                        final TableEntry entry;
                        (entry = new TableEntry()).state = packet.input().readByte();
                        entry.id = packet.input().readInt();
                        entry.count = packet.input().readInt();
                        entry.value = packet.input().readInt();
                        vector.addElement(entry);
                    }
                    ListUpdater.updateTables(vector);
                    break;
                }
                // Unknown types are ignored after their type byte.
                default:
                    break;
            }
        }
        catch (Exception p) {
            (p).printStackTrace();
        }
    }
    
    public static void clears() {
    }
    
    static {
        // Runs once per class load: registers with Static, then builds an instance through
        // cinitclone.
        Static.regClass(18);
        cinitclone();
    }
    
    public static void cinitclone() {
        new MessageHandler2();
    }
}
