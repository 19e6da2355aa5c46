/*
 * Applies table events received from the network to the one TienLenTable instance and to the local
 * player's GameMenuScreen.gameCanvas. Most handlers first check that the event's roomId and
 * tableId match the table currently held. They then walk the table's seats Vector of SlotBar
 * objects, finding a seat by comparing its quantity field with a player id. The flags
 * allowFirstThree, boardPlaying, started and passed are shared state that these handlers set on
 * the table. onBoardState also sends a packet back when BoardRules.canStartRound accepts the dealt
 * hand.
 */
import java.util.Vector;

public final class BoardNetHandler
{
  public BoardNetHandler()
  {
  }
  
  /**
   * Opens the table with the given seats, then marks the banker's seat as selected. It also copies
   * the local player's seat costValue into the canvas, finding that seat by comparing each
   * quantity with gameCanvas.quantity. The open call runs before any flag is set on
   * TienLenTable.getInstance().
   */
  public final void startRound(int roomId, int tableId, int bankerId, int bet, Vector seats)
  {
    GameMenuScreen.openTienLenTable(roomId, tableId, bankerId, bet, seats);
    TienLenTable.getInstance().allowFirstThree = true;
    TienLenTable.getInstance().boardPlaying = false;
    for (int i = 0; i < seats.size(); i++)
    {
      SlotBar item = (SlotBar)seats.elementAt(i);
      if (item.quantity == bankerId) {
        item.selected = true;
      }
      if (item.quantity == GameMenuScreen.gameCanvas.quantity)
      {
        GameMenuScreen.gameCanvas.setCost(item.costValue);
      }
    }
    TienLenTable.getInstance().started = false;
  }
  
  /**
   * Resets allowFirstThree, clears the new seat's selected mark and places it at the given
   * position through replaceSeat.
   */
  public final void onPlayerReady(int seat, SlotBar item)
  {
    TienLenTable.getInstance().allowFirstThree = true;
    item.selected = false;
    TienLenTable.getInstance().replaceSeat(seat, item);
  }
  
  /**
   * Removes the seat of playerId, clears every remaining seat's selected mark and moves the banker
   * mark. The second loop sets owner to 3 on any seat that still carries playerId after removeSeat
   * has run.
   */
  public final void onTurnChanged(int playerId, int bankerId)
  {
    TienLenTable.getInstance().allowFirstThree = true;
    TienLenTable.getInstance().removeSeat(playerId);
    TienLenTable table = TienLenTable.getInstance();
    for (int i = 0; i < table.seats.size(); i++)
    {
      SlotBar slot = (SlotBar)table.seats.elementAt(i);
      slot.selected = false;
    }
    TienLenTable.getInstance().setBankerMark(bankerId);
    for (int i = 0; i < TienLenTable.getInstance().seats.size(); i++)
    {
      SlotBar seat = (SlotBar)TienLenTable.getInstance().seats.elementAt(i);
      if (seat.quantity == playerId) {
        seat.owner = 3;
      }
    }
  }
  
  /**
   * Sets the ready mark of playerId's seat. When the id is the local player, any open dialog is
   * dismissed first by showing null. The loop stops at the first match, and nothing changes if
   * seats is null or no seat matches.
   */
  public final void setPlayerReady(int playerId, boolean ready)
  {
    if (playerId == GameMenuScreen.gameCanvas.quantity) {
      BaseScreen.show((Dialog) null);
    }
    TienLenTable table = TienLenTable.getInstance();
    if (table.seats != null)
    {
      for (int i = 0; i < table.seats.size(); i++)
      {
        SlotBar slot = (SlotBar)table.seats.elementAt(i);
        if (slot.quantity == playerId)
        {
          slot.selected = ready;
          return;
        }
      }
    }
  }
  
  /**
   * Only for the current room and table, stores the new bet and clears every seat's selected mark,
   * which is the same flag setPlayerReady sets.
   */
  public final void onScoreSet(int roomId, int tableId, int bet)
  {
    if ((TienLenTable.getInstance().roomId == roomId) && (TienLenTable.getInstance().tableId == tableId))
    {
      TienLenTable.getInstance().bet = bet;
      for (int i = 0; i < TienLenTable.getInstance().seats.size(); i++)
      {
        SlotBar slot = (SlotBar)TienLenTable.getInstance().seats.elementAt(i);
        slot.selected = false;
      }
    }
  }
  
  public final void showMessage(int roomId, int tableId, String text, int playerId)
  {
    if ((TienLenTable.getInstance().roomId == roomId) && (TienLenTable.getInstance().tableId == tableId)) {
      TienLenTable.getInstance().showBubble(playerId, text);
    }
  }
  
