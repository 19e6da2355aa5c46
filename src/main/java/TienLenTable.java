/*
 * Runs one card-table screen for up to four seats: initTable stores the server's seat list, and
 * assignSeatOrder maps it to four screen positions (0 bottom, 1 right, 2 top, 3 left), setting
 * slot 0 to the local player's seat when it is found. Server events arrive through startRound,
 * updateSeatState, applyMove, receiveTableCards, removeSeat and showBubble, which rewrite the
 * hand, played-card and pile vectors and restart the turn deadline. Every frame, update() eases
 * the played cards toward the centre, sends the turn timeout once and picks the soft-key commands
 * from started, passed, movingIndex and whose turn it is. paintBackground then draws the table and
 * seats. handleKey, pointerPressed and the invoke menu callback turn input into selections or
 * network requests. initTable must run before anything that indexes seats through seatOrder.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * As the Callback for every MenuItem2 it creates, invoke receives an Object array whose element 0
 * is the pressed button, and dispatches on it by identity.
 */
public final class TienLenTable extends BaseScreen implements Callback
{
   /**
    * True from startRound until resetTable; it gates hand navigation in handleKey, picks the
    * in-game or waiting command set in update, and switches drawSeat between play info and lobby
    * info.
    */
   boolean started;
   /**
    * SlotBar entries indexed by server seat; quantity holds the player id, -1 marks an empty seat,
    * and the entry whose quantity equals GameMenuScreen.gameCanvas.quantity is the local player.
    */
   public Vector seats;
   public int roomId;
   public int tableId;
   private int selectedIndex = 0;
   private int displayX;
   private int displayY;
   /**
    * Player id whose turn it is; set to -1 once the local player fires or skips, so the timeout in
    * update does not send a second skip.
    */
   int currentTurnId;
   /**
    * Card objects for the latest play on the table; layoutHand replaces them and layoutMyCards
    * positions them at displayX/displayY.
    */
   public Vector tableCards;
   /**
    * Raw bytes of the latest play; an empty array together with lastPlayedType -1 means nothing
    * has been played yet in this round.
    */
   public byte[] lastPlayed;
   /**
    * BoardRules type of lastPlayed, compared with the selection in BoardRules.isValidPlay when the
    * local player fires.
    */
   public byte lastPlayedType;
   /**
    * Cards shown in a centred row by layoutTableCards; filled by receiveTableCards and dropped to
    * null by startRound and initTable.
    */
   private Vector pileCards;
   /**
    * Maps screen position (0 bottom, 1 right, 2 top, 3 left, matching the start points in
    * layoutHand) to an index in seats.
    */
   public int[] seatOrder = new int[4];
   /**
    * Bytes of the cards currently selected in the local hand, re-read from the seat by selectCards
    * and by the fast-select button.
    */
   private byte[] selectedCards;
   /**
    * Type of selectedCards; update offers Fire only when this is not -1, and Skip otherwise.
    */
   private byte selectedType;
   /**
    * Wall-clock milliseconds at which the current turn ends; 0 means no timer is running.
    */
   public long deadline;
   /**
    * Time sampled in update; drawSeat subtracts it from deadline to print the remaining seconds.
    */
   private long now;
   /**
    * Seconds per turn, taken from startRound; updateSeatState falls back to 30 when it is 0.
    */
   int turnSeconds;
   int bet;
   /**
    * Player id of the seat owner; decides between the Start and Ready commands and whether Option
    * and Kick appear in the menu.
    */
   private int bankerId;
   /**
    * Index in seats of the local player, found by initTable; btnReady reads that seat's ready flag
    * through it.
    */
   private int ownerSeat = -1;
   /**
    * -1 normally; otherwise the hand index of the card being moved in rearrange mode, which the
    * left and right keys swap with its neighbours.
    */
   private int movingIndex = -1;
   /**
    * Frames left during which a player who just became ready cannot see the Ready command again;
    * set to 100 and counted down in update.
    */
   private int readyCountdown;
   /**
    * Point near the centre that played cards ease toward; layoutHand sets it with a small random
    * offset.
    */
   private int targetX;
   private int targetY;
   /**
    * True while the played cards are 10 pixels or more from their target on either axis.
    */
   private boolean animating = false;
   public boolean boardPlaying;
   /**
    * Set in startRound when allowFirstThree is on, the local player starts and the hand holds card
    * id 0; while set, btnFire refuses any selection without card id 0.
    */
   private boolean mustStartWithThree = false;
   /**
    * When true, update shows only Continue, which calls resetTable.
    */
   boolean passed;
   public boolean allowFirstThree = true;
   private MenuItem2 btnProfile;
   private MenuItem2 btnFast;
   MenuItem2 btnFire;
   MenuItem2 btnSkip;
   private MenuItem2 btnYes;
   private MenuItem2 btnMenu;
   private MenuItem2 btnContinue;
   private MenuItem2 btnConfirmExit;
   private MenuItem2 btnStart;
   private MenuItem2 btnReady;

   private MenuItem2 btnOpenMenu;
   private MenuItem2 btnSapBaiXong;
   private MenuItem2 btnMessage;
   private MenuItem2 btnExit;
   private MenuItem2 btnOption;
   private MenuItem2 btnKick;
   private MenuItem2 btnSetMoney;
   private MenuItem2 btnSetNumPlayers;
   private MenuItem2 btnSetPass;
   private MenuItem2 btnPlayer4;
   private MenuItem2 btnPlayer3;
   private MenuItem2 btnSolo;
   MenuItem2 btnBoardList;
   private MenuItem2 btnOkMoney;
   private MenuItem2 btnOkPass;
   /**
    * Coin image at two thirds of its size, used beside money on screens narrower than 240; a 30x30
    * coin becomes 60/3 = 20 by 20.
    */
   private Image scaledCoin = DrawUtils.resizeImage(Resources.coinImage, (Resources.coinImage.getWidth() << 1) / 3, (Resources.coinImage.getHeight() << 1) / 3);
   /**
    * Player id recorded by applyMove for each screen position; cleared to -1 by clearSeatFlags,
    * and updateSeatState leaves these seats out of its active count.
    */
   private int[] seatMarks = new int[4];

   /**
    * Returns the table to the waiting state after a round: empties the played and pile cards,
    * clears selection and turn, and drops the local hand.
    */
   private void resetTable()// reset bàn
   {
      tableCards = new Vector();
      lastPlayedType = -1;
      lastPlayed = new byte[0];
      selectedIndex = -1;
      selectedCards = new byte[0];
      selectedType = -1;
      currentTurnId = -1;
      pileCards = new Vector();
      started = false;
      passed = false;
      ((SlotBar)seats.elementAt(seatOrder[0])).slots = null;
      clearSeatFlags();
   }

   /**
    * Reuses the current screen when it is already a table; otherwise it builds a new one and
    * installs it as GameMenuScreen.currentScreen as a side effect.
    */
   public static TienLenTable getInstance()
   {
      return (GameMenuScreen.currentScreen instanceof TienLenTable) ? (TienLenTable)GameMenuScreen.currentScreen : (TienLenTable)(GameMenuScreen.currentScreen = new TienLenTable());
   }  

   /**
    * The seat order is rebuilt because the new seat can change where the local player sits or how
    * many seats are occupied.
    */
   public final void replaceSeat(int index, SlotBar seat)
   {
      this.seats.setElementAt(seat, index);
      this.assignSeatOrder();
   }

   /**
    * Sorts in place by ascending cardId by swapping any later smaller card into position i; for
    * ids [5,2,9], i=0 swaps 5 and 2, giving [2,5,9], and no other pair is out of order.
    */
   private static void sortCards(Vector cards)
   {
      for(int i = 0; i < cards.size() - 1; ++i) {
         for(int j = i + 1; j < cards.size(); ++j) {
            Card first = (Card)cards.elementAt(i);
            Card second = (Card)cards.elementAt(j);
            if(first.cardId > second.cardId) {
               int from = j;
               int to = i;
               Vector list = cards;
               Object tmp = cards.elementAt(from);
               list.setElementAt(list.elementAt(to), from);
               list.setElementAt(tmp, to);
            }
         }
      }

   }

