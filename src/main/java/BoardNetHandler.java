import java.util.Vector;

public final class BoardNetHandler
{
  public BoardNetHandler()
  {
  }
  
  public final void startRound(int roomId, int playerId, int kind, int shopType, Vector packets)
  {
    GameMenuScreen.openTienLenTable(roomId, playerId, kind, shopType, packets);
    TienLenTable.getInstance().allowFirstThree = true;
    TienLenTable.getInstance().boardPlaying = false;
    for (int i = 0; i < packets.size(); i++)
    {
      SlotBar item = (SlotBar)packets.elementAt(i);
      if (item.quantity == kind) {
        item.selected = true;
      }
      if (item.quantity == GameMenuScreen.gameCanvas.quantity)
      {
        GameMenuScreen.gameCanvas.setCost(item.costValue);
      }
    }
    TienLenTable.getInstance().started = false;
  }
  
  public final void onPlayerReady(int roomId, SlotBar item)
  {
    TienLenTable.getInstance().allowFirstThree = true;
    item.selected = false;
    TienLenTable.getInstance().replaceSeat(roomId, item);
  }
  
  public final void onTurnChanged(int playerId, int turnId)
  {
    TienLenTable.getInstance().allowFirstThree = true;
    TienLenTable.getInstance().removeSeat(playerId);
    TienLenTable table = TienLenTable.getInstance();
    for (int i = 0; i < table.seats.size(); i++)
    {
      SlotBar slot = (SlotBar)table.seats.elementAt(i);
      slot.selected = false;
    }
    TienLenTable.getInstance().setBankerMark(turnId);
    for (int i = 0; i < TienLenTable.getInstance().seats.size(); i++)
    {
      SlotBar seat = (SlotBar)TienLenTable.getInstance().seats.elementAt(i);
      if (seat.quantity == playerId) {
        seat.owner = 3;
      }
    }
  }
  
  public final void setPlayerReady(int roomId, boolean status)
  {
    if (roomId == GameMenuScreen.gameCanvas.quantity) {
      BaseScreen.show((Dialog) null);
    }
    TienLenTable table = TienLenTable.getInstance();
    if (table.seats != null)
    {
      for (int i = 0; i < table.seats.size(); i++)
      {
        SlotBar slot = (SlotBar)table.seats.elementAt(i);
        if (slot.quantity == roomId)
        {
          slot.selected = status;
          return;
        }
      }
    }
  }
  
  public final void onScoreSet(int roomId, int kind, int seatIndex)
  {
    if ((TienLenTable.getInstance().roomId == roomId) && (TienLenTable.getInstance().tableId == kind))
    {
      TienLenTable.getInstance().bet = seatIndex;
      for (int i = 0; i < TienLenTable.getInstance().seats.size(); i++)
      {
        SlotBar slot = (SlotBar)TienLenTable.getInstance().seats.elementAt(i);
        slot.selected = false;
      }
    }
  }
  
  public final void showMessage(int roomId, int kind, String text, int shopType)
  {
    if ((TienLenTable.getInstance().roomId == roomId) && (TienLenTable.getInstance().tableId == kind)) {
      TienLenTable.getInstance().showBubble(shopType, text);
    }
  }
  
  public final void onKicked(int roomId, int kind, int shopType)
  {
    if ((TienLenTable.getInstance().roomId == roomId) && (TienLenTable.getInstance().tableId == kind))
    {
      TienLenTable.getInstance().removeSeat(shopType);
      TienLenTable.getInstance().btnBoardList = new MenuItem2(Strings.get("OK"), TienLenTable.getInstance());
      if (shopType == GameMenuScreen.gameCanvas.quantity)
      {
        Dialog.showDialog(Strings.get("youAreKicked"), null, TienLenTable.getInstance().btnBoardList, null);
      }
    }
  }
  
  public final void onBoardState(int tableId, int roomId, Vector vector, int playerId, byte playerIndex)
  {
    BaseScreen.show((Dialog) null);
    if ((TienLenTable.getInstance().tableId == tableId) && (TienLenTable.getInstance().roomId == roomId))
    {
      for (int i = 0; i < TienLenTable.getInstance().seats.size(); i++)
      {
        SlotBar seat = (SlotBar)TienLenTable.getInstance().seats.elementAt(i);
        seat.selected = false;
      }
      TienLenTable.getInstance().startRound(playerId, playerIndex, vector);
      if (BoardRules.canStartRound(vector, TienLenTable.getInstance().allowFirstThree)) {
        PacketSender2.getInstance();
        Packet packet = new Packet(40);
        packet.writeByte2(53);
        packet.writeInt2(roomId);
        packet.writeInt2(tableId);
        NetworkSender2.instance.handle(packet);
      }
    }
  }
  
