/*
 * Applies room and table events to the shared TableScreen instance and to the local player's
 * MainMenu.display. Most handlers act only when the event's room and table ids equal
 * TableScreen.roomId and tableIndex. onPlayersUpdate, onSeatUpdate, onRoundReset, onReadyChanged
 * and onJoined skip that check, and onDataReceived sets boardInProgress before making it. Player
 * entries are cast to ServerEntry in some places and to Item3 in others, so each element must be
 * both. The local player is recognised by comparing ids with MainMenu.display.score.
 */
package app.game;

import java.util.Vector;

public final class RoomEventHandler {

    /**
     * Forwards the summary to MainMenu, then marks the entry whose score equals flaggedId. It also
     * copies the local player's elapsed time from that player's own entry.
     */
    public final void onPlayersUpdate(int serverIp, int nPlayers, int flaggedId,
                                       int serverPort, Vector playerList) {
        MainMenu.showStats(serverIp, nPlayers, flaggedId, serverPort, playerList);
        TableScreen.getInstance().threeRuleEnabled = true;
        TableScreen.getInstance().boardInProgress = false;
        for (int i = 0; i < playerList.size(); i++) {
            Item3 info = (Item3) playerList.elementAt(i);
            if (info.score == flaggedId) {
                info.flagged = true;
            }
            if (info.score == MainMenu.display.score) {
                MainMenu.display.setElapsedTime(info.elapsedTime);
            }
        }
        TableScreen.getInstance().playing = false;
    }

    public final void onSeatUpdate(int game, ServerEntry s) {
        TableScreen.getInstance().threeRuleEnabled = true;
        // Each newly seated entry starts out not ready.
        s.ready = false;
        TableScreen.getInstance().setSeat(game, s);
    }

    /**
     * Removes the old host's seat, clears every ready flag and installs the new host. It then sets
     * kind 3 on any remaining entry whose score is the old host id.
     */
    public final void onRoundReset(int oldHostOrigId, int hostId) {
        TableScreen.getInstance().threeRuleEnabled = true;
        TableScreen.getInstance().removeSeat(oldHostOrigId);
        int i = 0;
        while (true) {
            if (i < TableScreen.getInstance().players.size()) {
                ((ServerEntry) TableScreen.getInstance().players.elementAt(i)).ready = false;
                i++;
            } else {
                TableScreen.getInstance().setHostId(hostId);
                for (int j = 0; j < TableScreen.getInstance().players.size(); j++) {
                    Item3 info = (Item3) TableScreen.getInstance().players.elementAt(j);
                    if (info.score == oldHostOrigId) {
                        info.kind = 3;
                    }
                }
                return;
            }
        }
    }

    /**
     * When the change concerns the local player, the current screen is closed first, which
     * requires it to be a GameScreen2. Only the first entry with a matching userId is updated, and
     * a null players vector is skipped.
     */
    public final void onReadyChanged(int playerIdx, boolean ready) {
        if (playerIdx == MainMenu.display.score) {
            ((GameScreen2) Display2.getCurrent()).goBack();
        }
        int playerId = playerIdx;
        boolean isReady = ready;
        if (TableScreen.getInstance().players != null) {
            int i = 0;
            while (true) {
                if (i < TableScreen.getInstance().players.size()) {
                    ServerEntry p = (ServerEntry) TableScreen.getInstance().players.elementAt(i);
                    if (p.userId == playerId) {
                        p.ready = isReady;
                        break;
                    }
                    i++;
                } else {
                    return;
                }
            }
        }
    }

    /**
     * For the current table, stores nTables as the bet and clears every player's ready flag.
     */
    public final void onTurnChanged(int nPlayers, int newId, int nTables) {
        if (TableScreen.getInstance().roomId == nPlayers && TableScreen.getInstance().tableIndex == newId) {
            TableScreen tableScreen = TableScreen.getInstance();
            tableScreen.bet = nTables;
            for (int i = 0; i < tableScreen.players.size(); i++) {
                ((ServerEntry) tableScreen.players.elementAt(i)).ready = false;
            }
        }
    }

    public final void onPlayerMessage(int a, int b, String msg, int userId) {
        if (TableScreen.getInstance().roomId == a && TableScreen.getInstance().tableIndex == b) {
            TableScreen.getInstance().showBubble(userId, msg);
        }
    }