   /**
    * Creates the fixed buttons with this table as their callback; the message, option, exit and
    * kick buttons are created in invoke each time a menu opens.
    */
   public TienLenTable()
   {
      super(true);
      Resources.init();
      this.btnFire = new MenuItem2(Strings.get("fire"), this);
      this.btnContinue = new MenuItem2(Strings.get("continue"), this);
      this.btnOpenMenu = new MenuItem2(Strings.get("menu"), this);
      this.btnSapBaiXong = new MenuItem2(Strings.get("sapBaiXong"), this);
      this.btnMenu = new MenuItem2(Strings.get("menu"), this);
      // Screens narrower than 240 get the shorter skip label.
      this.btnSkip = new MenuItem2(Display2.screenWidth >= 240?Strings.get("skip"):Strings.get("sskip"), this);
      this.btnYes = new MenuItem2(Strings.get("yes"), this);
      this.btnProfile = new MenuItem2(Strings.get("profile"), this);
      this.btnReady = new MenuItem2(Strings.get("ready"), this);
      this.btnStart = new MenuItem2(Strings.get("start"), this);
      this.leftCommand = this.btnMenu;
      this.btnFast = new MenuItem2(Display2.screenWidth >= 176?Strings.get("selectFast"):Strings.get("setFaster"), this);
      this.btnSetMoney = new MenuItem2(Strings.get("setMoney"), this);
      this.btnSetNumPlayers = new MenuItem2(Strings.get("setNumPlayers"), this);
      this.btnSetPass = new MenuItem2(Strings.get("setPass"), this);
      this.btnPlayer4 = new MenuItem2(Strings.get("player_4"), this);
      this.btnPlayer3 = new MenuItem2(Strings.get("player_3"), this);
      this.btnSolo = new MenuItem2(Strings.get("solo"), this);
      this.btnConfirmExit = new MenuItem2(Strings.get("yes"), this);
      this.btnOkMoney = new MenuItem2(Strings.get("OK"), this);
      this.btnOkPass = new MenuItem2(Strings.get("OK"), this);
      // The tooltip and floating-text lists are static, so they are emptied here to drop entries
      // left by the previous screen.
      Tooltip.activeTooltips.removeAllElements();
      FloatingText.texts.removeAllElements();
   }

   /**
    * Builds a menu of every occupied seat except the local one, each wired to a ConfirmHandler for
    * that seat; if the player is alone, the menu is empty.
    */
   private void showPlayerProfiles()
   {
      Vector items = new Vector();

      for(int i = 0; i < this.seats.size(); ++i) {
         SlotBar seat;
         if((seat = (SlotBar)this.seats.elementAt(i)).quantity != GameMenuScreen.gameCanvas.quantity && seat.quantity != -1) {
            SlotBar selected = seat;
            items.addElement(new MenuItem2(seat.name, new ConfirmHandler(this, seat)));
         }
      }

      this.showMenu(items, 0);
   }

   /**
    * Offers the same list of other occupied seats as showPlayerProfiles, but with JoinHandler; it
    * returns without a menu when seats holds one entry.
    */
   private void showKickMenu()
   {
      Vector items = new Vector();
      if(this.seats.size() == 1) {
    	 return;
      }

      for(int i = 0; i < this.seats.size(); ++i) {
         SlotBar seat;
         if((seat = (SlotBar)this.seats.elementAt(i)).quantity != GameMenuScreen.gameCanvas.quantity && seat.quantity != -1) {
            SlotBar selected = seat;
            items.addElement(new MenuItem2(seat.name, new JoinHandler(this, seat)));
         }
      }

      this.showMenu(items, 0);
   }

   /**
    * Counts the other occupied seats by their ready flag; starting needs at least one ready seat,
    * no unready ones, and a balance that covers the bet. For example, two ready opponents and one
    * empty seat give 2 and 0, so the start request goes out; alone at the table, readyCount stays
    * 0 and a notReady tooltip is shown.
    */
   private void tryStart()
   {
      int readyCount = 0;
      int notReadyCount = 0;

      for(int i = 0; i < this.seats.size(); ++i) {
         SlotBar seat;
         if((seat = (SlotBar)this.seats.elementAt(i)).quantity != GameMenuScreen.gameCanvas.quantity && seat.quantity != -1) {
            if(seat.selected) {
               ++readyCount;
            } else {
               ++notReadyCount;
            }
         }
      }

      if(readyCount != 0 && notReadyCount <= 0) {
         Item3 me;
         if(this.bet > (me = GameMenuScreen.gameCanvas).costValue) {//Kiểm tra số tiền hiện có với số tiền cược bàn
            GameMenuScreen.showAlert(Strings.get("koDuTienCuoc"));
         } else {
            GameMenuScreen.showCancelableInfo(Strings.get("StartWait"));
            NetworkSender2.sendStart(this.roomId, this.tableId);
         }
      } else {
         Tooltip.showMessage(Strings.get("notReady"));
      }
   }

   /**
    * Local state is cleared before the leave request, then the board list for the room is asked
    * for.
    */
   private void exitBoard()
   {
      this.clearSeatFlags();
      this.resetTable();
      GameMenuScreen.showCancelableInfo(Strings.get("waitExitBoard"));
      NetworkSender2.leaveBoard(this.roomId, this.tableId);
      NetworkSender2.requestBoardList(this.roomId);
   }

   /**
    * Calls select() on the card under the cursor, then re-reads every selected card of the local
    * hand and classifies them; selectedIndex must be a valid hand index.
    */
   private void selectCards()
   {
      Vector hand = ((SlotBar)this.seats.elementAt(this.seatOrder[0])).slots;
      ((Card)hand.elementAt(this.selectedIndex)).select();
      this.selectedCards = ((SlotBar)this.seats.elementAt(this.seatOrder[0])).getSelectedBytes();
      this.selectedType = BoardRules.getTypeOf(this.selectedCards);
   }

   /**
    * Places a freshly played set: the cards start just off the edge of the player's screen
    * position, and update eases them toward a point near the centre. The set replaces tableCards
    * and lastPlayed. A position outside 0..3 keeps the previous display point.
    */
   private void layoutHand(byte[] cards, int position)
   {
      this.targetX = Display2.centerX + NumberUtil.randomBelow(10);
      this.targetY = Display2.centerY - 20 + NumberUtil.randomBelow(10);
      if(Display2.screenWidth < 150) {
         this.targetY += 20;
      }

      switch(position) {
      case 0:
         this.displayX = Display2.centerX;
         this.displayY = Display2.screenHeight - 20;
         break;
      case 1:
         this.displayX = Display2.screenWidth + 10;
         this.displayY = Display2.centerY - 20;
         break;
      case 2:
         this.displayX = Display2.centerX;
         this.displayY = -27;
         break;
      case 3:
         this.displayX = -10;
         this.displayY = Display2.centerY - 20;
      }

      this.animating = true;
      this.tableCards = new Vector();
      this.lastPlayed = cards;

      for(int i = 0; i < cards.length; ++i) {
         this.tableCards.addElement(new Card(cards[i]));
      }

      this.lastPlayedType = BoardRules.getTypeOf(this.lastPlayed);
   }