  public final void onMoveResult(int roomId, int level, int playerId, byte state, int value, int code)
  {
    if ((Display2.isShowing(TienLenTable.getInstance())) && (TienLenTable.getInstance().roomId == roomId) && (TienLenTable.getInstance().tableId == level))
    {
      TienLenTable.getInstance().applyMove(playerId, state, value, code);
    }
  }
  
  public final void onDataReceived(int roomId, int tableId, int playerId, byte[] cards, int count)
  {
	  TienLenTable.getInstance().boardPlaying = true;
	  if ((TienLenTable.getInstance().tableId == tableId) && (TienLenTable.getInstance().roomId == roomId))
	  {
          TienLenTable.getInstance().updateSeatState(playerId, cards, count);
	  }
  }
  
  public final void onGameStart(int roomId, byte[] bytes)
  {
    TienLenTable.getInstance().boardPlaying = false;
    TienLenTable.getInstance().allowFirstThree = false;
    TienLenTable.getInstance().passed = true;
    if (roomId != -1) {
      TienLenTable.getInstance().receiveTableCards(roomId, bytes);
    }
  }
  
  public final void onScoreChange(int roomId, int kind, int shopType, int delta, String message)
  {
    if (delta == 0) {
      return;
    }
    if ((TienLenTable.getInstance().roomId == roomId) && (TienLenTable.getInstance().tableId == kind) && ((Display2.isShowing(TienLenTable.getInstance())) || (shopType == GameMenuScreen.gameCanvas.quantity)))
    {
      String name = "";
      if (GameMenuScreen.gameCanvas.quantity == shopType) {
        GameMenuScreen.gameCanvas.addCost(delta);
      }
      for (int i = 0; i < TienLenTable.getInstance().seats.size(); i++)
      {
        SlotBar slot = (SlotBar)TienLenTable.getInstance().seats.elementAt(i);
        if (slot.quantity == shopType)
        {
          slot.addCost(delta);
          name = slot.name;
          break;
        }
      }
      if (!name.equals(""))
      {
        TienLenTable.getInstance().showBubble(shopType, message);
        String content;
        if (delta > 0) {
          content = (new StringBuffer()).append("+").append(delta).toString();
        } else {
          content = (new StringBuffer()).append("").append(delta).toString();
        }
        TienLenTable.getInstance().showSeatMessage(shopType, content);
      }
    }
  }
  
  public final void onFinish(int roomId, int kind, FinishInfo result)
  {
    BaseScreen.show((Dialog) null);
    if ((TienLenTable.getInstance().tableId == kind) && (TienLenTable.getInstance().roomId == roomId))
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
  
  public final void onMessage(int roomId, int kind, String text)
  {
    if ((TienLenTable.getInstance().tableId == kind) && (TienLenTable.getInstance().roomId == roomId))
    {
      Tooltip hint = new Tooltip();
      hint.setText(text);
      hint.show(50, 0);
      TienLenTable.getInstance().currentTurnId = GameMenuScreen.gameCanvas.quantity;
    }
  }
  
  public final void onTurnBegin(int roomId, int kind, int shopType, int turnId, boolean mark)
  {
    if ((TienLenTable.getInstance().tableId == kind) && (TienLenTable.getInstance().roomId == roomId))
    {
      TienLenTable table = TienLenTable.getInstance();
      int seatIndex = 0;
      for (int i = 0; i < 4; i++)
      {
        SlotBar slot = (SlotBar)table.seats.elementAt(table.seatOrder[i]);
        if (slot != null && slot.quantity == shopType) {
          slot.enabled = true;
        }
      }
      if (shopType != GameMenuScreen.gameCanvas.quantity)
      {
        // find the on-screen seat position of the player who passed
        for (; seatIndex < 4 && ((SlotBar)table.seats.elementAt(table.seatOrder[seatIndex])).quantity != shopType; seatIndex++) {}
      }
      String name = "";
      for (int i = 0; i < table.seats.size(); i++)
      {
        SlotBar slot = (SlotBar)table.seats.elementAt(i);
        if (slot.quantity == shopType)
        {
          name = slot.name;
          break;
        }
      }
      String text;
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
      if (mark)
      {
        table.tableCards = new Vector();
        table.lastPlayedType = -1;
        table.lastPlayed = new byte[0];
      }
      if (table.currentTurnId == GameMenuScreen.gameCanvas.quantity)
      {
        if (((SlotBar)table.seats.elementAt(table.seatOrder[0])).getSelectedBytes().length == 0) {
          table.centerCommand = table.btnSkip;
        } else {
          table.centerCommand = table.btnFire;
        }
      } else {
        table.centerCommand = null;
      }
      table.deadline = System.currentTimeMillis() + table.turnSeconds * 1000;
      table.confirmSeatSelection(turnId);
    }
  }
}