  /**
   * For the current table, removes the kicked player's seat and always replaces btnBoardList with
   * an OK item bound to the table. The dialog that uses that button appears only when the kicked
   * id is the local player.
   */
  public final void onKicked(int roomId, int tableId, int playerId)
  {
    if ((TienLenTable.getInstance().roomId == roomId) && (TienLenTable.getInstance().tableId == tableId))
    {
      TienLenTable.getInstance().removeSeat(playerId);
      TienLenTable.getInstance().btnBoardList = new MenuItem2(Strings.get("OK"), TienLenTable.getInstance());
      if (playerId == GameMenuScreen.gameCanvas.quantity)
      {
        Dialog.showDialog(Strings.get("youAreKicked"), null, TienLenTable.getInstance().btnBoardList, null);
      }
    }
  }
  
  /**
   * Dismisses any dialog, then for the current table clears the ready marks and starts the round
   * with the dealt hand, first turn id and seconds. If BoardRules.canStartRound accepts the hand
   * under allowFirstThree, a packet of type 40 carrying sub-code 53, the room id and the table id
   * is sent.
   */
  public final void onBoardState(int tableId, int roomId, Vector hand, int firstTurnId, byte seconds)
  {
    BaseScreen.show((Dialog) null);
    if ((TienLenTable.getInstance().tableId == tableId) && (TienLenTable.getInstance().roomId == roomId))
    {
      for (int i = 0; i < TienLenTable.getInstance().seats.size(); i++)
      {
        SlotBar seat = (SlotBar)TienLenTable.getInstance().seats.elementAt(i);
        seat.selected = false;
      }
      TienLenTable.getInstance().startRound(firstTurnId, seconds, hand);
      if (BoardRules.canStartRound(hand, TienLenTable.getInstance().allowFirstThree)) {
        // Its return value is not used; the packet goes out through NetworkSender2.instance.
        PacketSender2.getInstance();
        Packet packet = new Packet(40);
        packet.writeByte2(53);
        packet.writeInt2(roomId);
        packet.writeInt2(tableId);
        NetworkSender2.instance.handle(packet);
      }
    }
  }
  
  /**
   * A move is applied only while the table screen is showing and the event is for this room and
   * table; otherwise it is dropped.
   */
  public final void onMoveResult(int roomId, int tableId, int playerId, byte state, int timer, int progressDelta)
  {
    if ((Display2.isShowing(TienLenTable.getInstance())) && (TienLenTable.getInstance().roomId == roomId) && (TienLenTable.getInstance().tableId == tableId))
    {
      TienLenTable.getInstance().applyMove(playerId, state, timer, progressDelta);
    }
  }
  
  public final void onDataReceived(int roomId, int tableId, int playerId, byte[] cards, int nextTurnId)
  {
	  // boardPlaying is set before the room and table check, so it changes even for events from
	  // another table.
	  TienLenTable.getInstance().boardPlaying = true;
	  if ((TienLenTable.getInstance().tableId == tableId) && (TienLenTable.getInstance().roomId == roomId))
	  {
          TienLenTable.getInstance().updateSeatState(playerId, cards, nextTurnId);
	  }
  }
  
  public final void onGameStart(int playerId, byte[] cards)
  {
    // Clears boardPlaying and allowFirstThree and sets passed. The cards go to the table only when
    // playerId is not -1.
    TienLenTable.getInstance().boardPlaying = false;
    TienLenTable.getInstance().allowFirstThree = false;
    TienLenTable.getInstance().passed = true;
    if (playerId != -1) {
      TienLenTable.getInstance().receiveTableCards(playerId, cards);
    }
  }
  
  /**
   * Returns at once on a zero delta. Otherwise the change applies when the event is for this
   * table, and either the table is showing or the change is the local player's own. The local
   * canvas and the matching seat each get the delta added.
   */
  public final void onScoreChange(int roomId, int tableId, int playerId, int delta, String message)
  {
    if (delta == 0) {
      return;
    }
    if ((TienLenTable.getInstance().roomId == roomId) && (TienLenTable.getInstance().tableId == tableId) && ((Display2.isShowing(TienLenTable.getInstance())) || (playerId == GameMenuScreen.gameCanvas.quantity)))
    {
      String name = "";
      if (GameMenuScreen.gameCanvas.quantity == playerId) {
        GameMenuScreen.gameCanvas.addCost(delta);
      }
      for (int i = 0; i < TienLenTable.getInstance().seats.size(); i++)
      {
        SlotBar slot = (SlotBar)TienLenTable.getInstance().seats.elementAt(i);
        if (slot.quantity == playerId)
        {
          slot.addCost(delta);
          name = slot.name;
          break;
        }
      }
      // name stays empty when no seat matches or that seat's name is empty, and then no bubble or
      // score text is shown.
      if (!name.equals(""))
      {
        TienLenTable.getInstance().showBubble(playerId, message);
        String content;
        // Example: a delta of 50 shows "+50"; a delta of -20 shows "-20", whose minus sign comes
        // from the number itself.
        if (delta > 0) {
          content = (new StringBuffer()).append("+").append(delta).toString();
        } else {
          content = (new StringBuffer()).append("").append(delta).toString();
        }
        TienLenTable.getInstance().showSeatMessage(playerId, content);
      }
    }
  }
  