   /**
    * Key code -4 moves the cursor forward and -3 moves it back, wrapping: with 13 cards, index 12
    * becomes 0. In rearrange mode the same keys swap the moving card with its neighbour. Code -1
    * leaves rearrange mode or selects. Code -2 selects an already-selected card or enters
    * rearrange mode.
    */
   public final boolean handleKey(int type, int keyCode)
   {
      Vector hand = ((SlotBar)this.seats.elementAt(this.seatOrder[0])).slots;
      // the arrows move in the hand only when no menu, dialog or chat line takes them (as pointerPressed)
      if(this.started && !hand.isEmpty() && this.overlay == null && BaseScreen.activeDialog == null && (this.nameInput == null || !this.nameInput.added)) {
         if(type == 0 && keyCode == -4) {
            if(this.movingIndex == -1) {
               ++this.selectedIndex;
               if(this.selectedIndex >= hand.size()) {
                  this.selectedIndex = 0;
               }
            } else if(this.movingIndex < hand.size() - 1) {
               Card next = (Card)hand.elementAt(this.movingIndex + 1);
               Card moving = (Card)hand.elementAt(this.movingIndex);
               // The swap changes hand order, and the posX shifts by slotGap let the two cards
               // trade drawn places without laying out the whole hand again.
               hand.setElementAt(hand.elementAt(this.movingIndex), this.movingIndex + 1);
               hand.setElementAt(next, this.movingIndex);
               ++this.movingIndex;
               this.selectedIndex = this.movingIndex;
               next.posX -= SlotBar.slotGap;
               moving.posX += SlotBar.slotGap;
            }
         } else if(type == 0 && keyCode == -3) {
            if(this.movingIndex == -1) {
               --this.selectedIndex;
               if(this.selectedIndex < 0) {
                  this.selectedIndex = hand.size() - 1;
               }
            } else if(this.movingIndex > 0) {
               Card previous = (Card)hand.elementAt(this.movingIndex - 1);
               Card moving = (Card)hand.elementAt(this.movingIndex);
               hand.setElementAt(hand.elementAt(this.movingIndex), this.movingIndex - 1);
               hand.setElementAt(previous, this.movingIndex);
               --this.movingIndex;
               this.selectedIndex = this.movingIndex;
               previous.posX += SlotBar.slotGap;
               moving.posX -= SlotBar.slotGap;
            }
         }

         if(type == 0 && keyCode == -1) {
            if(this.movingIndex != -1) {
               Card card = (Card)hand.elementAt(this.selectedIndex);
               this.movingIndex = -1;
               // Drops the lifted card back to the normal row height and ends input handling for
               // this key.
               card.posY = SlotBar.slotSize;
               return false;
            }

            this.selectCards();
         }

         if(type == 0 && keyCode == -2) {
            Card card;
            if((card = (Card)hand.elementAt(this.selectedIndex)).selected) {
               this.selectCards();
               return false;
            }

            this.movingIndex = this.selectedIndex;// bật chế độ sắp xếp lại bài
            // Lifts the card by 10 pixels to show it is the one being moved.
            card.posY = SlotBar.slotSize + 10;
         }
      }

      // Keys handled above, apart from the early returns, still reach the base screen.
      return super.handleKey(type, keyCode);
   }

   /**
    * Per-frame tick. It counts down readyCountdown, eases the played cards, expires the turn, then
    * sets the three soft-key commands from the current state.
    */
   public final void update()
   {
      super.update();
      if(this.readyCountdown > 0) {
         --this.readyCountdown;//lùi thời gian sẵn sàng chơi của bạn
      }

      // Each frame moves half of the remaining gap: from 100 toward 200 the x goes 150, 175, 187,
      // 193, and at a 7-pixel gap the animating flag clears.
      if(this.displayX != this.targetX) {
         this.displayX += this.targetX - this.displayX >> 1;
      }

      if(this.displayY != this.targetY) {
         this.displayY += this.targetY - this.displayY >> 1;
      }

      if(Math.abs(this.targetX - this.displayX) < 10 && Math.abs(this.targetY - this.displayY) < 10) {
         this.animating = false;
      }

      // On expiry, only the player whose turn it was sends the skip; currentTurnId is cleared so
      // it is sent once, and deadline returns to 0 for every client.
      if(this.deadline != 0L) {
         this.now = System.currentTimeMillis();
         if(this.now > this.deadline) {
            if(this.currentTurnId == GameMenuScreen.gameCanvas.quantity) {
               PacketSender2.getInstance();
               PacketSender2.sendPosition(this.roomId, this.tableId);
               this.currentTurnId = -1;
            }

            this.deadline = 0L;
         }
      }

      if(this.started) {
         // Rearrange mode shows only the done button, so no move or menu can happen while a card
         // is lifted.
         if(this.movingIndex != -1) {
            this.leftCommand = null;
            this.rightCommand = null;
            this.centerCommand = this.btnSapBaiXong;//sửa bài xong
            return;
         }

         this.leftCommand = this.btnMenu;
         // On the local turn Fire needs a non-empty selection of a recognised type; otherwise Skip
         // is offered. Other players' turns leave only fast-select on the right.
         if(!this.passed) {
            if(this.currentTurnId == GameMenuScreen.gameCanvas.quantity) {
               this.rightCommand = this.btnFast;
               if(((SlotBar)this.seats.elementAt(this.seatOrder[0])).getSelectedBytes().length > 0) {
                  if(this.selectedType != -1) {
                     this.centerCommand = this.btnFire;
                  } else {
                     this.centerCommand = this.btnSkip;
                  }
               } else {
                  this.centerCommand = this.btnSkip;
               }
            } else {
               this.rightCommand = this.btnFast;
               this.centerCommand = null;
            }
         } else {
            this.leftCommand = null;
            this.centerCommand = this.btnContinue;
            this.rightCommand = null;
         }
      } else {
         this.leftCommand = this.btnOpenMenu;
         // The owner gets Start, whose label is blanked on frames 8 and 9 of every 10 to blink
         // once every other seat is occupied and ready; any empty seat stops the blinking.
         if(this.bankerId == GameMenuScreen.gameCanvas.quantity) {
            this.centerCommand = this.btnStart;
            this.btnStart.label = Strings.get("start");
            boolean allReady = true;

            for(int i = 0; i < this.seats.size(); ++i) {
               SlotBar seat;
               if((seat = (SlotBar)this.seats.elementAt(i)).quantity == -1) {
                  allReady = false;
               } else if(seat.quantity != GameMenuScreen.gameCanvas.quantity && !seat.selected) {
                  allReady = false;
               }
            }

            if(allReady && Display2.frameCount % 10 > 7) {
               this.btnStart.label = "";
            }
         } else {
            // Others get Ready, which blinks while not ready; once ready it reads noReady and
            // stays hidden until readyCountdown reaches 0.
            this.centerCommand = this.btnReady;
            this.btnReady.label = Strings.get("ready");

            for(int i = 0; i < this.seats.size(); ++i) {
               SlotBar seat;
               if((seat = (SlotBar)this.seats.elementAt(i)).quantity == GameMenuScreen.gameCanvas.quantity) {
                  if(!seat.selected) {
                     if(Display2.frameCount % 10 > 7) {
                        this.btnReady.label = "";
                     }
                  } else {
                     this.btnReady.label = Strings.get("noReady");
                     if(this.readyCountdown == 0) {
                        this.centerCommand = this.btnReady;
                     } else {
                        this.centerCommand = null;
                     }
                  }
               }
            }
         }

         this.rightCommand = null;
      }

      for(int i = 0; i < Tooltip.activeTooltips.size(); ++i) {
         ((Tooltip)Tooltip.activeTooltips.elementAt(i)).animatePosition();
      }

      if(!FloatingText.texts.isEmpty()) {
         FloatingText.updateScrollBar();
      }

   }

   // the table is drawn as the screen's background: BaseScreen.paint() paints the background first
   private void paintTable()
   {
      // Undoes any translation left on the shared Graphics and opens the clip to the whole screen
      // so the absolute coordinates below land where intended.
      Graphics g = Display2.graphics;
      g.translate(-g.getTranslateX(), -g.getTranslateY());
      g.setClip(0, 0, Display2.screenWidth, Display2.screenHeight);
      EmoticonFont font = Fonts.font;
      long betAmount = this.bet;
      String betText = NumberUtil.formatNumber(betAmount);
      // The bet line is centred above the middle of the table; anchor 17 in MIDP Graphics is
      // TOP|HCENTER, 20 is TOP|LEFT, 24 is TOP|RIGHT and 33 is BOTTOM|HCENTER.
      font.drawText(g, new StringBuffer().append(Strings.get("cuoc")).append(betText).append(" ").append("\u0111\u1eadu").toString(), Display2.centerX, Display2.centerY - 15, 17);//hiển thị số tiền cược của ván bài
      // Once the animation ends, the target is pinned to the drawn point so later easing in update
      // stays at rest.
      if(this.tableCards != null && !this.tableCards.isEmpty()) {
         this.layoutMyCards();
         if(!this.animating) {
            this.targetX = this.displayX;
            this.targetY = this.displayY;
         }
      }

      this.layoutTableCards();
      // The clip leaves out the bottom bar so seat drawing does not cover the soft-key area.
      g.setClip(0, 0, Display2.screenWidth, Display2.screenHeight - Layout.barHeight);

      // Positions are painted from 3 down to 0, so the local hand is drawn last and sits on top;
      // an enabled occupied seat also gets an arrow icon by its position.
      for(int i = this.seatOrder.length - 1; i >= 0; --i) {
         SlotBar seat = (SlotBar)this.seats.elementAt(this.seatOrder[i]);
         this.drawSeat(seat.slots, i, seat);
         SlotBar current = seat;
         int position = i;
         Graphics seatGraphics = Display2.graphics;
         if(position == 3 && current != null && current.quantity != -1 && current.enabled) {
            seatGraphics.drawImage(Resources.arrowIcons[1], Layout.sideMargin, Display2.middleY - 15, 20);
         } else if(position == 0 && current != null && current.quantity != -1 && current.enabled) {
            seatGraphics.drawImage(Resources.arrowIcons[1], Display2.centerX, Display2.screenHeight - Layout.bottomMargin - 17, 17);
         } else if(position == 1 && current != null && current.quantity != -1 && current.enabled) {
            seatGraphics.drawImage(Resources.arrowIcons[1], Display2.screenWidth - 15, Display2.middleY - 15, 17);
         } else if(position == 2 && current != null && current.quantity != -1 && current.enabled) {
            seatGraphics.drawImage(Resources.arrowIcons[1], Display2.centerX, 36, 17);
         }
      }

      // The full clip is restored for whatever the base screen draws after the background.
      g.setClip(0, 0, Display2.screenWidth, Display2.screenHeight);
   }