    /**
     * Shows msg in a popup and then hands turnPlayerId to the local player.
     */
    public final void onChatMessage(int a, int b, String msg) {
        if (TableScreen.getInstance().tableIndex == b && TableScreen.getInstance().roomId == a) {
            TableScreen tableScreen = TableScreen.getInstance();
            String text = msg;
            MessagePopup popup = new MessagePopup();
            popup.setText2(text);
            popup.show(50, 0);
            tableScreen.turnPlayerId = MainMenu.display.score;
        }
    }

    /**
     * Each matching kick creates a fresh OK item on the table, but only a kicked local player sees
     * the dialog.
     */
    public final void onPlayerKicked(int a, int b, int userId) {
        if (TableScreen.getInstance().roomId == a && TableScreen.getInstance().tableIndex == b) {
            TableScreen.getInstance().removeSeat(userId);
            TableScreen table = TableScreen.getInstance();
            int kickedUserId = userId;
            table.showBubbleButton = new MenuItem(Strings.get("OK"), table);
            if (kickedUserId == MainMenu.display.score) {
                Dialog.showDialog(Strings.get("youAreKicked"), null, table.showBubbleButton, null);
            }
        }
    }

    /**
     * Closes the current screen for any table. For this table, it clears the flags and starts the
     * round with the given players. When BoardRules.canStart accepts the players under the current
     * threeRuleEnabled flag, it sends packet type 40 carrying byte 53, the room id and the table
     * id.
     */
    public final void onGameStarted(int tableIdx, int roomId2, Vector players, int startPid, byte type) {
        ((GameScreen2) Display2.getCurrent()).goBack();
        if (TableScreen.getInstance().tableIndex == tableIdx && TableScreen.getInstance().roomId == roomId2) {
            for (int i = 0; i < TableScreen.getInstance().players.size(); i++) {
                ((Item3) TableScreen.getInstance().players.elementAt(i)).flagged = false;
            }
            TableScreen.getInstance().startRound(startPid, type, players);
            if (BoardRules.canStart(players, TableScreen.getInstance().threeRuleEnabled)) {
                PacketSender2.getInstance();
                int roomId = roomId2;
                int tableIdx2 = tableIdx;
                Packet response = new Packet(40);
                response.writeByte3(53);
                response.writeInt3(roomId);
                response.writeInt3(tableIdx2);
                GameController.sender.send(response);
            }
        }
    }

    /**
     * Plays are applied only while the table screen is visible.
     */
    public final void onMoveMade(int a, int b, int c, byte d, int e, int f) {
        if (Display2.isShowing(TableScreen.getInstance())
                && TableScreen.getInstance().roomId == a
                && TableScreen.getInstance().tableIndex == b) {
            TableScreen.getInstance().applyPlay(c, d, e, f);
        }
    }

    public final void onDataReceived(int a, int b, int c, byte[] d, int e) {
        // Marks the board as in progress even when the cards belong to another table.
        TableScreen.getInstance().boardInProgress = true;
        if (TableScreen.getInstance().tableIndex == b && TableScreen.getInstance().roomId == a) {
            TableScreen.getInstance().onCardsPlayed(c, d, e);
        }
    }

    public final void onJoined(int y, byte[] x) {
        TableScreen.getInstance().boardInProgress = false;
        TableScreen.getInstance().threeRuleEnabled = false;
        TableScreen.getInstance().waitingToContinue = true;
        // A y of -1 leaves the pile untouched.
        if (y != -1) {
            TableScreen.getInstance().setPileCards(y, x);
        }
    }

    /**
     * Zero deltas are ignored. The change is shown when the table is visible or when it concerns
     * the local player; the local total is updated before the first matching entry. Bubbles appear
     * only if that entry has a non-empty name. A delta of 5 shows "+5" and -3 shows "-3", with the
     * sign taken from the number itself.
     */
    public final void onScoreChanged(int z, int y, int x, int delta, String text) {
        if (delta != 0) {
            if (TableScreen.getInstance().roomId == z && TableScreen.getInstance().tableIndex == y) {
                if (Display2.isShowing(TableScreen.getInstance()) || x == MainMenu.display.score) {
                    String name = "";
                    if (MainMenu.display.score == x) {
                        MainMenu.display.addElapsedTime(delta);
                    }
                    for (int i = 0; i < TableScreen.getInstance().players.size(); i++) {
                        Item3 info = (Item3) TableScreen.getInstance().players.elementAt(i);
                        if (info.score == x) {
                            info.addElapsedTime(delta);
                            name = info.name;
                            break;
                        }
                    }
                    if (!name.equals("")) {
                        TableScreen.getInstance().showBubble(x, text);
                        TableScreen.getInstance().showFloatingText(x, delta > 0 ? new StringBuffer().append("+").append(delta).toString() : new StringBuffer().append("").append(delta).toString());
                    }
                }
            }
        }
    }

