/*
 * Runs the in-game table screen of a four-seat card game: it keeps the seat list sent by the
 * server, maps seat indexes to screen positions around the local player, handles keys and touches
 * that select or reorder the local hand, and turns menu choices into server requests. Server
 * events arrive through setupTable, startRound, onCardsPlayed, setPileCards, applyPlay and
 * removeSeat, which update shared fields such as players, seatOrder, turnPlayerId, turnDeadline
 * and the table cards. update() reads those fields each frame to pick the soft-key commands and
 * run the card animation, and paintScreen() reads them to draw seats, timers and cards. players
 * starts null, so it has to be assigned, as setupTable does, before any method that walks the
 * seats runs.
 */
package app.game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TableScreen extends GameScreen2 implements Callback
{

   /**
    * True from startRound until resetRound; it decides whether update offers in-round or lobby
    * commands and whether handleKey works on the hand.
    */
   boolean started;
   /**
    * Seat entries indexed by server seat index; an entry whose score is -1 is an empty seat, and
    * score is compared with MainMenu.display.score to find the local player.
    */
   public Vector players;
   public int roomId;
   public int tableIndex;
   /**
    * Cursor into the local hand; resetRound sets it to -1 and startRound sets it to 0, so
    * playSelected needs a valid index first.
    */
   private int selectedIndex = 0;
   /**
    * Current position of the animated table cards; update() moves it halfway toward posX2/posY2 on
    * each frame.
    */
   private int posX;
   private int posY;
   /**
    * Id of the seat whose turn it is; -1 while the local play or skip waits for the server to name
    * the next turn.
    */
   int turnPlayerId;
   /**
    * Card objects built from tableCards by showTableCards and drawn at posX/posY by layoutHand; an
    * empty vector means nothing has been played yet this round.
    */
   public Vector handCards;
   public byte[] tableCards;
   /**
    * Combination type from BoardRules.getType for tableCards, or -1 when nothing is on the table.
    */
   public byte tableCardType;
   /**
    * Cards set by setPileCards and drawn in the middle row by layoutPile; null or empty draws
    * nothing.
    */
   private Vector pileCards;
   /**
    * Maps screen position to index in players: 0 is the local seat at the bottom, 1 the right
    * edge, 2 the top and 3 the left edge, as drawSeat lays them out.
    */
   public int[] seatOrder = new int[4];
   private byte[] selectedCards;
   /**
    * -1 when the selected cards form no type that BoardRules recognises; update then offers skip
    * instead of fire.
    */
   private byte selectedType;
   /**
    * Wall-clock time in milliseconds when the current turn expires; 0 means no timer runs.
    */
   public long turnDeadline;
   /**
    * Time of the last update() call, used by drawSeat so every countdown shown in one frame
    * agrees.
    */
   private long currentTime;
   /**
    * Turn length in seconds; onCardsPlayed falls back to 30 when it is 0.
    */
   int turnTimeout;
   int bet;
   private int hostId;
   /**
    * Index in players of the local seat, found by setupTable and read by the ready action; stays
    * -1 if the local player is not listed.
    */
   private int mySeatIndex = -1;
   /**
    * Index of the hand card being moved with the arrow keys, or -1 when no card is lifted.
    */
   private int movingIndex = -1;
   /**
    * Frame countdown set to 100 after asking to become ready; while above 0 update hides the
    * unready command.
    */
   private int readyCooldown;
   private int posX2;
   private int posY2;
   private boolean isMoving = false;
   /**
    * When true, the ready button is refused with a message instead of sending a request.
    */
   public boolean boardInProgress;
   /**
    * When true during a round, update offers only the continue command, which calls resetRound.
    */
   boolean waitingToContinue;
   /**
    * Turns on the rule checked in startRound that makes a starting player holding card value 0
    * include it in the first play.
    */
   public boolean threeRuleEnabled = true;
   /**
    * Set by startRound when the rule applies to the local player; the fire action then refuses
    * plays without card 0 until one is sent.
    */
   private boolean mustPlayThree = false;
   private MenuItem profileButton;
   private MenuItem fastButton;
   MenuItem fireButton;
   MenuItem skipButton;
   private MenuItem yesButton;
   private MenuItem playingMenuButton;
   private MenuItem continueButton;
   private MenuItem finishedButton;
   private MenuItem readyButton;
   private MenuItem startButton;
   private MenuItem mainMenuButton;
   private MenuItem messageButton;
   private MenuItem exitButton;
   private MenuItem optionButton;
   private MenuItem kickButton;
   private MenuItem setMoneyButton;
   private MenuItem setNumPlayersButton;
   private MenuItem setPassButton;
   private MenuItem player4Button;
   private MenuItem player3Button;
   private MenuItem soloButton;
   MenuItem boardListButton;
   private MenuItem exitYesButton;
   private MenuItem okMoneyButton;
   private MenuItem okPassButton;
   /**
    * Coin icon scaled to two thirds of its size, used next to money on screens narrower than 240
    * pixels.
    */
   private Image coinImage = GraphicsUtil.scaleImage(Assets.coinIcon, Assets.coinIcon.getWidth() * 2 / 3, Assets.coinIcon.getHeight() * 2 / 3);
   /**
    * Per screen position, the player id recorded by applyPlay once that seat has finished, or -1;
    * onCardsPlayed leaves these seats out of its active count.
    */
   private int[] seatPlayerIds = new int[4];

   /**
    * Clears all round state for the continue button and exitBoard; it reads players and seatOrder,
    * so seats must be set up, and only the local seat's cards are cleared, which hides the local
    * hand in drawSeat.
    */
   private void resetRound()
   {
      this.handCards = new Vector();
      this.tableCardType = -1;
      this.tableCards = new byte[0];
      this.selectedIndex = -1;
      this.selectedCards = new byte[0];
      this.selectedType = -1;
      this.turnPlayerId = -1;
      this.pileCards = new Vector();
      this.started = false;
      this.waitingToContinue = false;
      ((ServerEntry)this.players.elementAt(this.seatOrder[0])).cards = null;
      this.resetSeatFlags();
   }

   /**
    * Reuses the current screen when it is already a TableScreen; otherwise it builds a new one and
    * installs it as MainMenu.screen.
    */
   public static TableScreen getInstance()
   {
      if(MainMenu.screen instanceof TableScreen)
      {
         return (TableScreen)MainMenu.screen;
      }
      else
      {
         MainMenu.screen = new TableScreen();
         return (TableScreen)MainMenu.screen;
      }
   }

   /**
    * Replaces one seat entry and recomputes seatOrder, because a change in the number of occupied
    * seats can change the two-player layout.
    */
   public final void setSeat(int index, ServerEntry entry)
   {
      this.players.setElementAt(entry, index);
      this.assignSeats();
   }

   /**
    * Sorts the vector in place in ascending Card.value by comparing every pair i < j and swapping
    * when the earlier card is higher; for values [5, 2, 9], i=0 swaps 5 and 2 to give [2, 5, 9],
    * and no later pair swaps.
    */
   private static void sortCards(Vector cards)
   {
      for(int i = 0; i < cards.size() - 1; ++i)
      {
         for(int j = i + 1; j < cards.size(); ++j)
         {
            Card first = (Card)cards.elementAt(i);
            Card second = (Card)cards.elementAt(j);
            if(first.value > second.value)
            {
               // Lines below swap the elements at i and j through the temporary moved.
               Vector target = cards;
               int to = j;
               int from = i;
               Vector source = cards;
               Object moved = cards.elementAt(to);
               target.setElementAt(source.elementAt(from), to);
               target.setElementAt(moved, from);
            }
         }
      }
   }

   /**
    * Loads the card images, builds every menu item with this screen as its callback, sets the
    * in-round menu as the left command and clears popups and floating texts left by the previous
    * screen.
    */
   public TableScreen()
   {
      super(true);
      this.title = "TIENLEN";
      Assets.loadImages();
      this.fireButton = new MenuItem(Strings.get("fire"), this);
      this.continueButton = new MenuItem(Strings.get("continue"), this);
      this.mainMenuButton = new MenuItem(Strings.get("menu"), this);
      this.finishedButton = new MenuItem(Strings.get("sapBaiXong"), this);
      this.playingMenuButton = new MenuItem(Strings.get("menu"), this);
      // Narrow screens get the shorter skip label.
      this.skipButton = new MenuItem(Display2.screenWidth >= 240?Strings.get("skip"):Strings.get("sskip"), this);
      this.yesButton = new MenuItem(Strings.get("yes"), this);
      this.profileButton = new MenuItem(Strings.get("profile"), this);
      this.readyButton = new MenuItem(Strings.get("ready"), this);
      this.startButton = new MenuItem(Strings.get("start"), this);
      this.leftCommand = this.playingMenuButton;
      this.fastButton = new MenuItem(Display2.screenWidth >= 176?Strings.get("selectFast"):Strings.get("setFaster"), this);
      this.setMoneyButton = new MenuItem(Strings.get("setMoney"), this);
      this.setNumPlayersButton = new MenuItem(Strings.get("setNumPlayers"), this);
      this.setPassButton = new MenuItem(Strings.get("setPass"), this);
      this.player4Button = new MenuItem(Strings.get("player_4"), this);
      this.player3Button = new MenuItem(Strings.get("player_3"), this);
      this.soloButton = new MenuItem(Strings.get("solo"), this);
      this.exitYesButton = new MenuItem(Strings.get("yes"), this);
      this.okMoneyButton = new MenuItem(Strings.get("OK"), this);
      this.okPassButton = new MenuItem(Strings.get("OK"), this);
      this.init(true);
      MessagePopup.instances.removeAllElements();
      FloatingText.texts.removeAllElements();
   }

   /**
    * Lists every occupied seat other than the local player, each bound to a ConfirmHandler for
    * that seat.
    */
   private void showPlayerList()
   {
      Vector items = new Vector();

      for(int index = 0; index < this.players.size(); ++index)
      {
         ServerEntry seat;
         if((seat = (ServerEntry)this.players.elementAt(index)).score != MainMenu.display.score && seat.score != -1)
         {
            items.addElement(new MenuItem(seat.displayName, new ConfirmHandler(this, seat)));
         }
      }

      this.showMenu(items, 0);
   }

   /**
    * Offers the same seat list as showPlayerList but with JoinHandler items; a players vector of
    * size one returns without showing a menu.
    */
   private void showKickMenu()
   {
      Vector items = new Vector();
      if(this.players.size() == 1)
      {
         return;
      }
      for(int index = 0; index < this.players.size(); ++index)
      {
         ServerEntry seat;
         if((seat = (ServerEntry)this.players.elementAt(index)).score != MainMenu.display.score && seat.score != -1)
         {
            items.addElement(new MenuItem(seat.displayName, new JoinHandler(this, seat)));
         }
      }

      this.showMenu(items, 0);
   }

   /**
    * Lets the host start only when every other occupied seat is flagged ready and at least one
    * exists; the host's own seat is skipped because its score matches the local id.
    */
   private void tryStartGame()
   {
      int readyCount = 0;
      int notReadyCount = 0;

      int index;
      ServerEntry seat;
      for(index = 0; index < this.players.size(); ++index)
      {
         if((seat = (ServerEntry)this.players.elementAt(index)).score != MainMenu.display.score && seat.score != -1)
         {
            if(seat.flagged)
            {
               ++readyCount;
            }
            else
            {
               ++notReadyCount;
            }
         }
      }

      // With three other players of which two are ready, notReadyCount is 1 and the start is
      // refused with a message.
      if(readyCount == 0 || notReadyCount > 0)
      {
         MessagePopup.showMessage(Strings.get("notReady"));
         return;
      }

      Item3 account;
      // The bet is compared with the elapsedTime value of MainMenu.display, and the start is
      // refused when the bet is larger.
      if(this.bet > (account = MainMenu.display).elapsedTime)
      {
         MainMenu.showAlertWait(Strings.get("koDuTienCuoc"));
         return;
      }

      // Shows a waiting prompt before sending the start request to the server.
      MainMenu.showConfirm(Strings.get("StartWait"));
      GameController.startGame(this.roomId, this.tableIndex);
   }

   /**
    * Clears local seat flags and round state before asking to leave and requesting the table list
    * of the same room.
    */
   private void exitBoard()
   {
      this.resetSeatFlags();
      this.resetRound();
      MainMenu.showConfirm(Strings.get("waitExitBoard"));
      GameController.leaveTable(this.roomId, this.tableIndex);
      GameController.requestTableList(this.roomId);
   }

   /**
    * Flips the selected flag of the card under the cursor, then rebuilds selectedCards from every
    * flagged card in the local hand and classifies them with BoardRules.getType.
    */
   private void playSelected()
   {
      Vector cards;
      ((Card)(cards = ((ServerEntry)this.players.elementAt(this.seatOrder[0])).cards).elementAt(this.selectedIndex)).toggleSelected();
      this.selectedCards = ((ServerEntry)this.players.elementAt(this.seatOrder[0])).getSelectedCards();
      this.selectedType = BoardRules.getType(this.selectedCards);
   }

   /**
    * Starts the flight of a played combination: the target is near the centre with a random offset
    * from Dice.randomBelow(10), and the start lies just outside the edge of the seat that played
    * it.
    */
   private void showTableCards(byte[] cards, int position)
   {
      this.posX2 = Display2.centerX + Dice.randomBelow(10);
      this.posY2 = Display2.centerY - 20 + Dice.randomBelow(10);
      if(Display2.screenWidth < 150)
      {
         // Very narrow screens put the target 20 pixels lower.
         this.posY2 += 20;
      }

      // Position 0 starts at the bottom, 1 beyond the right edge, 2 above the top and 3 beyond the
      // left edge; any other value keeps the previous posX/posY.
      switch(position)
      {
      case 0:
         this.posX = Display2.centerX;
         this.posY = Display2.screenHeight - 20;
         break;
      case 1:
         this.posX = Display2.screenWidth + 10;
         this.posY = Display2.centerY - 20;
         break;
      case 2:
         this.posX = Display2.centerX;
         this.posY = -27;
         break;
      case 3:
         this.posX = -10;
         this.posY = Display2.centerY - 20;
      }

      // isMoving stays true until update brings the cards within 10 pixels of the target on both
      // axes.
      this.isMoving = true;
      this.handCards = new Vector();
      this.tableCards = cards;

      for(int index = 0; index < cards.length; ++index)
      {
         this.handCards.addElement(new Card(cards[index]));
      }

      this.tableCardType = BoardRules.getType(this.tableCards);
   }

   /**
    * Works on the local hand only while a round runs and the hand is not empty; other keys, and
    * these keys in other states, go to the superclass.
    */
   public final boolean handleKey(int type, int key)
   {
      Vector cards = ((ServerEntry)this.players.elementAt(this.seatOrder[0])).cards;
      if(this.started && !cards.isEmpty())
      {
         // Key -4: in browse mode the cursor moves one card right and wraps to 0; in move mode the
         // lifted card swaps with its right neighbour.
         if(type == 0 && key == -4)
         {
            if(this.movingIndex == -1)
            {
               ++this.selectedIndex;
               if(this.selectedIndex >= cards.size())
               {
                  this.selectedIndex = 0;
               }
            }
            else if(this.movingIndex < cards.size() - 1)
            {
               // Swapping shifts both cards' x by cardSpacing so they change places without a
               // relayout; with 5 cards and movingIndex 2, cards 2 and 3 swap and movingIndex
               // becomes 3, and at index 4 nothing happens.
               Card next = (Card)cards.elementAt(this.movingIndex + 1);
               Card moving = (Card)cards.elementAt(this.movingIndex);
               cards.setElementAt(cards.elementAt(this.movingIndex), this.movingIndex + 1);
               cards.setElementAt(next, this.movingIndex);
               ++this.movingIndex;
               this.selectedIndex = this.movingIndex;
               next.x -= ServerEntry.cardSpacing;
               moving.x += ServerEntry.cardSpacing;
            }
         }
         else if(type == 0 && key == -3)
         {
            // Key -3 mirrors key -4: the cursor moves left and wraps to the last card, or the
            // lifted card swaps with its left neighbour.
            if(this.movingIndex == -1)
            {
               --this.selectedIndex;
               if(this.selectedIndex < 0)
               {
                  this.selectedIndex = cards.size() - 1;
               }
            }
            else if(this.movingIndex > 0)
            {
               Card previous = (Card)cards.elementAt(this.movingIndex - 1);
               Card moving = (Card)cards.elementAt(this.movingIndex);
               cards.setElementAt(cards.elementAt(this.movingIndex), this.movingIndex - 1);
               cards.setElementAt(previous, this.movingIndex);
               --this.movingIndex;
               this.selectedIndex = this.movingIndex;
               previous.x += ServerEntry.cardSpacing;
               moving.x -= ServerEntry.cardSpacing;
            }
         }

         Card card;
         // Key -1 drops a lifted card back to handY and ends move mode without calling the
         // superclass; otherwise it toggles the card under the cursor.
         if(type == 0 && key == -1)
         {
            if(this.movingIndex != -1)
            {
               card = (Card)cards.elementAt(this.selectedIndex);
               this.movingIndex = -1;
               card.y = ServerEntry.handY;
               return false;
            }

            this.playSelected();
         }

         // Key -2 deselects a selected card; on an unselected card it enters move mode and shifts
         // the card 10 pixels from handY to show it is lifted.
         if(type == 0 && key == -2)
         {
            if((card = (Card)cards.elementAt(this.selectedIndex)).selected)
            {
               this.playSelected();
               return false;
            }

            this.movingIndex = this.selectedIndex;
            card.y = ServerEntry.handY + 10;
         }
      }

      return super.handleKey(type, key);
   }

   /**
    * Runs once per frame: counts down the ready cooldown, moves the table-card animation, fires
    * the turn timeout and picks the soft-key commands for the current state before updating popups
    * and floating texts.
    */
   public final void update()
   {
      super.update();
      if(this.readyCooldown > 0)
      {
         --this.readyCooldown;
      }

      if(this.posX != this.posX2)
      {
         // The gap is halved with an arithmetic shift, since subtraction binds before >>; from
         // posX 250 toward 120 the steps give 185, then 152, and so on.
         this.posX += this.posX2 - this.posX >> 1;
      }

      if(this.posY != this.posY2)
      {
         this.posY += this.posY2 - this.posY >> 1;
      }

      // Within 10 pixels on both axes the flight counts as done, and paintScreen then pins the
      // target to the current position.
      if(Math.abs(this.posX2 - this.posX) < 10 && Math.abs(this.posY2 - this.posY) < 10)
      {
         this.isMoving = false;
      }

      if(this.turnDeadline != 0L)
      {
         this.currentTime = System.currentTimeMillis();
         // When time runs out on the local player's turn, the same request as a confirmed skip is
         // sent and the turn is cleared; the deadline goes to 0 in any case, so the timeout fires
         // only once.
         if(this.currentTime > this.turnDeadline)
         {
            if(this.turnPlayerId == MainMenu.display.score)
            {
               PacketSender2.getInstance();
               PacketSender2.sendPosition(this.roomId, this.tableIndex);
               this.turnPlayerId = -1;
            }

            this.turnDeadline = 0L;
         }
      }

      if(this.started)
      {
         // While a card is lifted, only the finish command is offered, so menus and plays cannot
         // run mid-move.
         if(this.movingIndex != -1)
         {
            this.leftCommand = null;
            this.rightCommand = null;
            this.centerCommand = this.finishedButton;
            return;
         }

         this.leftCommand = this.playingMenuButton;
         if(!this.waitingToContinue)
         {
            if(this.turnPlayerId == MainMenu.display.score)
            {
               this.rightCommand = this.fastButton;

               // Fire is offered only when some cards are selected and form a known type;
               // otherwise the centre key offers skip.
               if(((ServerEntry) this.players.elementAt(this.seatOrder[0])).getSelectedCards().length > 0)
               {
                  if(this.selectedType != -1)
                  {
                     this.centerCommand = this.fireButton;
                  }
                  else
                  {
                     this.centerCommand = this.skipButton;
                  }
               }
               else
               {
                  this.centerCommand = this.skipButton;
               }
            }
            else
            {
               this.rightCommand = this.fastButton;
               this.centerCommand = null;
            }
         }
         else
         {
            this.leftCommand = null;
            this.centerCommand = this.continueButton;
            this.rightCommand = null;
         }
      }
      else
      {
         this.leftCommand = this.mainMenuButton;
         int allReady;
         int index;
         ServerEntry seat;
         // In the lobby the host gets start and other players get ready or unready.
         if(this.hostId == MainMenu.display.score)
         {
            this.centerCommand = this.startButton;
            this.startButton.label = Strings.get("start");
            allReady = 1;

            // allReady drops to 0 for any empty seat or any other player not flagged, so the start
            // label blinks only when every seat is filled and ready.
            for(index = 0; index < this.players.size(); ++index)
            {
               if((seat = (ServerEntry)this.players.elementAt(index)).score == -1)
               {
                  allReady = 0;
               }
               else if(seat.score != MainMenu.display.score && !seat.flagged)
               {
                  allReady = 0;
               }
            }

            // On frames where frameCount % 10 is 8 or 9 the label is blanked, which makes it
            // blink.
            if(allReady != 0 && Display2.frameCount % 10 > 7)
            {
               this.startButton.label = "";
            }
         }
         else
         {
            this.centerCommand = this.readyButton;
            this.readyButton.label = Strings.get("ready");

            for(index = 0; index < this.players.size(); ++index)
            {
               if((seat = (ServerEntry)this.players.elementAt(index)).score == MainMenu.display.score)
               {
                  // An unready player's ready label blinks; once ready, the label becomes unready
                  // and stays hidden until readyCooldown reaches 0.
                  if(!seat.flagged)
                  {
                     if(Display2.frameCount % 10 > 7)
                     {
                        this.readyButton.label = "";
                     }
                  }
                  else
                  {
                     this.readyButton.label = Strings.get("noReady");
                     if(this.readyCooldown == 0)
                     {
                        this.centerCommand = this.readyButton;
                     }
                     else
                     {
                        this.centerCommand = null;
                     }
                  }
               }
            }
         }

         this.rightCommand = null;
      }

      // Popups and floating texts are static lists shared across screens, so this screen advances
      // them itself.
      for(int popup = 0; popup < MessagePopup.instances.size(); ++popup)
      {
         ((MessagePopup)MessagePopup.instances.elementAt(popup)).update();
      }

      if(!FloatingText.texts.isEmpty())
      {
         FloatingText.updateScrollBar();
      }
   }

   /**
    * Draws the bet line, the last played cards, the middle pile, the four seats, then the base
    * screen, popups and floating texts, so later layers cover earlier ones.
    */
   protected final void paintScreen()
   {
      Graphics g;
      (g = Display2.graphics).translate(-g.getTranslateX(), -g.getTranslateY());
      // Translation is undone and the clip reset so the following coordinates are absolute screen
      // positions.
      g.setClip(0, 0, Display2.screenWidth, Display2.screenHeight);
      Fonts.normalFont.drawString(g, Strings.get("cuoc") + Dice.formatNumber((long)this.bet) + " " + "\u0111\u1eadu", Display2.centerX, Display2.centerY - 15, 17);
      TableScreen screen = this;
      if(screen.handCards != null && !screen.handCards.isEmpty())
      {
         screen.layoutHand();
         // After the flight ends the target is pinned to the current position, so update stops
         // moving the cards until the next showTableCards.
         if(!screen.isMoving)
         {
            screen.posX2 = screen.posX;
            screen.posY2 = screen.posY;
         }
      }

      this.layoutPile();
      // Seats are clipped above the soft-key bar so cards and labels do not cover the commands.
      g.setClip(0, 0, Display2.screenWidth, Display2.screenHeight - softkeyBar.getHeight());

      // Positions are drawn from 3 down to 0, so the local hand is painted last and lies on top.
      for(int position = this.seatOrder.length - 1; position >= 0; --position)
      {
         ServerEntry player = (ServerEntry)this.players.elementAt(this.seatOrder[position]);
         this.drawSeat(player.cards, position, player);
         ServerEntry seat = player;
         int seatPosition = position;
         Graphics seatGraphics = Display2.graphics;
         // Each occupied seat that has passed gets the status icon near its own screen position.
         if(seatPosition == 3 && seat != null && seat.score != -1 && seat.passed)
         {
            seatGraphics.drawImage(Assets.statusIcons[1], Layout.margin, Display2.sideSeatY - 15, 20);
         }
         else if(seatPosition == 0 && seat != null && seat.score != -1 && seat.passed)
         {
            seatGraphics.drawImage(Assets.statusIcons[1], Display2.centerX, Display2.screenHeight - Layout.bottomOffset - 17, 17);
         }
         else if(seatPosition == 1 && seat != null && seat.score != -1 && seat.passed)
         {
            seatGraphics.drawImage(Assets.statusIcons[1], Display2.screenWidth - 15, Display2.sideSeatY - 15, 17);
         }
         else if(seatPosition == 2 && seat != null && seat.score != -1 && seat.passed)
         {
            seatGraphics.drawImage(Assets.statusIcons[1], Display2.centerX, 36, 17);
         }
      }

      // The base screen paints after the table so its commands and menus cover the cards.
      super.paintScreen();

      for(int popup = 0; popup < MessagePopup.instances.size(); ++popup)
      {
         ((MessagePopup)MessagePopup.instances.elementAt(popup)).paint();
      }

      if(!FloatingText.texts.isEmpty())
      {
         FloatingText.drawAll();
      }

   }

   public final void paintBackground()
   {
      Display2.graphics.setColor(2425856);
      Display2.graphics.fillRect(0, 0, Display2.screenWidth, Display2.screenHeight);
   }

   /**
    * Spreads the pile around the centre with a step of (screenWidth - 60) / count + 1 capped at
    * 12; at width 240 with 13 cards the step is 14, capped to 12, and with centerX 120 the first
    * card sits at 120 - 78 + 6 = 48.
    */
   private void layoutPile()
   {
      if(this.pileCards != null && !this.pileCards.isEmpty())
      {
         int step;
         if((step = (Display2.screenWidth - 60) / this.pileCards.size() + 1) > 12)
         {
            step = 12;
         }

         int x = Display2.centerX - (step * this.pileCards.size() >> 1) + 6;
         int y = Display2.centerY;

         for(int index = 0; index < this.pileCards.size(); ++index)
         {
            Card card;
            (card = (Card)this.pileCards.elementAt(index)).x = x;
            card.y = y;
            x += step;
            // Only the last card is drawn whole; earlier ones show a strip the width of the step,
            // and screens under 150 pixels use small cards.
            if(Display2.screenWidth < 150)
            {
               card.drawSmall(false);
            }
            else if(index == this.pileCards.size() - 1)
            {
               card.draw(false);
            }
            else
            {
               card.drawPartial(step, false);
            }
         }

      }
   }

   /**
    * Lays out the last played cards around posX at a fixed 12-pixel step, drawing all but the last
    * partly, the same way as layoutPile.
    */
   private void layoutHand()
   {
      int count = this.handCards.size();
      int x = this.posX - (count * 12 >> 1) + 6;
      int y = this.posY;

      for(int index = 0; index < count; ++index)
      {
         Card card;
         (card = (Card)this.handCards.elementAt(index)).x = x;
         card.y = y;
         x += 12;
         if(Display2.screenWidth < 150)
         {
            card.drawSmall(false);
         }
         else if(index == this.handCards.size() - 1)
         {
            card.draw(false);
         }
         else
         {
            card.drawPartial(12, false);
         }
      }

   }

   /**
    * Draws one seat at a screen position: position 0 shows the local hand, timer, rank or lobby
    * details, and positions 1 to 3 show an occupied opponent's avatar, name, timer, rank, host or
    * ready icon and money.
    */
   private void drawSeat(Vector cards, int position, ServerEntry seat)
   {
      Graphics g = Display2.graphics;
      String timerText = "";
      // Seconds left use integer division of the gap to the last update time; a deadline 12,500 ms
      // ahead shows "12", and no deadline leaves the text empty.
      if(this.turnDeadline != 0L)
      {
         long secondsLeft = (this.turnDeadline - this.currentTime) / 1000L;
         timerText += secondsLeft;
      }

      if(position == 0)
      {
         if(cards != null && !cards.isEmpty())
         {
            for(int index = 0; index < cards.size(); ++index)
            {
               Card card = (Card)cards.elementAt(index);
               if(Display2.screenWidth < 150)
               {
                  card.drawSmall(index == this.selectedIndex);
               }
               else if(ServerEntry.cardSpacing <= ServerEntry.cardWidth >> 1 && index != cards.size() - 1 && !card.selected && index != this.movingIndex - 1 && index != this.selectedIndex)
               {
                  card.drawPartial(ServerEntry.cardSpacing, index == this.selectedIndex);
               }
               else
               {
                  card.draw(index == this.selectedIndex);
               }
            }

            // The arrow hints blink, shown on frames where frameCount % 10 is 7 to 9.
            if(this.movingIndex != -1 && Display2.frameCount % 10 > 6)
            {
               Card moving = (Card)cards.elementAt(this.movingIndex);
               Fonts.normalFont.drawString(g, Strings.get("leftArrowSign"), moving.x - 40, moving.y - 30, 20);
               Fonts.normalFont.drawString(g, Strings.get("rightArrowSign"), moving.x - 10, moving.y - 30, 20);
            }

            int boxY;
            // The turn timer box is hidden once the continue command is up, meaning the round has
            // ended.
            if(seat != null && seat.score == this.turnPlayerId && this.centerCommand != this.continueButton)
            {
               boxY = Display2.screenHeight - Layout.bottomOffset - 17;
               g.setColor(3342336);
               g.fillRect(Display2.centerX - 10, boxY, 20, 15);
               g.setColor(16777215);
               g.drawRect(Display2.centerX - 10, boxY, 20, 15);
               Assets.timerFont().drawString(g, timerText, Display2.centerX, boxY + 1, 17);
            }
         }

         if(this.started)
         {
            if(seat.rank != -1)
            {
               Assets.rankSprite.drawFrame(g, seat.rank, Display2.centerX, ServerEntry.handY - 10, 0, 17);
            }
         }
         else
         {
            Image avatar;
            if((avatar = Assets.getAvatar(seat.avatarId)) != null)
            {
               g.drawImage(avatar, Display2.centerX, Display2.screenHeight - Layout.bottomOffset, 33);
            }

            // Screens at least 240 pixels wide use the large font and full coin; smaller ones use
            // the compact font and the scaled coin.
            if(Display2.screenWidth >= 240)
            {
               Assets.largeFont().drawString(g, seat.moneyText, Display2.centerX + 20, Display2.screenHeight - Layout.bottomOffset - Fonts.normalFont.getHeight() - 12, 20);
               Display2.graphics.drawImage(Assets.coinIcon, Display2.centerX + 20 + Assets.largeFont().stringWidth(seat.moneyText), Display2.screenHeight - Layout.bottomOffset - Fonts.normalFont.getHeight() - 12, 20);
            }
            else
            {
               Assets.compactFont().drawString(g, seat.moneyText, Display2.centerX + 20, Display2.screenHeight - Layout.bottomOffset - Fonts.normalFont.getHeight() - 1, 20);
               Display2.graphics.drawImage(this.coinImage, Display2.centerX + 20 + Assets.compactFont().stringWidth(seat.moneyText), Display2.screenHeight - Layout.bottomOffset - Fonts.normalFont.getHeight() - 1, 20);
            }

            Fonts.normalFont.drawString(g, seat.shortName, Display2.centerX + 20, Display2.screenHeight - Layout.bottomOffset - 40, 20);
            if(seat.score == this.hostId)
            {
               g.drawImage(Assets.hostIcon, Display2.centerX, Display2.screenHeight - Layout.iconOffset - 40, 33);
            }
            else if(seat.flagged)
            {
               g.drawImage(Assets.readyIcon, Display2.centerX, Display2.screenHeight - Layout.iconOffset - 40, 33);
            }
         }
      }

      // The left seat is drawn only when occupied; rank and timer show during a round, host or
      // ready icon between rounds.
      if(position == 3 && seat != null && seat.score != -1)
      {
         Image avatar;
         if((avatar = Assets.getAvatar(seat.avatarId)) != null)
         {
            g.drawImage(avatar, 0, Display2.sideSeatY, 20);
         }

         Fonts.normalFont.drawString(g, seat.shortName, 0, Display2.sideSeatY + 40, 20);
         if(this.started)
         {
            if(seat.score == this.turnPlayerId && this.centerCommand != this.continueButton)
            {
               g.setColor(16776365);
               g.fillRect(1, Display2.sideSeatY - 16, 20, 15);
               g.setColor(332544);
               Fonts.smallFont.drawString(g, timerText, Layout.margin, Display2.sideSeatY - 15, 20);
            }

            if(seat.rank != -1)
            {
               Assets.rankSprite.drawFrame(g, seat.rank, 20, Display2.sideSeatY + 20, 0, 0);
            }
         }
         else if(seat.score == this.hostId)
         {
            g.drawImage(Assets.hostIcon, 1, Display2.sideSeatY + 40 + (Fonts.normalFont.getHeight() << 1), 20);
         }
         else if(seat.flagged)
         {
            g.drawImage(Assets.readyIcon, 1, Display2.sideSeatY + 40 + (Fonts.normalFont.getHeight() << 1), 20);
         }

         if(Display2.screenWidth >= 240)
         {
            Assets.largeFont().drawString(g, seat.moneyText, 1, Display2.sideSeatY + 40 + Fonts.normalFont.getHeight(), 20);
            Display2.graphics.drawImage(Assets.coinIcon, 1 + Assets.largeFont().stringWidth(seat.moneyText), Display2.sideSeatY + 40 + Fonts.normalFont.getHeight(), 20);
         }
         else
         {
            Assets.compactFont().drawString(g, seat.moneyText, 1, Display2.sideSeatY + 40 + Fonts.normalFont.getHeight(), 20);
            Display2.graphics.drawImage(this.coinImage, 1 + Assets.compactFont().stringWidth(seat.moneyText), Display2.sideSeatY + 40 + Fonts.normalFont.getHeight(), 20);
         }
      }

      // The top seat follows the same rules as the left seat, centred at the top edge.
      if(position == 2 && seat != null && seat.score != -1)
      {
         Image avatar;
         if((avatar = Assets.getAvatar(seat.avatarId)) != null)
         {
            g.drawImage(avatar, Display2.centerX, 1, 17);
         }

         Fonts.normalFont.drawString(g, seat.shortName, Display2.centerX + 20 + 1, Layout.margin, 20);
         if(this.started)
         {
            if(seat.rank != -1)
            {
               Assets.rankSprite.drawFrame(g, seat.rank, Display2.centerX, 20, 0, 17);
            }

            if(seat.score == this.turnPlayerId && this.centerCommand != this.continueButton)
            {
               g.setColor(16776365);
               g.fillRect(Display2.centerX - 10, 35, 20, 15);
               g.setColor(332544);
               g.drawRect(Display2.centerX - 10, 35, 20, 15);
               Fonts.smallFont.drawString(g, timerText, Display2.centerX, 36, 17);
            }
         }
         else if(seat.score == this.hostId)
         {
            g.drawImage(Assets.hostIcon, Display2.centerX, 40, 17);
         }
         else if(seat.flagged)
         {
            g.drawImage(Assets.readyIcon, Display2.centerX, 40, 17);
         }

         if(Display2.screenWidth >= 240)
         {
            Assets.largeFont().drawString(g, seat.moneyText, Display2.centerX + 20, Layout.margin + Fonts.normalFont.getHeight() + 1, 20);
            Display2.graphics.drawImage(Assets.coinIcon, Display2.centerX + 20 + Assets.largeFont().stringWidth(seat.moneyText), Layout.margin + Fonts.normalFont.getHeight() + 1, 20);
         }
         else
         {
            Assets.compactFont().drawString(g, seat.moneyText, Display2.centerX + 20, Layout.margin + Fonts.normalFont.getHeight() + 1, 20);
            Display2.graphics.drawImage(this.coinImage, Display2.centerX + 20 + Assets.compactFont().stringWidth(seat.moneyText), Layout.margin + Fonts.normalFont.getHeight() + 1, 20);
         }
      }

      // The right seat is anchored to the right edge, with text aligned right.
      if(position == 1 && seat != null && seat.score != -1)
      {
         Image avatar;
         if((avatar = Assets.getAvatar(seat.avatarId)) != null)
         {
            g.drawImage(avatar, Display2.screenWidth + 1, Display2.sideSeatY, 24);
         }

         Fonts.normalFont.drawString(g, seat.shortName, Display2.screenWidth - 1, Display2.sideSeatY + 40, 24);
         if(this.started)
         {
            if(seat.rank != -1)
            {
               Assets.rankSprite.drawFrame(g, seat.rank, Display2.screenWidth - 40, Display2.sideSeatY + 20, 0, 20);
            }

            if(seat.score == this.turnPlayerId && this.centerCommand != this.continueButton)
            {
               g.setColor(16776365);
               g.fillRect(Display2.screenWidth - 25, Display2.sideSeatY - 16, 20, 15);
               g.setColor(332544);
               g.drawRect(Display2.screenWidth - 25, Display2.sideSeatY - 16, 20, 15);
               Fonts.smallFont.drawString(g, timerText, Display2.screenWidth - 15, Display2.sideSeatY - 15, 17);
            }
         }
         else if(seat.score == this.hostId)
         {
            g.drawImage(Assets.hostIcon, Display2.screenWidth, Display2.sideSeatY + 40 + (Fonts.normalFont.getHeight() << 1), 24);
         }
         else if(seat.flagged)
         {
            g.drawImage(Assets.readyIcon, Display2.screenWidth, Display2.sideSeatY + 40 + (Fonts.normalFont.getHeight() << 1), 24);
         }

         if(Display2.screenWidth >= 240)
         {
            Assets.largeFont().drawString(g, seat.moneyText, Display2.screenWidth - 10, Display2.sideSeatY + 40 + Fonts.normalFont.getHeight(), 24);
            Display2.graphics.drawImage(Assets.coinIcon, Display2.screenWidth - 10, Display2.sideSeatY + 40 + Fonts.normalFont.getHeight(), 20);
         }
         else
         {
            Assets.compactFont().drawString(g, seat.moneyText, Display2.screenWidth - 10, Display2.sideSeatY + 40 + Fonts.normalFont.getHeight(), 24);
            Display2.graphics.drawImage(this.coinImage, Display2.screenWidth - 10, Display2.sideSeatY + 40 + Fonts.normalFont.getHeight(), 20);
         }
      }

   }

   /**
    * Start a new round / hand.
    * @param firstPlayerId  first player to take turn
    * @param timeout        turn timeout in seconds
    * @param cards          hand cards for this player
    */
   public final void startRound(int firstPlayerId, byte timeout, Vector cards)
   {
      // The previous round's pass flags and finish records are cleared before the new state is
      // set.
      this.resetSeatFlags();
      this.started = true;
      this.mustPlayThree = false;
      // A starting player holding card 0 has to play it first
      if(this.threeRuleEnabled && firstPlayerId == MainMenu.display.score)
      {
         for(int index = 0; index < cards.size(); ++index)
         {
            Card card = (Card)cards.elementAt(index);
            if(card.value == 0)
            {
               this.mustPlayThree = true;
               break;
            }
         }
      }
      // The old pile and table cards are cleared so the first play can be of any type.
      this.pileCards = null;
      this.handCards = new Vector();
      this.tableCardType = -1;
      this.tableCards = new byte[0];
      this.waitingToContinue = false;
      // The vector from the server is sorted in place and then becomes the local seat's hand.
      sortCards(cards);
      String firstName = "";
      int occupied = 0;

      for(int index = 0; index < this.players.size(); ++index)
      {
         ServerEntry seat;
         (seat = (ServerEntry)this.players.elementAt(index)).rank = -1;
         // Ranks are cleared for every seat, and occupied seats are counted for the two-player
         // layout below.
         if(seat.score != -1)
         {
            ++occupied;
         }

         if(seat.score == firstPlayerId)
         {
            firstName = seat.displayName;
         }

         if(seat.score == MainMenu.display.score)
         {
            seat.cards = cards;
            this.seatOrder[0] = index;
            seat.layoutCards();
         }
         else
         {
            // Every other seat gets 13 placeholder cards of value -1 so it has a card count to
            // show.
            seat.cards = new Vector();
            for(int count = 0; count < 13; ++count)
            {
               seat.cards.addElement(new Card((byte)-1));
            }
         }
      }

      // Positions follow seat indexes upward from the local seat and wrap at the end; with four
      // seats and the local player at index 2, seatOrder becomes [2, 3, 0, 1].
      int next = this.seatOrder[0] + 1;

      for(int position = 1; position < this.seatOrder.length; ++position)
      {
         if(next >= this.players.size())
         {
            next = 0;
         }

         this.seatOrder[position] = next++;
      }

      // With exactly two occupied seats the opponent moves to position 2; with the local seat at 0
      // and the opponent at 1, [0, 1, 2, 3] becomes [0, 2, 1, 3], so the opponent sits at the top.
      if(occupied == 2)
      {
         if(((ServerEntry)this.players.elementAt(this.seatOrder[1])).score != -1)
         {
            next = this.seatOrder[2];
            this.seatOrder[2] = this.seatOrder[1];
            this.seatOrder[1] = next;
         }
         else if(((ServerEntry)this.players.elementAt(this.seatOrder[3])).score != -1)
         {
            next = this.seatOrder[2];
            this.seatOrder[2] = this.seatOrder[3];
            this.seatOrder[3] = next;
         }
      }

      this.turnTimeout = timeout;
      // The deadline comes from the server timeout in seconds; a timeout of 20 puts it 20,000 ms
      // ahead.
      this.turnDeadline = System.currentTimeMillis() + (long)(timeout * 1000);
      if(firstPlayerId == MainMenu.display.score)
      {
         this.rightCommand = this.skipButton;
      }

      MessagePopup.showMessage(new StringBuffer().append(firstName).append(Strings.get("firstFire")).toString());
      this.tableCardType = -1;
      this.tableCards = new byte[0];
      this.selectedIndex = 0;
      this.turnPlayerId = firstPlayerId;
   }

   /**
    * Called when a player plays cards.
    * @param playerId      player who played
    * @param cards         cards played
    * @param nextPlayerId  player whose turn is next
    */
   public final void onCardsPlayed(int playerId, byte[] cards, int nextPlayerId)
   {
      // Counts seats still in play, meaning occupied seats with cards minus those applyPlay
      // recorded as finished, along with how many have passed.
      TableScreen screen = this;
      int activeCount = 0;
      int passedCount = 0;

      int position;
      for(position = 0; position < screen.seatOrder.length; ++position)
      {
         ServerEntry seat;
         if((seat = (ServerEntry)screen.players.elementAt(screen.seatOrder[position])).score != -1 && seat != null && seat.cards != null)
         {
            ++activeCount;
         }

         if(seat.score != -1 && seat.score == screen.seatPlayerIds[position])
         {
            --activeCount;
         }

         if(seat.passed)
         {
            ++passedCount;
         }
      }

      // When all but one active seat have passed, a new lead starts and every pass flag is
      // cleared; with 4 active and 3 passed, 3 >= 3 clears them.
      if(passedCount >= activeCount - 1)
      {
         for(position = 0; position < screen.players.size(); ++position)
         {
            ServerEntry seat;
            if((seat = (ServerEntry)screen.players.elementAt(screen.seatOrder[position])).score != -1 && seat != null)
            {
               seat.passed = false;
            }
         }
      }

      this.mustPlayThree = false;
      position = 0;
      // An opponent's play flies in from that player's screen position; if no seat matches,
      // position reaches 4 and the start position is left unchanged.
      if(playerId != MainMenu.display.score)
      {
         for(; position < 4 && ((ServerEntry)this.players.elementAt(this.seatOrder[position])).score != playerId; ++position)
         {
            ;
         }

         this.showTableCards(cards, position);
      }
      else
      {
         // The local player's own play flies from the bottom, its cards leave the hand, the hand
         // is laid out again and the cursor goes back to the first card.
         this.showTableCards(cards, 0);
         ((ServerEntry)this.players.elementAt(this.seatOrder[0])).removeCards(cards);
         ((ServerEntry)this.players.elementAt(this.seatOrder[0])).layoutCards();
         this.selectedIndex = 0;
      }

      this.turnPlayerId = nextPlayerId;
      // On the local turn the right command is skip when nothing is selected and fire otherwise.
      if(this.turnPlayerId == MainMenu.display.score)
      {
         if(((ServerEntry)this.players.elementAt(this.seatOrder[0])).getSelectedCards().length == 0)
         {
            this.rightCommand = this.skipButton;
         }
         else
         {
            this.rightCommand = this.fireButton;
         }
      }
      else
      {
         this.rightCommand = null;
      }

      if(this.turnTimeout == 0)
      {
         this.turnTimeout = 30;
      }

      // Every play restarts the turn timer for the next player.
      this.turnDeadline = System.currentTimeMillis() + (long)(this.turnTimeout * 1000);
   }

   /**
    * Set up table info.
    * @param roomId      room id
    * @param tableIndex  table index
    * @param hostId      host id
    * @param bet         bet amount
    * @param players     list of players
    */
   public final void setupTable(int roomId, int tableIndex, int hostId, int bet, Vector players)
   {
      // players must be stored before setHostId and the seat search, since both walk it.
      this.roomId = roomId;
      this.tableIndex = tableIndex;
      this.bet = bet;
      this.players = players;
      this.setHostId(hostId);

      // mySeatIndex keeps its previous value if the local player is not in the list.
      for(int index = 0; index < players.size(); ++index)
      {
         if(((ServerEntry)players.elementAt(index)).score == MainMenu.display.score)
         {
            this.mySeatIndex = index;
            break;
         }
      }

      if(this.pileCards != null)
      {
         this.pileCards = null;
      }

      this.assignSeats();
   }

   /**
    * Rebuilds seatOrder with the same ring and two-player rules as startRound; if the local player
    * is not found, seatOrder[0] keeps its previous value.
    */
   private void assignSeats()
   {
      int occupied = 0;

      for(int index = 0; index < this.players.size(); ++index)
      {
         ServerEntry seat;
         if((seat = (ServerEntry)this.players.elementAt(index)).score != -1)
         {
            ++occupied;
         }

         if(seat.score == MainMenu.display.score)
         {
            this.seatOrder[0] = index;
         }
      }

      int next = this.seatOrder[0] + 1;

      for(int position = 1; position < this.seatOrder.length; ++position)
      {
         if(next >= this.players.size())
         {
            next = 0;
         }

         this.seatOrder[position] = next++;
      }

      if(occupied == 2)
      {
         if(((ServerEntry)this.players.elementAt(this.seatOrder[1])).score != -1)
         {
            next = this.seatOrder[2];
            this.seatOrder[2] = this.seatOrder[1];
            this.seatOrder[1] = next;
         }
         else if(((ServerEntry)this.players.elementAt(this.seatOrder[3])).score != -1)
         {
            next = this.seatOrder[2];
            this.seatOrder[2] = this.seatOrder[3];
            this.seatOrder[3] = next;
         }
      }

   }

   /**
    * Set the board host
    */
   public final void setHostId(int hostId)
   {
      // Marks the first seat with the host id as flagged, so the host counts as ready; earlier
      // hosts' flags are not cleared.
      this.hostId = hostId;

      for(int index = 0; index < this.players.size(); ++index)
      {
         Item3 player;
         if((player = (Item3)this.players.elementAt(index)).score == this.hostId)
         {
            player.flagged = true;
            return;
         }
      }

   }

   /**
    * Clears the pass flags and recorded player ids of all seats
    */
   private void resetSeatFlags()
   {
      // Walks the four screen positions through seatOrder, so players must hold every index
      // seatOrder names.
      for(int position = 0; position < 4; ++position)
      {
         ServerEntry seat;
         (seat = (ServerEntry)this.players.elementAt(this.seatOrder[position])).passed = false;
         this.seatPlayerIds[position] = -1;
      }

   }

   /**
    * Returns true and clears the pass flag of every occupied seat when the given player's seat has
    * passed; returns false and changes nothing otherwise.
    */
   public final boolean consumeTurn(int playerId)
   {
      for(int position = 0; position < this.players.size(); ++position)
      {
         ServerEntry seat;
         if((seat = (ServerEntry)this.players.elementAt(this.seatOrder[position])).score == playerId && seat.passed)
         {
            for(int index = 0; index < this.players.size(); ++index)
            {
               ServerEntry other;
               if((other = (ServerEntry)this.players.elementAt(index)).score != -1 && other != null)
               {
                  other.passed = false;
               }
            }

            return true;
         }
      }
      return false;
   }

   /**
    * Searches screen positions from 3 down to 0; a player who is not seated gives position -1,
    * which is still passed to the popup.
    */
   public final void showBubble(int playerId, String text)
   {
      int seatPosition = -1;
      int position = 4;
      while(--position >= 0)
      {
         if(((ServerEntry)this.players.elementAt(this.seatOrder[position])).score == playerId)
         {
            seatPosition = position;
            break;
         }
      }

      MessagePopup popup;
      (popup = new MessagePopup()).setText2(text);
      popup.show(40, seatPosition);
   }

   /**
    * The local player is at position 0 without searching; an unknown id leaves position at 4 and
    * uses the default text spot near the centre.
    */
   public final void showFloatingText(int playerId, String text)
   {
      int position = 0;
      if(playerId != MainMenu.display.score)
      {
         while(position < 4 && ((ServerEntry)this.players.elementAt(this.seatOrder[position])).score != playerId)
         {
            ++position;
         }
      }

      int y;
      int x;
      int direction;
      switch(position)
      {
      case 0:
         // The frame count adds jitter so texts spawned close together do not stack: up to 15
         // pixels down and, at the bottom seat, up to 50 pixels right.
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

      FloatingText.spawn(text, x, y, direction);
   }

   /**
    * Shows the given cards in the middle of the table and clears the hand of the given player.
    */
   public final void setPileCards(int playerId, byte[] cards)
   {
      // The caller's array is sorted in place before Card objects are built from it.
      BoardRules.sort(cards);
      this.pileCards = new Vector();
      for(int index = 0; index < cards.length; ++index)
      {
         this.pileCards.addElement(new Card(cards[index]));
      }
      // Clear that player's hand
      for(int index = 0; index < this.players.size(); ++index)
      {
         ServerEntry seat;
         if((seat = (ServerEntry)this.players.elementAt(index)).score == playerId && seat.cards != null)
         {
            seat.cards.removeAllElements();
         }
      }
   }

   /**
    * Records a player's finishing rank, points and money change.
    */
   public final void applyPlay(int playerId, byte rank, int points, int moneyChange)
   {
      // Only the four screen positions are searched, and the first match is updated.
      for(int position = 0; position < 4; ++position)
      {
         ServerEntry seat;
         if((seat = (ServerEntry)this.players.elementAt(this.seatOrder[position])).score == playerId)
         {
            seat.rank = rank;
            seat.flagged = false;
            int money;
            // Money is clamped at zero; a balance of 500 with a change of -800 becomes 0.
            if((money = seat.money + moneyChange) < 0)
            {
               money = 0;
            }

            // Recording the id marks this seat as finished for the active count in onCardsPlayed.
            this.seatPlayerIds[position] = playerId;
            seat.setMoney(money);
            seat.setPoints(points);
            if(seat.score == MainMenu.display.score)
            {
               break;
            }

             break;
         }
      }
   }

   /**
    * Removes a player from the table by player id
    */
    public final void removeSeat(int playerId)
    {
       // Empties the first seat with this id by setting score to -1, which every other method
       // reads as an empty seat.
       for(int index = 0; index < this.players.size(); ++index)
       {
          ServerEntry seat;
          if((seat = (ServerEntry)this.players.elementAt(index)).score == playerId)
          {
             seat.score = -1;
             seat.setName("");
             seat.setMoney(0);
             seat.flagged = false;
             break;
          }
       }
    }

   /**
    * The chat bubble is shown locally at once, before the text is sent to the table.
    */
   public final void sendMessage(String text)
   {
      this.showBubble(MainMenu.display.score, text);
      GameController.sendChat(this.roomId, this.tableIndex, text);
   }

   public final void pointerPressed(int x, int y)
   {
      // Touches go to the base screen while an overlay is open, an input dialog or popup is up, or
      // the touch is on the soft-key bar.
      if(this.overlay != null && this.overlay.open || GameScreen2.inputDialog != null || this.popup != null || y > Display2.screenHeight - this.softkeyBar.getHeight())
      {
         super.pointerPressed(x, y);
         return;
      }

      // Touching a card in the own hand toggles its selection
      if(y > Display2.screenHeight - Layout.bottomOffset - 80)
      {
         Vector cards;
         if((cards = ((ServerEntry)this.players.elementAt(this.seatOrder[0])).cards) != null)
         {
            int index = cards.size();
            // Cards are tested from the last to the first, so where cards overlap, the one drawn
            // on top wins; each hit box is 55 by 73 pixels offset from the card's x and y.
            while(--index >= 0)
            {
               Card card = (Card)cards.elementAt(index);
               if(x >= card.x - 27 && x < card.x - 27 + 55 && y > card.y - 36 && y < card.y - 36 + 73)
               {
                  this.selectedIndex = index;
                  this.playSelected();
                  return;
               }
            }
         }
         return;
      }

      // Touches inside the display hotspot open or close the overlay.
      if(y > Display2.hotspotTop && y < Display2.hotspotBottom && x > Display2.hotspotLeft && x < Display2.hotspotRight && this.overlay != null)
      {
         this.overlay.open = !this.overlay.open;
      }
   }

   /**
    * Images are reloaded on every entry, and the base screen is entered with mode 0 whatever mode
    * was passed.
    */
   public final void onEnter(int mode, boolean loading)
   {
      Assets.loadImages();
      super.onEnter(0, loading);
   }

   public final void release()
   {
      Assets.unloadImages();
      this.coinImage = null;
   }

   /**
    * action is an Object array whose first element is the chosen MenuItem; when the overlay is
    * open the base screen handles it first, and the matching below still runs.
    */
   public final void onAction(Object action)
   {
      MenuItem menuItem = (MenuItem)((Object[])action)[0];
      if(overlay != null && overlay.open)
      {
         super.onAction(action);
      }
      if(menuItem == fireButton)
      {
         // Card 0 has to be part of the opening play
         TableScreen tableScreen = this;
         // While the first-play rule applies, a play without card 0 is refused and the rule stays
         // on.
         if(tableScreen.mustPlayThree)
         {
            boolean hasThree = false;
            for(int idx = 0; idx < tableScreen.selectedCards.length; idx++)
            {
               if(tableScreen.selectedCards[idx] == 0)
               {
                  hasThree = true;
               }
            }
            if(!hasThree)
            {
               MessagePopup.showMessage(Strings.get("youMustFire3Bich"));
               return;
            }
            tableScreen.mustPlayThree = false;
         }
         // A play is checked with BoardRules.canBeat only when cards are already on the table; an
         // opening play of any recognised type is accepted.
         if(tableScreen.handCards != null && !tableScreen.handCards.isEmpty())
         {
            if(!BoardRules.canBeat(tableScreen.selectedCards, tableScreen.selectedType, tableScreen.tableCards, tableScreen.tableCardType))
            {
               MessagePopup.showMessage(Strings.get("notSameOrSmaller"));
               return;
            }
         }
         // The request carries room, table, a one-byte count and one byte per selected card;
         // clearing the turn and right command afterward keeps the play from being sent twice
         // before the server answers.
         PacketSender2.getInstance();
         // Send the selected cards to the server
         Packet packet;
         (packet = new Packet(40)).writeByte(21);
         packet.writeInt(tableScreen.roomId);
         packet.writeInt(tableScreen.tableIndex);
         packet.writeByte(tableScreen.selectedCards.length);
         for(int idx = 0; idx < tableScreen.selectedCards.length; idx++)
         {
            packet.writeByte(tableScreen.selectedCards[idx]);
         }
         GameController.connection.send(packet);
         packet.release();
         tableScreen.turnPlayerId = -1;
         tableScreen.rightCommand = null;
         return;
      }
      if(menuItem == continueButton)
      {
         this.resetRound();
         return;
      }
      if(menuItem == mainMenuButton)
      {
         // Builds the lobby menu fresh each time: options and kick only for the host, kick,
         // profile and emotions only with more than one occupied seat, and message and exit
         // always.
         TableScreen tableScreen = this;
         tableScreen.messageButton = new MenuItem(Strings.get("message"), tableScreen);
         tableScreen.optionButton = new MenuItem(Strings.get("option"), tableScreen);
         tableScreen.exitButton = new MenuItem(Strings.get("exitBoard"), tableScreen);
         tableScreen.kickButton = new MenuItem(Strings.get("kick"), tableScreen);
         Vector vector = new Vector();
         int occupied = 0;
         for(int index = 0; index < tableScreen.players.size(); ++index)
         {
            if(((ServerEntry)tableScreen.players.elementAt(index)).score != -1)
            {
               occupied++;
            }
         }
         if(tableScreen.hostId == MainMenu.display.score)
         {
            vector.addElement(tableScreen.optionButton);
            if(occupied > 1)
            {
               vector.addElement(tableScreen.kickButton);
            }
         }
         if(occupied > 1)
         {
            vector.addElement(tableScreen.profileButton);
            vector.addElement(MainMenu.emotionItem);
         }
         vector.addElement(tableScreen.messageButton);
         vector.addElement(tableScreen.exitButton);
         tableScreen.showMenu(vector, 0);
         return;
      }
      if(menuItem == profileButton)
      {
         this.showPlayerList();
         return;
      }
      if(menuItem == finishedButton)
      {
         // Ends move mode by dropping the lifted card back to the hand line.
         ServerEntry seatEntry;
         Card dragCard;
         Vector cards = (seatEntry = (ServerEntry)this.players.elementAt(this.seatOrder[0])).cards;
         (dragCard = (Card)cards.elementAt(this.movingIndex)).y = ServerEntry.handY;
         this.movingIndex = -1;
         return;
      }
      if(menuItem == skipButton)
      {
         Dialog.showDialog(Strings.get("doYouWantSkip"), this.yesButton, null, MainMenu.cancelItem);
         return;
      }
      // Confirmed skip sends the same request as the turn timeout, clears the turn and drops the
      // first-play rule.
      if(menuItem == yesButton)
      {
         this.turnPlayerId = -1;
         this.mustPlayThree = false;
         PacketSender2.getInstance();
         PacketSender2.sendPosition(this.roomId, this.tableIndex);
         ((GameScreen2) Display2.currentScreen()).closeDialog();
         return;
      }
      if(menuItem == readyButton)
      {
         TableScreen tableScreen = this;
         if(!tableScreen.boardInProgress)
         {
            // Becoming ready requires the account's elapsedTime to reach the bet, and it starts a
            // 100-frame cooldown before update offers unready again; unreadying has no such check.
            boolean becomeReady = !((ServerEntry)tableScreen.players.elementAt(tableScreen.mySeatIndex)).flagged;
            if(becomeReady)
            {
               Item3 account;
               if((account = MainMenu.display).elapsedTime < tableScreen.bet)
               {
                  MainMenu.showInfo(Strings.get("koDuTienCuoc"));
                  return;
               }
               tableScreen.readyCooldown = 100;
            }
            MainMenu.showConfirm(Strings.get("readyWait"));
            GameController.setReady(tableScreen.roomId, tableScreen.tableIndex, becomeReady);
            return;
         }
         MainMenu.showInfo(Strings.get("boardPlayingNoReady"));
         return;
      }
      if(menuItem == startButton)
      {
         this.tryStartGame();
         return;
      }
      if(menuItem == fastButton)
      {
         TableScreen tableScreen = this;
         // The hint is read back through the seat's selected flags, so any selection findHint sets
         // becomes selectedCards; hint[0] is then used as the cursor index.
         byte[] hint = BoardRules.findHint(tableScreen.tableCards, (ServerEntry) tableScreen.players.elementAt(tableScreen.seatOrder[0]));
         tableScreen.selectedCards = ((ServerEntry)tableScreen.players.elementAt(tableScreen.seatOrder[0])).getSelectedCards();
         tableScreen.selectedType = BoardRules.getType(tableScreen.selectedCards);
         if(hint != null)
         {
            tableScreen.selectedIndex = hint[0];
         }
         return;
      }

      if(menuItem == playingMenuButton)
      {
         this.messageButton = new MenuItem(Strings.get("message"), this);
         this.exitButton = new MenuItem(Strings.get("exit"), this);
         Vector vector = new Vector();
         // The in-round menu tests the size of the players vector, not how many seats are
         // occupied.
         if(this.players.size() > 1)
         {
            vector.addElement(this.profileButton);
            vector.addElement(MainMenu.emotionItem);
         }

         vector.addElement(this.messageButton);
         vector.addElement(this.exitButton);
         showMenu(vector, 0);
         return;
      }

      if(menuItem == messageButton)
      {
         new Host().onEnter(1, true);
         return;
      }

      if(menuItem == exitButton)
      {
         TableScreen tableScreen = this;
         // Outside a round, leaving skips the confirmation and runs the yes handler directly.
         if(!this.started)
         {
            tableScreen.exitYesButton.dispatch(new Object[]{tableScreen.exitYesButton, tableScreen});
            return;
         }

         Dialog.showDialog(Strings.get("doYouWantExit"), tableScreen.exitYesButton, null, MainMenu.cancelItem);
         return;
      }

      if(menuItem == optionButton)
      {
         Vector vector;
         (vector = new Vector()).addElement(setMoneyButton);
         vector.addElement(setNumPlayersButton);
         vector.addElement(setPassButton);
         showMenu(vector, 0);
         return;
      }

      if(menuItem == setNumPlayersButton)
      {
         TableScreen tableScreen = this;
         Vector vector;
         (vector = new Vector()).addElement(tableScreen.player4Button);
         vector.addElement(tableScreen.player3Button);
         vector.addElement(tableScreen.soloButton);
         tableScreen.showMenu(vector, 0);
         return;
      }

      if(menuItem == setPassButton)
      {
         MainMenu.createDialogDefault(Strings.get("setPass"), this.okPassButton, MainMenu.cancelItem, 3);
         return;
      }

      if(menuItem == setMoneyButton)
      {
         MainMenu.createDialogDefault(Strings.get("numTienCuoc"), this.okMoneyButton, MainMenu.cancelItem, 1);
         return;
      }

      if(menuItem == kickButton)
      {
         this.showKickMenu();
         return;
      }

      // The three player-count choices send 4, 3 or 2 through sendAction.
      if(menuItem == player4Button)
      {
         PacketSender2.getInstance();
         PacketSender2.sendAction(this.roomId, this.tableIndex, 4);
         return;
      }

      if(menuItem == player3Button)
      {
         PacketSender2.getInstance();
         PacketSender2.sendAction(this.roomId, this.tableIndex, 3);
         return;
      }

      if(menuItem == soloButton)
      {
         PacketSender2.getInstance();
         PacketSender2.sendAction(this.roomId, this.tableIndex, 2);
         return;
      }

      if(menuItem == exitYesButton)
      {
         this.exitBoard();
         return;
      }

      if(menuItem == okMoneyButton)
      {
         // Negative or unparsable input returns without closing the dialog; a valid amount closes
         // it and is sent only when it does not exceed elapsedTime, so with elapsedTime 1000 an
         // input of 1500 shows an alert instead.
         TextListPanel textListPanel = (TextListPanel) GameScreen2.inputDialog;
         try
         {
            int amount;
            if((amount = Integer.parseInt(textListPanel.scrollArea.getText())) < 0)
            {
               return;
            }

            ((GameScreen2)Display2.currentScreen()).closeDialog();
            Item3 account;
            if(amount <= (account = MainMenu.display).elapsedTime)
            {
               GameController.setBet(this.roomId, this.tableIndex, amount);
               return;
            }

            MainMenu.showAlertWait(new StringBuffer().append(Strings.get("banChiCo")).append(MainMenu.display.elapsedLabel).append(Strings.get("setMaxMoney")).toString());
            return;
         }
         catch(Exception e)
         {
            return;
         }
      }

      if(menuItem == okPassButton)
      {
         TextListPanel textListPanel = (TextListPanel) GameScreen2.inputDialog;
         // The password text is sent as typed, and a notice confirms the change.
         GameController.setPassword(this.roomId, this.tableIndex, textListPanel.scrollArea.getText());
         MainMenu.showNotice(Strings.get("setPassed"), true);
      }
      else if(menuItem == boardListButton)
      {
         // If this table screen is not the current one, it switches away before requesting the
         // room's table list.
         if(!Display2.isCurrent(TableScreen.getInstance()))
         {
            this.switchTo((GameScreen2)null);
         }
         MainMenu.showConfirm(Strings.get("gettingBoardList"));
         GameController.requestTableList(this.roomId);
      }
   }
}