   public final void paint()
   {
      super.paint();

      for(int i = 0; i < Tooltip.activeTooltips.size(); ++i) {
         ((Tooltip)Tooltip.activeTooltips.elementAt(i)).paint();
      }

      if(!FloatingText.texts.isEmpty()) {
         FloatingText.drawAll();
      }

   }

   /**
    * Fills the screen with the table colour before drawing the table.
    */
   public final void paintBackground()
   {
      Display2.graphics.setColor(2425856);
      Display2.graphics.fillRect(0, 0, Display2.screenWidth, Display2.screenHeight);
      this.paintTable();
   }

   /**
    * Spreads the pile evenly across the width minus 60, at most 12 pixels per card, centred. With
    * width 240 and 10 cards, 180/10+1 = 19 is capped to 12, so the row is 120 wide and starts at
    * centerX-54. With width 176 and 20 cards, the step is 116/20+1 = 6.
    */
   private void layoutTableCards()
   {
      if (pileCards != null && !pileCards.isEmpty())
      {
          int margin = 60;
          int width = Display2.screenWidth;
          int count = pileCards.size();
          int spread = (width - margin) / count + 1;
          if (spread > 12)
          {
              spread = 12;
          }

          int totalWidth = spread * pileCards.size();
          int midX = Display2.centerX;
          int halfWidth = totalWidth >> 1;
          int startX = midX - halfWidth + 6;

          int baseY = Display2.centerY;

          int i = 0;
          while (i < pileCards.size())
          {
              Card card = (Card)pileCards.elementAt(i);
              card.posX = startX;
              card.posY = baseY;
              startX += spread;
              // Narrow screens draw every card compact; otherwise every card but the last is drawn
              // overlapped by the step width, and the last is drawn whole.
              if (Display2.screenWidth < 150)
              {
                  card.setCompact(false);
              }
              else if (i == pileCards.size() - 1)
              {
                  card.setSpread(false);
              }
              else
              {
                  card.setSpread(spread, false);
              }
              ++i;
          }
      }
  }

   /**
    * Lays tableCards at a fixed 12-pixel step centred on displayX; 5 cards start at displayX-30+6.
    */
   private void layoutMyCards()
   {
      int count = this.tableCards.size();
      int x = this.displayX - (count * 12 >> 1) + 6;
      int y = this.displayY;

      for(int i = 0; i < count; ++i) {
         Card card;
         (card = (Card)this.tableCards.elementAt(i)).posX = x;
         card.posY = y;
         x += 12;
         if(Display2.screenWidth < 150) {
            card.setCompact(false);
         } else if(i == this.tableCards.size() - 1) {
            card.setSpread(false);
         } else {
            card.setSpread(12, false);
         }
      }

   }