    /**
     * The finisher gets kind 4 and every other entry gets kind 3.
     */
    public final void onForceFinish(int a, int b, FinishInfo info) {
        ((GameScreen2) Display2.getCurrent()).goBack();
        if (TableScreen.getInstance().tableIndex == b && TableScreen.getInstance().roomId == a) {
            TableScreen.getInstance().waitingToContinue = true;
            if (info.pileCards != null) {
                TableScreen.getInstance().setPileCards(info.playerId, info.pileCards);
            }
            TableScreen.getInstance().showBubble(info.playerId, Strings.get("forceFinish"));
            for (int i = 0; i < TableScreen.getInstance().players.size(); i++) {
                Item3 p = (Item3) TableScreen.getInstance().players.elementAt(i);
                if (p.score == info.playerId) {
                    p.kind = 4;
                } else {
                    p.kind = 3;
                }
            }
        }
    }

    /**
     * Handles a turn pass at this table. It marks player c's seat turn-active, shows a skip or
     * exit popup at that seat and passes the turn to d. It clears the hand and table cards when e
     * is true, picks the local soft button and restarts the turn timer.
     */
    public final void onNextTurn(int a, int b, int c, int d, boolean e) {
        if (TableScreen.getInstance().tableIndex == b && TableScreen.getInstance().roomId == a) {
            TableScreen table = TableScreen.getInstance();
            boolean newRound = e;
            int nextTurnId = d;
            int skipped = c;
            // Walks exactly four seats through seatOrder; null entries are skipped.
            for (int i = 0; i < 4; i++) {
                ServerEntry p = (ServerEntry) table.players.elementAt(table.seatOrder[i]);
                if (p != null && p.userId == skipped) {
                    p.turnActive = true;
                }
            }
            int turnPlayerId = skipped;
            int skipIdx = 0;
            // skipIdx stays 0 for the local player. Otherwise it is the seat index of the skipped
            // player, or 4 if no seat matches; the popup is placed at that index.
            if (turnPlayerId != MainMenu.display.score) {
                for (skipIdx = 0; skipIdx < 4; skipIdx++) {
                    ServerEntry p = (ServerEntry) table.players.elementAt(table.seatOrder[skipIdx]);
                    if (p != null && p.userId == turnPlayerId) {
                        break;
                    }
                }
            }
            // find name of skipped player
            String name = "";
            for (int i = 0; i < table.players.size(); i++) {
                ServerEntry p = (ServerEntry) table.players.elementAt(i);
                if (p.userId == turnPlayerId) {
                    name = ((Item3) p).name;
                    break;
                }
            }
            // A skipped id that matches no entry is shown as leaving the board; otherwise it is
            // shown as a skip.
            String skipMsg = name.equals("") ? Strings.get("exitBoard") : Strings.get("skip");
            int skipLeftIdx = skipIdx;
            if (Display2.isShowing(table)) {
                MessagePopup popup = new MessagePopup();
                popup.setText2(skipMsg);
                popup.show(30, skipLeftIdx);
            }
            table.turnPlayerId = nextTurnId;
            if (newRound) {
                table.handCards = new Vector();
                table.selectedIndex = -1;
                table.tableCards = new byte[0];
            }
            // On the local turn, the entry at seatOrder[0] decides the button: no cards gives the
            // skip button, any cards the fire button. On other players' turns no button is shown.
            if (table.turnPlayerId == MainMenu.display.score) {
                ServerEntry myEntry = (ServerEntry) table.players.elementAt(table.seatOrder[0]);
                if (myEntry.getCards().length == 0) {
                    table.currentButton = table.skipButton;
                } else {
                    table.currentButton = table.fireButton;
                }
            } else {
                table.currentButton = null;
            }
            // The deadline is in milliseconds since the epoch; for example, a turnTimeout of 20
            // gives now + 20000.
            table.turnDeadline = System.currentTimeMillis() + table.turnTimeout * 1000;
            table.consumeTurn(nextTurnId);
        }
    }
}