  /**
   * Dismisses any dialog. For the current table it sets passed, shows the finisher's cards if any
   * were sent, and shows a forceFinish bubble. Each seat's owner becomes 4 for the finisher and 3
   * for every other seat.
   */
  public final void onFinish(int roomId, int tableId, FinishInfo result)
  {
    BaseScreen.show((Dialog) null);
    if ((TienLenTable.getInstance().tableId == tableId) && (TienLenTable.getInstance().roomId == roomId))
    {
      TienLenTable.getInstance().passed = true;
      if (result.cards != null) {
        TienLenTable.getInstance().receiveTableCards(result.playerId, result.cards);
      }
      TienLenTable.getInstance().showBubble(result.playerId, Strings.get("forceFinish"));
      for (int j = 0; j < TienLenTable.getInstance().seats.size(); j++)
      {
        SlotBar seat = (SlotBar)TienLenTable.getInstance().seats.elementAt(j);
        if (seat.quantity == result.playerId) {
          seat.owner = 4;
        } else {
          seat.owner = 3;
        }
      }
    }
  }
  
  public final void onMessage(int roomId, int tableId, String text)
  {
    if ((TienLenTable.getInstance().tableId == tableId) && (TienLenTable.getInstance().roomId == roomId))
    {
      Tooltip hint = new Tooltip();
      hint.setText(text);
      hint.show(50, 0);
      // After showing the text, the turn is handed to the local player by setting currentTurnId to
      // gameCanvas.quantity.
      TienLenTable.getInstance().currentTurnId = GameMenuScreen.gameCanvas.quantity;
    }
  }
  
  /**
   * Handles a pass or a leave by playerId, then moves the turn to turnId. seatOrder maps the four
   * screen positions to indexes in seats. The player's seat is re-enabled, and a hint is shown at
   * that player's position when the table is showing. If newRound is set, the cards on the table
   * are cleared.
   */
  public final void onTurnBegin(int roomId, int tableId, int playerId, int turnId, boolean newRound)
  {
    if ((TienLenTable.getInstance().tableId == tableId) && (TienLenTable.getInstance().roomId == roomId))
    {
      TienLenTable table = TienLenTable.getInstance();
      int seatIndex = 0;
      for (int i = 0; i < 4; i++)
      {
        SlotBar slot = (SlotBar)table.seats.elementAt(table.seatOrder[i]);
        if (slot != null && slot.quantity == playerId) {
          slot.enabled = true;
        }
      }
      // For the local player, seatIndex stays 0 and the hint is shown at position 0.
      if (playerId != GameMenuScreen.gameCanvas.quantity)
      {
        // find the on-screen seat position of the player who passed
        for (; seatIndex < 4 && ((SlotBar)table.seats.elementAt(table.seatOrder[seatIndex])).quantity != playerId; seatIndex++) {}
      }
      String name = "";
      for (int i = 0; i < table.seats.size(); i++)
      {
        SlotBar slot = (SlotBar)table.seats.elementAt(i);
        if (slot.quantity == playerId)
        {
          name = slot.name;
          break;
        }
      }
      String text;
      // An empty name means playerId has no seat left, so the hint reads exitBoard instead of
      // skip.
      if (name.equals("")) {
        text = Strings.get("exitBoard");
      } else {
        text = Strings.get("skip");
      }
      if (Display2.isShowing(table))
      {
        Tooltip hint = new Tooltip();
        hint.setText(text);
        hint.show(30, seatIndex);
      }
      table.currentTurnId = turnId;
      if (newRound)
      {
        table.tableCards = new Vector();
        table.lastPlayedType = -1;
        table.lastPlayed = new byte[0];
      }
      if (table.currentTurnId == GameMenuScreen.gameCanvas.quantity)
      {
        // Position 0 of seatOrder is used as the local player's seat. With no cards selected
        // there, the centre button is Skip; otherwise it is Fire.
        if (((SlotBar)table.seats.elementAt(table.seatOrder[0])).getSelectedBytes().length == 0) {
          table.centerCommand = table.btnSkip;
        } else {
          table.centerCommand = table.btnFire;
        }
      } else {
        table.centerCommand = null;
      }
      // Example: with turnSeconds 20, the deadline is set 20000 ms after now.
      table.deadline = System.currentTimeMillis() + table.turnSeconds * 1000;
      table.confirmSeatSelection(turnId);
    }
  }
}