   /**
    * Draws one screen position's seat. Position 0 shows the local hand and, when idle, the local
    * avatar and money; positions 1 to 3 show avatar, name, money and the play or lobby markers,
    * and only for occupied seats.
    */
   private void drawSeat(Vector hand, int position, SlotBar seat)
   {
      Graphics g = Display2.graphics;
      String timeText = "";
      if(this.deadline != 0L) {
         // Whole seconds left, truncated by integer division: 14,500 ms shows 14.
         long seconds = (this.deadline - this.now) / 1000L;
         timeText = new StringBuffer().append(timeText).append(seconds).toString();
      }

      if(position == 0) {
         if(hand != null && !hand.isEmpty()) {
            for(int i = 0; i < hand.size(); ++i) {
               Card card = (Card)hand.elementAt(i);
               if(Display2.screenWidth < 150) {
                  card.setCompact(i == this.selectedIndex);
               } else if(SlotBar.slotGap <= SlotBar.margin >> 1 && i != hand.size() - 1 && !card.selected && i != this.movingIndex - 1 && i != this.selectedIndex) {
                  card.setSpread(SlotBar.slotGap, i == this.selectedIndex);
               } else {
                  card.setSpread(i == this.selectedIndex);
               }
            }

            // Arrow hints over the moving card blink on frames 7 to 9 of every 10.
            if(this.movingIndex != -1 && Display2.frameCount % 10 > 6) {
               Card card = (Card)hand.elementAt(this.movingIndex);
               Fonts.font.drawText(g, Strings.get("leftArrowSign"), card.posX - 40, card.posY - 30, 20);
               Fonts.font.drawText(g, Strings.get("rightArrowSign"), card.posX - 10, card.posY - 30, 20);
            }

            // The countdown box shows on the seat whose turn it is, except while Continue is the
            // centre command.
            if(seat != null && seat.quantity == this.currentTurnId && this.centerCommand != this.btnContinue) {
               int boxY = Display2.screenHeight - Layout.bottomMargin - 17;
               g.setColor(3342336);
               g.fillRect(Display2.centerX - 10, boxY, 20, 15);
               g.setColor(16777215);
               g.drawRect(Display2.centerX - 10, boxY, 20, 15);
               Resources.bubbleFont().drawText(g, timeText, Display2.centerX, boxY + 1, 17);
            }
         }

         // During a round the seat's state number set by applyMove is shown unless it is -1;
         // between rounds the avatar, money, name and owner or ready icon are shown instead.
         if(this.started) {
            if(seat.state != -1) {
               Resources.numberFont.drawNumber(g, seat.state, Display2.centerX, SlotBar.slotSize - 10, 0, 17);
            }
         } else {
            Image avatar;
            if((avatar = Resources.getAvatar(seat.level)) != null) {
               g.drawImage(avatar, Display2.centerX, Display2.screenHeight - Layout.bottomMargin, 33);
            }

            // Screens 240 and wider use the full money font and coin; narrower ones use the
            // alternate font and scaledCoin.
            if(Display2.screenWidth >= 240) {
               Resources.moneyFont().drawText(g, seat.costText, Display2.centerX + 20, Display2.screenHeight - Layout.bottomMargin - Fonts.font.getHeight() - 12, 20);
               Display2.graphics.drawImage(Resources.coinImage, Display2.centerX + 20 + Resources.moneyFont().measureText(seat.costText), Display2.screenHeight - Layout.bottomMargin - Fonts.font.getHeight() - 12, 20);
            } else {
               Resources.moneyFontAlt().drawText(g, seat.costText, Display2.centerX + 20, Display2.screenHeight - Layout.bottomMargin - Fonts.font.getHeight() - 1, 20);
               Display2.graphics.drawImage(this.scaledCoin, Display2.centerX + 20 + Resources.moneyFontAlt().measureText(seat.costText), Display2.screenHeight - Layout.bottomMargin - Fonts.font.getHeight() - 1, 20);
            }

            Fonts.font.drawText(g, seat.shortName, Display2.centerX + 20, Display2.screenHeight - Layout.bottomMargin - 40, 20);
            if(seat.quantity == this.bankerId) {
               g.drawImage(Resources.bankerIcon, Display2.centerX, Display2.screenHeight - Layout.actionMargin - 40, 33);
            } else if(seat.selected) {
               g.drawImage(Resources.readyIcon, Display2.centerX, Display2.screenHeight - Layout.actionMargin - 40, 33);
            }
         }
      }

      // Left seat, drawn only when occupied; the owner icon takes precedence over the ready icon.
      if(position == 3 && seat != null && seat.quantity != -1) {
         Image avatar;
         if((avatar = Resources.getAvatar(seat.level)) != null) {
            g.drawImage(avatar, 0, Display2.middleY, 20);
         }

         Fonts.font.drawText(g, seat.shortName, 0, Display2.middleY + 40, 20);
         if(this.started) {
            if(seat.quantity == this.currentTurnId && this.centerCommand != this.btnContinue) {
               g.setColor(16776365);
               g.fillRect(1, Display2.middleY - 16, 20, 15);
               g.setColor(332544);
               Fonts.boldFont.drawText(g, timeText, Layout.sideMargin, Display2.middleY - 15, 20);
            }

            if(seat.state != -1) {
               Resources.numberFont.drawNumber(g, seat.state, 20, Display2.middleY + 20, 0, 0);
            }
         } else if(seat.quantity == this.bankerId) {
            g.drawImage(Resources.bankerIcon, 1, Display2.middleY + 40 + (Fonts.font.getHeight() << 1), 20);
         } else if(seat.selected) {
            g.drawImage(Resources.readyIcon, 1, Display2.middleY + 40 + (Fonts.font.getHeight() << 1), 20);
         }

         if(Display2.screenWidth >= 240) {
            Resources.moneyFont().drawText(g, seat.costText, 1, Display2.middleY + 40 + Fonts.font.getHeight(), 20);
            Display2.graphics.drawImage(Resources.coinImage, 1 + Resources.moneyFont().measureText(seat.costText), Display2.middleY + 40 + Fonts.font.getHeight(), 20);
         } else {
            Resources.moneyFontAlt().drawText(g, seat.costText, 1, Display2.middleY + 40 + Fonts.font.getHeight(), 20);
            Display2.graphics.drawImage(this.scaledCoin, 1 + Resources.moneyFontAlt().measureText(seat.costText), Display2.middleY + 40 + Fonts.font.getHeight(), 20);
         }
      }

      // Top seat, with the same content laid out around the horizontal centre.
      if(position == 2 && seat != null && seat.quantity != -1) {
         Image avatar;
         if((avatar = Resources.getAvatar(seat.level)) != null) {
            g.drawImage(avatar, Display2.centerX, 1, 17);
         }

         Fonts.font.drawText(g, seat.shortName, Display2.centerX + 20 + 1, Layout.sideMargin, 20);
         if(this.started) {
            if(seat.state != -1) {
               Resources.numberFont.drawNumber(g, seat.state, Display2.centerX, 20, 0, 17);
            }

            if(seat.quantity == this.currentTurnId && this.centerCommand != this.btnContinue) {
               g.setColor(16776365);
               g.fillRect(Display2.centerX - 10, 35, 20, 15);
               g.setColor(332544);
               g.drawRect(Display2.centerX - 10, 35, 20, 15);
               Fonts.boldFont.drawText(g, timeText, Display2.centerX, 36, 17);
            }
         } else if(seat.quantity == this.bankerId) {
            g.drawImage(Resources.bankerIcon, Display2.centerX, 40, 17);
         } else if(seat.selected) {
            g.drawImage(Resources.readyIcon, Display2.centerX, 40, 17);
         }

         if(Display2.screenWidth >= 240) {
            Resources.moneyFont().drawText(g, seat.costText, Display2.centerX + 20, Layout.sideMargin + Fonts.font.getHeight() + 1, 20);
            Display2.graphics.drawImage(Resources.coinImage, Display2.centerX + 20 + Resources.moneyFont().measureText(seat.costText), Layout.sideMargin + Fonts.font.getHeight() + 1, 20);
         } else {
            Resources.moneyFontAlt().drawText(g, seat.costText, Display2.centerX + 20, Layout.sideMargin + Fonts.font.getHeight() + 1, 20);
            Display2.graphics.drawImage(this.scaledCoin, Display2.centerX + 20 + Resources.moneyFontAlt().measureText(seat.costText), Layout.sideMargin + Fonts.font.getHeight() + 1, 20);
         }
      }

      // Right seat, anchored to the right edge.
      if(position == 1 && seat != null && seat.quantity != -1) {
         Image avatar;
         if((avatar = Resources.getAvatar(seat.level)) != null) {
            g.drawImage(avatar, Display2.screenWidth + 1, Display2.middleY, 24);
         }

         Fonts.font.drawText(g, seat.shortName, Display2.screenWidth - 1, Display2.middleY + 40, 24);
         if(this.started) {
            if(seat.state != -1) {
               Resources.numberFont.drawNumber(g, seat.state, Display2.screenWidth - 40, Display2.middleY + 20, 0, 20);
            }

            if(seat.quantity == this.currentTurnId && this.centerCommand != this.btnContinue) {
               g.setColor(16776365);
               g.fillRect(Display2.screenWidth - 25, Display2.middleY - 16, 20, 15);
               g.setColor(332544);
               g.drawRect(Display2.screenWidth - 25, Display2.middleY - 16, 20, 15);
               Fonts.boldFont.drawText(g, timeText, Display2.screenWidth - 15, Display2.middleY - 15, 17);
            }
         } else if(seat.quantity == this.bankerId) {
            g.drawImage(Resources.bankerIcon, Display2.screenWidth, Display2.middleY + 40 + (Fonts.font.getHeight() << 1), 24);
         } else if(seat.selected) {
            g.drawImage(Resources.readyIcon, Display2.screenWidth, Display2.middleY + 40 + (Fonts.font.getHeight() << 1), 24);
         }

         if(Display2.screenWidth >= 240) {
            Resources.moneyFont().drawText(g, seat.costText, Display2.screenWidth - 10, Display2.middleY + 40 + Fonts.font.getHeight(), 24);
            Display2.graphics.drawImage(Resources.coinImage, Display2.screenWidth - 10, Display2.middleY + 40 + Fonts.font.getHeight(), 20);
         } else {
            Resources.moneyFontAlt().drawText(g, seat.costText, Display2.screenWidth - 10, Display2.middleY + 40 + Fonts.font.getHeight(), 24);
            Display2.graphics.drawImage(this.scaledCoin, Display2.screenWidth - 10, Display2.middleY + 40 + Fonts.font.getHeight(), 20);
         }
      }

   }

   /**
    * Sets up a dealt round: the local hand is sorted and stored in the local seat, and every other
    * seat gets 13 cards with id -1. The turn timer starts, and whoever starts is announced.
    */
   public final void startRound(int firstTurnId, byte seconds, Vector hand)
   {
      this.clearSeatFlags();
      this.started = true;
      this.mustStartWithThree = false;
      // The opening-card rule applies only to the local player when they start and hold card id 0.
      if(this.allowFirstThree && firstTurnId == GameMenuScreen.gameCanvas.quantity) {
         for(int i = 0; i < hand.size(); ++i) {
            Card card;
            if((card = (Card)hand.elementAt(i)).cardId == 0) {
               this.mustStartWithThree = true;
               break;
            }
         }
      }

      this.pileCards = null;
      this.tableCards = new Vector();
      this.lastPlayedType = -1;
      this.lastPlayed = new byte[0];
      this.passed = false;
      sortCards(hand);
      String starterName = "";
      int activeCount = 0;

      // One pass resets each seat's state, counts occupied seats, finds the starter's name and
      // hands out the cards.
      for(int i = 0; i < this.seats.size(); ++i) {
         SlotBar seat;
         (seat = (SlotBar)this.seats.elementAt(i)).state = -1;
         if(seat.quantity != -1) {
            ++activeCount;
         }

         if(seat.quantity == firstTurnId) {
            SlotBar starter = seat;
            starterName = seat.name;
         }

         if(seat.quantity == GameMenuScreen.gameCanvas.quantity) {
            seat.slots = hand;
            this.seatOrder[0] = i;
            seat.layoutSlots();
         } else {
            seat.slots = new Vector();

            for(int j = 0; j < 13; ++j) {
               seat.slots.addElement(new Card((byte)-1));
            }
         }
      }

      // Positions after 0 follow seats index order with wrap; with the local player at index 2 of
      // four seats, the order is [2,3,0,1].
      int next = this.seatOrder[0] + 1;
      for(int i = 1; i < this.seatOrder.length; ++i) {
         if(next >= this.seats.size()) {
            next = 0;
         }

         this.seatOrder[i] = next++;
      }

      // With exactly two players the opponent is swapped into position 2 so they sit opposite;
      // local at 0 and opponent at 1 turns [0,1,2,3] into [0,2,1,3].
      if(activeCount == 2) {
         if(((SlotBar)this.seats.elementAt(this.seatOrder[1])).quantity != -1) {
            int tmp = this.seatOrder[2];
            this.seatOrder[2] = this.seatOrder[1];
            this.seatOrder[1] = tmp;
         } else if(((SlotBar)this.seats.elementAt(this.seatOrder[3])).quantity != -1) {
            int tmp = this.seatOrder[2];
            this.seatOrder[2] = this.seatOrder[3];
            this.seatOrder[3] = tmp;
         }
      }

      this.turnSeconds = seconds;
      // The deadline is absolute wall-clock time, so update can compare it with currentTimeMillis
      // directly.
      this.deadline = System.currentTimeMillis() + (long)(this.turnSeconds * 1000);
      if(firstTurnId == GameMenuScreen.gameCanvas.quantity) {
         this.rightCommand = this.btnSkip;
      }

      Tooltip.showMessage(new StringBuffer().append(starterName).append(Strings.get("firstFire")).toString());//Hiển thị ai được đánh trước
      this.lastPlayedType = -1;
      this.lastPlayed = new byte[0];
      this.selectedIndex = 0;
      this.currentTurnId = firstTurnId;
   }

   /**
    * Handles one play: it may clear the seat arrows, animates the cards in from the player's
    * position, removes them from the local hand when the play is local, then moves the turn on and
    * restarts the timer.
    */
   public final void updateSeatState(int playerId, byte[] cards, int nextTurnId)
   {
      int activeCount = 0;
      int enabledCount = 0;

      // Counts seats holding a hand, minus those marked by applyMove, against enabled seats; with
      // 4 hands, one marked and 2 enabled, 2 >= 3-1, so every occupied seat is disabled.
      for(int i = 0; i < this.seatOrder.length; ++i) {
         SlotBar seat;
         if((seat = (SlotBar)this.seats.elementAt(this.seatOrder[i])).quantity != -1 && seat != null && seat.slots != null) {
            ++activeCount;
         }

         if(seat.quantity != -1 && seat.quantity == this.seatMarks[i]) {
            --activeCount;
         }

         if(seat.enabled) {
            ++enabledCount;
         }
      }

      if(enabledCount >= activeCount - 1) {
         for(int i = 0; i < this.seats.size(); ++i) {
            SlotBar seat;
            if((seat = (SlotBar)this.seats.elementAt(this.seatOrder[i])).quantity != -1 && seat != null) {
               seat.enabled = false;
            }
         }
      }

      this.mustStartWithThree = false;
      byte position = 0;
      if(playerId != GameMenuScreen.gameCanvas.quantity) {
         // The search stops at 4 when the player is not found, and layoutHand then keeps the
         // previous start point.
         while(position < 4) {
            if(((SlotBar)this.seats.elementAt(this.seatOrder[position])).quantity == playerId) {
               break;
            }

            position = (byte)(position + 1);
         }

         this.layoutHand(cards, position);
      } else {
         this.layoutHand(cards, 0);
         ((SlotBar)this.seats.elementAt(this.seatOrder[0])).removeSlotsMatching(cards);
         ((SlotBar)this.seats.elementAt(this.seatOrder[0])).layoutSlots();
         this.selectedIndex = 0;
      }

      this.currentTurnId = nextTurnId;
      if(this.currentTurnId == GameMenuScreen.gameCanvas.quantity) {
         // When the turn comes to the local player, the right command is Fire if cards are already
         // selected and Skip otherwise.
         if(((SlotBar)this.seats.elementAt(this.seatOrder[0])).getSelectedBytes().length == 0) {
            this.rightCommand = this.btnSkip;
         } else {
            this.rightCommand = this.btnFire;
         }
      } else {
         this.rightCommand = null;
      }

      if(this.turnSeconds == 0) {
         this.turnSeconds = 30;
      }

      this.deadline = System.currentTimeMillis() + (long)(this.turnSeconds * 1000);
   }

   /**
    * Entry point for a joined table; it must run before any method that reads seats or seatOrder.
    * It stores the ids, bet and seats, marks the owner, finds the local seat and builds the screen
    * order.
    */
   public final void initTable(int roomId, int tableId, int bankerId, int bet, Vector seats)
   {
      this.roomId = roomId;
      this.tableId = tableId;
      this.bet = bet;
      this.seats = seats;
      this.setBankerMark(bankerId);

      for(int i = 0; i < seats.size(); ++i) {
         if(((SlotBar)seats.elementAt(i)).quantity == GameMenuScreen.gameCanvas.quantity) {
            this.ownerSeat = i;
            break;
         }
      }

      if(this.pileCards != null) {
         this.pileCards = null;
      }

      assignSeatOrder();
   }

   /**
    * Rebuilds seatOrder as startRound does; if no seat holds the local player, seatOrder[0] keeps
    * its previous value.
    */
   private void assignSeatOrder()
   {
      int activeCount = 0;

      for(int i = 0; i < this.seats.size(); ++i) {
         SlotBar seat;
         if((seat = (SlotBar)this.seats.elementAt(i)).quantity != -1) {
            ++activeCount;
         }

         if(seat.quantity == GameMenuScreen.gameCanvas.quantity) {
            this.seatOrder[0] = i;
         }

      }
      int next = this.seatOrder[0] + 1;

      for(int x = 1; x < this.seatOrder.length; ++x) {
         if(next >= this.seats.size()) {
            next = 0;
         }

         this.seatOrder[x] = next++;
      }

      if(activeCount == 2) {
         if(((SlotBar)this.seats.elementAt(this.seatOrder[1])).quantity != -1) {
            int tmp = this.seatOrder[2];
            this.seatOrder[2] = this.seatOrder[1];
            this.seatOrder[1] = tmp;
         } else if(((SlotBar)this.seats.elementAt(this.seatOrder[3])).quantity != -1) {
            int tmp = this.seatOrder[2];
            this.seatOrder[2] = this.seatOrder[3];
            this.seatOrder[3] = tmp;
         }
      }

   }

   /**
    * Records the owner and sets the ready flag on the first seat holding that id.
    */
   public final void setBankerMark(int bankerId)
   {
      this.bankerId = bankerId;

      for(int i = 0; i < this.seats.size(); ++i) {
         Item3 seat;
         if((seat = (Item3)this.seats.elementAt(i)).quantity == this.bankerId) {
            seat.selected = true;
            break;
         }
      }

   }

   /**
    * Disables the four positioned seats and clears seatMarks; every seatOrder entry must index an
    * existing seat.
    */
   private void clearSeatFlags()
   {
      for(int i = 0; i < 4; ++i) {
         SlotBar seat = (SlotBar)this.seats.elementAt(this.seatOrder[i]);
         seat.enabled = false;
         this.seatMarks[i] = -1;
      }

   }

   /**
    * Returns true only when the given player's seat is enabled, disabling every occupied seat
    * first; otherwise nothing changes and it returns false.
    */
   public final boolean confirmSeatSelection(int playerId)
   {
      for(int i = 0; i < this.seats.size(); ++i) {
         SlotBar seat;
         if((seat = (SlotBar)this.seats.elementAt(this.seatOrder[i])).quantity == playerId && seat.enabled) {
            for(int j = 0; j < this.seats.size(); ++j) {
               SlotBar other;
               if((other = (SlotBar)this.seats.elementAt(j)).quantity != -1 && other != null) {
                  other.enabled = false;
               }
            }

            return true;
         }
      }

      return false;
   }

   /**
    * Spawns a floating chat text near the speaker's screen position, jittered by the frame count.
    * For position 0, y moves by 0 to 15 and x by -30 to +20 in steps of 10. The local player is
    * always position 0, and an unknown player falls to the centre with direction 0.
    */
   public final void showSeatMessage(int playerId, String text)
   {
      byte position = 0;
      byte direction;
      if(playerId != GameMenuScreen.gameCanvas.quantity) {
         while(position < 4 && ((SlotBar)this.seats.elementAt(this.seatOrder[position])).quantity != playerId) {
            position = (byte)(position + 1);
         }
      }

      int x;
      int y;
      switch(position) {
      case 0:
         y = Display2.screenHeight - 100 + 5 * (Display2.frameCount % 4);
         x = Display2.centerX - 30 + 10 * (Display2.frameCount % 6);
         direction = -1;
         break;
      case 1:
         direction = -1;
         y = Display2.centerY - 50 + 5 * (Display2.frameCount % 4);
         x = Display2.screenWidth - 30;
         break;
      case 2:
         direction = 1;
         y = 20 + 5 * (Display2.frameCount % 4);
         x = Display2.centerX;
         break;
      case 3:
         direction = -1;
         y = Display2.centerY - 50 + 5 * (Display2.frameCount % 4);
         x = 30;
         break;
      default:
         direction = 0;
         y = Display2.centerY - 60;
         x = Display2.centerX;
      }

      FloatingText.spawn(text, x, y, direction);//Hiển thị lời của người chơi trong bong bóng
   }

   /**
    * Shows the cards a player ends with as the centred pile, sorted by BoardRules, and empties
    * that player's hand vector so their seat draws none.
    */
   public final void receiveTableCards(int playerId, byte[] cards)
   {
      BoardRules.sortHand(cards);
      this.pileCards = new Vector();

      for(int i = 0; i < cards.length; ++i) {
         this.pileCards.addElement(new Card(cards[i]));
      }

      for(int i = 0; i < this.seats.size(); ++i) {
         SlotBar seat;
         if((seat = (SlotBar)this.seats.elementAt(i)).quantity == playerId && seat.slots != null) {
            seat.slots.removeAllElements();
         }
      }

   }

   /**
    * Applies a player's result to their seat: it stores the state number, clears the ready flag
    * and adds progressDelta with a floor of 0 (50 plus -80 gives 0). It also records the player in
    * seatMarks and sets the timer number.
    */
   public final void applyMove(int playerId, byte state, int timer, int progressDelta)
   {
      for(int i = 0; i < 4; ++i) {
         SlotBar seat;
         if((seat = (SlotBar)this.seats.elementAt(this.seatOrder[i])).quantity == playerId) {
            seat.state = state;
            seat.selected = false;
            SlotBar current = seat;
            int progress = seat.progress + progressDelta;
            if(progress < 0) {
               progress = 0;
            }

            this.seatMarks[i] = playerId;
            seat.setProgress(progress);
            seat.setNumber(timer);
            if(seat.quantity == GameMenuScreen.gameCanvas.quantity) {
               return;
            }
            break;
         }
      }

   }

   /**
    * Marks the first seat holding the player as empty and clears its name, progress and ready
    * flag.
    */
   public final void removeSeat(int playerId)
   {
      for(int i = 0; i < this.seats.size(); ++i) {
         SlotBar seat;
         if((seat = (SlotBar)this.seats.elementAt(i)).quantity == playerId) {
            seat.quantity = -1;
            seat.setName("");
            seat.setProgress(0);
            seat.selected = false;
            return;
         }
      }

   }

   /**
    * The bubble is shown locally at once; the same text is then sent to the table.
    */
   public final void sendMessage(String text)
   {
      this.showBubble(GameMenuScreen.gameCanvas.quantity, text);
      NetworkSender2.sendChat(this.roomId, this.tableId, text);
   }

   /**
    * Searches positions 3 down to 0; a player not on screen passes position -1 to Tooltip.show.
    */
   public final void showBubble(int playerId, String text)
   {
      int position = -1;
      int i = 4;

      while(--i >= 0) {
         if(((SlotBar)this.seats.elementAt(this.seatOrder[i])).quantity == playerId) {
            position = i;
            break;
         }
      }

      Tooltip tooltip;
      (tooltip = new Tooltip()).setText(text);
      tooltip.show(40, position);
   }

   /**
    * Taps go to the base screen while an overlay, dialog or chat input is open, or on the bottom
    * bar. Taps in the lower band select a card, and taps in the middle area toggle the chat input.
    */
   public final void pointerPressed(int x, int y)
   {
      if(this.nameInput != null && this.nameInput.added || BaseScreen.activeDialog != null || this.overlay != null || y > Display2.screenHeight - Layout.barHeight) {
         super.pointerPressed(x, y);
      } else if(y > Display2.screenHeight - Layout.bottomMargin - 80) {
         Vector hand;
         if((hand = ((SlotBar)this.seats.elementAt(this.seatOrder[0])).slots) != null) {
            int i = hand.size();
            // Each card's hit box is 55 by 73 around its position, searched from the last card so
            // the topmost overlapping card wins; cards at x 100 and 112 both cover x 110, and the
            // second is chosen.
            while(--i >= 0) {
               Card card = (Card)hand.elementAt(i);
               if(x >= card.posX - 27 && x < card.posX - 27 + 55 && y > card.posY - 36 && y < card.posY - 36 + 73) {
                  this.selectedIndex = i;
                  this.selectCards();
                  return;
               }
            }
         }
      } else if(y > Display2.topY && y < Display2.bottomY && x > Display2.leftX && x < Display2.rightX && this.nameInput != null) {
         this.nameInput.added = !this.nameInput.added;
      }
   }

   /**
    * Frees the shared resources and the scaled coin when the screen is released.
    */
   public final void release()
   {
      Resources.release();
      this.scaledCoin = null;
   }

   /**
    * Resources are re-initialised before the base entry logic so drawing after re-entry finds them
    * loaded.
    */
   public final void onEnter()
   {
      Resources.init();
      super.onEnter();
   }

   public final void invoke(Object args)
   {
      MenuItem2 button = (MenuItem2)((Object[])args)[0];
      // The base handler sees the button first while the chat input is open, but the dispatch
      // below still runs.
      if(this.nameInput != null && this.nameInput.added) {
         super.invoke(args);
      }

      if(button == this.btnFire) {//Người chơi xác nhận đánh bài
         // The first play of a round that begins with the opening-card rule must contain card id
         // 0; once it does, the rule is lifted.
         if(this.mustStartWithThree) {
            boolean hasThree = false;

            for(int i = 0; i < this.selectedCards.length; ++i) {
               if(this.selectedCards[i] == 0) {
                  hasThree = true;
               }
            }

            if(!hasThree) {
               Tooltip.showMessage(Strings.get("youMustFire3Bich"));//Bắt đánh bài có 3 bích
               return;
            }

            this.mustStartWithThree = false;
         }

         // Any selection may lead an empty table; otherwise BoardRules decides whether it beats
         // the last play.
         if(this.tableCards == null || this.tableCards.isEmpty() || BoardRules.isValidPlay(this.selectedCards, this.selectedType, this.lastPlayed, this.lastPlayedType)) {
             PacketSender2.getInstance();
             int room = this.roomId;
             int tableNumber = this.tableId;
             byte[] cards = this.selectedCards;
             Packet packet;
             (packet = new Packet(40)).writeByte2(21);
             packet.writeInt2(room);
             packet.writeInt2(tableNumber);
             packet.writeByte2(cards.length);

             for(int i = 0; i < cards.length; ++i) {
                 packet.writeByte2(cards[i]);
             }

             NetworkSender2.instance.handle(packet);
             packet.close();
             // Clearing the turn stops the timeout in update from also sending a skip for this
             // turn.
             this.currentTurnId = -1;
             this.rightCommand = null;
         } else {
             Tooltip.showMessage(Strings.get("notSameOrSmaller"));//Phải cùng kiểu và lớn hơn
         }
      } else if(button == this.btnContinue) {
         this.resetTable();
      } else if(button == this.btnOpenMenu) {
         this.btnMessage = new MenuItem2(Strings.get("message"), this);
         this.btnOption = new MenuItem2(Strings.get("option"), this);
         this.btnExit = new MenuItem2(Strings.get("exitBoard"), this);
         this.btnKick = new MenuItem2(Strings.get("kick"), this);
         Vector items = new Vector();
         int activeCount = 0;

         for(int i = 0; i < this.seats.size(); ++i) {
            if(((SlotBar)this.seats.elementAt(i)).quantity != -1) {
               ++activeCount;
            }
         }

         if(this.bankerId == GameMenuScreen.gameCanvas.quantity) {
            items.addElement(this.btnOption);
            if(activeCount > 1) {
               items.addElement(this.btnKick);
            }
         }

         if(activeCount > 1) {
            items.addElement(this.btnProfile);
            items.addElement(GameMenuScreen.emotionButton);
         }

         items.addElement(this.btnMessage);
         items.addElement(this.btnExit);
         this.showMenu(items, 0);
      } else if(button == this.btnProfile) {
         this.showPlayerProfiles();
      } else if(button == this.btnSapBaiXong) {
    	  // Ends rearrange mode, putting the lifted card back at row height.
    	  Card card;
    	  Vector hand = ((SlotBar)this.seats.elementAt(this.seatOrder[0])).slots;//Lấy bài trên tay người chơi hiện tại
          (card = (Card)hand.elementAt(this.movingIndex)).posY = SlotBar.slotSize;
          this.movingIndex = -1;//Tắt chế độ sắp xếp lại
      } else if(button == this.btnSkip) {//Bỏ qua
         Dialog.showDialog(Strings.get("doYouWantSkip"), this.btnYes, null, GameMenuScreen.cancelButton);
      } else if(button == this.btnYes) {
         // A confirmed skip clears the turn and the opening-card rule, sends the same skip the
         // timeout uses, then closes the dialog with goBack.
         this.currentTurnId = -1;
         this.mustStartWithThree = false;
         PacketSender2.getInstance();
         PacketSender2.sendPosition(this.roomId, this.tableId);
         ((BaseScreen)Display2.getCurrentScreen()).goBack();
         return;
      } else {
         if(button == this.btnReady) {
            if(this.boardPlaying) {
               GameMenuScreen.showInfo(Strings.get("boardPlayingNoReady"));//Đang chơi
            } else {
               // The request flips the local seat's ready flag; the balance is checked only when
               // becoming ready, and the 100-frame lock starts then.
               boolean wantReady;
               if(wantReady = !((SlotBar)this.seats.elementAt(this.ownerSeat)).selected) {
                  Item3 me;
                  if((me = GameMenuScreen.gameCanvas).costValue < this.bet) {
                     GameMenuScreen.showInfo(Strings.get("koDuTienCuoc"));//Không đủ tiền cược
                     return;
                  }

                  this.readyCountdown = 100;
               }

               GameMenuScreen.showCancelableInfo(Strings.get("readyWait"));
               NetworkSender2.sendReady(this.roomId, this.tableId, wantReady);
            }
         } else if(button == this.btnStart) {
            this.tryStart();
         } else if(button == this.btnFast) {//Đánh nhanh
            // After the suggestion call, the selection is re-read from the seat, and the cursor
            // moves to suggestion[0] when one exists.
            byte[] suggestion = BoardRules.suggestPlay(this.lastPlayed, (SlotBar)this.seats.elementAt(this.seatOrder[0]));
            this.selectedCards = ((SlotBar)this.seats.elementAt(this.seatOrder[0])).getSelectedBytes();
            this.selectedType = BoardRules.getTypeOf(this.selectedCards);
            if(suggestion != null) {
               this.selectedIndex = suggestion[0];
            }
         } else {
            // In-game menu; Profile and emotions depend on the size of the seats vector, which
            // counts empty seats too.
            if(button == this.btnMenu) {
               this.btnMessage = new MenuItem2(Strings.get("message"), this);
               this.btnExit = new MenuItem2(Strings.get("exit"), this);
               Vector items = new Vector();
               if(this.seats.size() > 1) {
            	   items.addElement(this.btnProfile);
                   items.addElement(GameMenuScreen.emotionButton);
               }

               items.addElement(this.btnMessage);
               items.addElement(this.btnExit);
               this.showMenu(items, 0);
               return;
            }

            if(button == this.btnMessage) {
               (new MenuScreen()).open(1, true);
            } else if(button == this.btnExit) {
               // Outside a round the exit is confirmed at once by firing the confirm button;
               // during one, a yes/no dialog comes first.
               if(!this.started) {
                  this.btnConfirmExit.fire(new Object[]{this.btnConfirmExit, this});
                  return;
               }

               Dialog.showDialog(Strings.get("doYouWantExit"), this.btnConfirmExit, null, GameMenuScreen.cancelButton);
            } else {
               if(button == this.btnOption) {
                  Vector items = new Vector();
                  items.addElement(this.btnSetMoney);
                  items.addElement(this.btnSetNumPlayers);
                  items.addElement(this.btnSetPass);
                  this.showMenu(items, 0);
               } else if(button == this.btnSetNumPlayers) {
                  Vector items = new Vector();
                  items.addElement(this.btnPlayer4);
                  items.addElement(this.btnPlayer3);
                  items.addElement(this.btnSolo);
                  this.showMenu(items, 0);
               } else if(button == this.btnSetPass) {
                  GameMenuScreen.showConfirmDialog(Strings.get("setPass"), this.btnOkPass, GameMenuScreen.cancelButton, 3);
               } else if(button == this.btnSetMoney) {
                  GameMenuScreen.showConfirmDialog(Strings.get("numTienCuoc"), this.btnOkMoney, GameMenuScreen.cancelButton, 1);
               } else if(button == this.btnKick) {
                  this.showKickMenu();
               } else if(button == this.btnPlayer4) {
                  // The player-count choices send 4, 3 or 2 for the table.
                  PacketSender2.getInstance();
                  PacketSender2.sendAction(this.roomId, this.tableId, 4);
               } else if(button == this.btnPlayer3) {
                  PacketSender2.getInstance();
                  PacketSender2.sendAction(this.roomId, this.tableId, 3);
               } else if(button == this.btnSolo) {
                  PacketSender2.getInstance();
                  PacketSender2.sendAction(this.roomId, this.tableId, 2);
               } else if(button == this.btnConfirmExit) {
                  this.exitBoard();
               } else if(button == this.btnOkMoney) {
                  // Reads the amount from the open dialog; a negative value returns with the
                  // dialog still open, and a non-number throws and is swallowed the same way.
                  OptionsForm form = (OptionsForm)BaseScreen.activeDialog;
                  try {
                     int amount;
                     if((amount = Integer.parseInt(form.titleBox.getText())) < 0) {
                        return;
                     }

                     ((BaseScreen)Display2.getCurrentScreen()).goBack();
                     Item3 me;
                     if(amount <= (me = GameMenuScreen.gameCanvas).costValue) {
                        NetworkSender2.setBet(this.roomId, this.tableId, amount);
                        return;
                     }

                     GameMenuScreen.showAlert(new StringBuffer().append(Strings.get("banChiCo")).append(GameMenuScreen.gameCanvas.costLabel).append(Strings.get("setMaxMoney")).toString());
                     return;
                  } catch (Exception e) {
                     return;
                  }
               } else if(button == this.btnOkPass) {//Ok Mật Khẩu
                  OptionsForm form = (OptionsForm)BaseScreen.activeDialog;
                  // The password text is sent as typed, and a confirmation dialog follows.
                  NetworkSender2.setPassword(this.roomId, this.tableId, form.titleBox.getText());
                  GameMenuScreen.showOkDialog(Strings.get("setPassed"), true);
               } else if(button == this.btnBoardList) {
                  // When this table is not on screen, BaseScreen.show is called with a null dialog
                  // before the board list is requested.
                  if(!Display2.isShowing(getInstance())) {
                     BaseScreen.show((Dialog)null);
                  }
                  GameMenuScreen.showCancelableInfo(Strings.get("gettingBoardList"));
                  NetworkSender2.requestBoardList(this.roomId);
                  return;
               }
            }
         }
      }

   }
}
