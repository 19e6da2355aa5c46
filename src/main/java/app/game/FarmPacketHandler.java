/*
 * Decodes incoming farm packets and applies them to the shared GameContext. handleMessage reads a
 * group byte, then a subcode byte, then reads fields in the exact order and widths the sender
 * writes them. Group 1 covers farm removal, updates, plots and whole-farm loads; group 2 is a
 * single log entry; group 3 is list data via handleListMessage; group 5 is a dialog. readFarmOf
 * and subcode 120 parse the same player-and-task layout, but they differ in how each task object
 * is built and in which context setter receives the result. Read failures end handling of that
 * packet silently.
 */
package app.game;

import java.io.IOException;
import java.util.Vector;

public final class FarmPacketHandler {
   /**
    * Receives every decoded update; its lobby, player and target fields also decide whether a log
    * entry is kept.
    */
   private GameContext farm;

   public FarmPacketHandler(GameContext farm) {
      this.farm = farm;
   }

   public final void handleMessage(Packet packet) {
      // Starts at 0, so a failed first read falls through to the default branch and the packet is
      // ignored.
      byte group = 0;

      try {
         group = packet.input().readByte();
      } catch (IOException e) {
      }

      switch(group) {
      case 1:
         // Every path in this try returns, so control never falls through into group 2 despite the
         // missing break.
         try {
            switch(packet.input().readByte()) {
            case 92:
               int removedId = packet.input().readInt();
               this.farm.removeFarm(removedId);
               return;
            case 93:
               int updatedId = packet.input().readInt();
               this.farm.updateFarm(updatedId);
               return;
            case 94:
               int plotId = packet.input().readInt();
               int plotValue = packet.input().readInt();
               this.farm.updatePlot(plotId, plotValue);
               return;
            case 96:
               this.readFarmOf(packet);
               return;
            // Uses the same player-and-task layout as readFarmOf, but each task's leading type
            // byte is discarded and a plain TimedTask is built. The result is handed to
            // setFarmData.
            case 120:
               PlayerInfo2 info;
               (info = new PlayerInfo2()).level = packet.input().readInt();
               info.name = packet.input().readUTF();
               info.money = packet.input().readInt();
               info.wins = packet.input().readInt();
               info.losses = packet.input().readInt();
               info.lastSeen = packet.input().readLong();
               // score travels as an int but is narrowed to short, keeping only the low 16 bits;
               // for example, 70000 becomes 4464.
               info.score = (short)packet.input().readInt();
               // The count is a signed byte, so a value read as negative makes the loop run zero
               // times.
               byte taskCount = packet.input().readByte();
               Vector tasks = new Vector();

               for(int i = 0; i < taskCount; ++i) {
                  packet.input().readByte();
                  TimedTask task;
                  (task = new TimedTask()).endTime = packet.input().readLong();
                  // This int is skipped, but it must still be read so the following fields line up
                  // with the sender's order.
                  packet.input().readInt();
                  task.score = packet.input().readInt();
                  task.bonus = packet.input().readInt();
                  task.label = packet.input().readUTF();
                  task.kind = packet.input().readByte();
                  task.tier = packet.input().readByte();
                  task.stars = packet.input().readByte();
                  task.quality = packet.input().readByte();
                  task.level = packet.input().readInt();
                  task.power = packet.input().readByte();
                  task.speed = packet.input().readByte();
                  task.value = packet.input().readInt();
                  task.slot = packet.input().readByte();
                  task.cost = packet.input().readInt();
                  task.maxValue = packet.input().readInt();
                  task.mode = packet.input().readByte();
                  task.state = packet.input().readByte();
                  // Progress is reset and startTime is stamped with the local clock before
                  // updateProgress is called for each new task.
                  task.progress = 0;
                  task.startTime = System.currentTimeMillis();
                  task.updateProgress();
                  tasks.addElement(task);
               }

               this.farm.setFarmData(info, tasks);
               return;
            default:
               return;
            }
         } catch (IOException e) {
            return;
         }
      case 2:
         try {
            switch(packet.input().readByte()) {
            // The log entry header is read first, so the owner can be checked before the task body
            // is parsed.
            case 80:
               byte entryType = packet.input().readByte();
               long entryTime = packet.input().readLong();
               int ownerId = packet.input().readInt();
               // Ignore entries for a farm other than the one being shown
               if (this.farm.lobby.active) {
                  if (this.farm.player.id != ownerId) {
                     return;
                  }
               } else if (this.farm.target.id != ownerId) {
                  return;
               }

               TimedTask task;
               (task = new TimedTask()).score = packet.input().readInt();
               task.bonus = packet.input().readInt();
               task.label = packet.input().readUTF();
               task.kind = packet.input().readByte();
               task.tier = packet.input().readByte();
               task.stars = packet.input().readByte();
               task.quality = packet.input().readByte();
               task.level = packet.input().readInt();
               task.power = packet.input().readByte();
               task.speed = packet.input().readByte();
               task.value = packet.input().readInt();
               task.slot = packet.input().readByte();
               task.cost = packet.input().readInt();
               task.maxValue = packet.input().readInt();
               task.mode = packet.input().readByte();
               task.state = packet.input().readByte();
               String text = packet.input().readUTF();
               this.farm.addEntry(entryType, entryTime, task, text);
               return;
            default:
               return;
            }
         } catch (Exception e) {
            return;
         }
      case 3:
         handleListMessage(packet);
         return;
      // Group 4 shares the default branch and is ignored.
      case 4:
      default:
         return;
      case 5:
         try {
            switch(packet.input().readByte()) {
            case 0:
               // A leading int is read and discarded before the title and message.
               packet.input().readInt();
               String title = packet.input().readUTF();
               String message = packet.input().readUTF();
               byte dialogType = packet.input().readByte();
               this.farm.showDialogText(dialogType, title, message);
               return;
            default:
               return;
            }
         } catch (IOException e) {
            return;
         }
      }
   }

   /**
    * Loads another player's farm for display. A level of -1 marks a missing farm: the current
    * screen is switched to the home screen, an info message is shown, and nothing more is read.
    * Otherwise each task's first byte selects the object created by lobby.createStats. Its fields
    * are then filled in the same order as subcode 120, and the result goes to setFarmPlots.
    */
   private void readFarmOf(Packet packet) throws IOException {
      PlayerInfo2 info;
      (info = new PlayerInfo2()).level = packet.input().readInt();
      if (info.level == -1) {
         ((GameScreen2)Display2.getCurrent()).show(this.farm.homeScreen);
         MainMenu.showInfo("Không tìm thấy nông trại của người chơi này");
      } else {
         info.name = packet.input().readUTF();
         info.money = packet.input().readInt();
         info.wins = packet.input().readInt();
         info.losses = packet.input().readInt();
         info.lastSeen = packet.input().readLong();
         info.score = (short)packet.input().readInt();
         byte taskCount = packet.input().readByte();
         Vector tasks = new Vector();

         for(int i = 0; i < taskCount; ++i) {
            byte statsType = packet.input().readByte();
            TimedTask task;
            (task = this.farm.lobby.createStats(statsType)).endTime = packet.input().readLong();
            packet.input().readInt();
            task.score = packet.input().readInt();
            task.bonus = packet.input().readInt();
            task.label = packet.input().readUTF();
            task.kind = packet.input().readByte();
            task.tier = packet.input().readByte();
            task.stars = packet.input().readByte();
            task.quality = packet.input().readByte();
            task.level = packet.input().readInt();
            task.power = packet.input().readByte();
            task.speed = packet.input().readByte();
            task.value = packet.input().readInt();
            task.slot = packet.input().readByte();
            task.cost = packet.input().readInt();
            task.maxValue = packet.input().readInt();
            task.mode = packet.input().readByte();
            task.state = packet.input().readByte();
            task.progress = 0;
            task.startTime = System.currentTimeMillis();
            task.updateProgress();
            tasks.addElement(task);
         }

         this.farm.setFarmPlots(info, tasks);
      }
   }

   /**
    * Handles group 3. Subcode 94 sets or clears a sprite. Subcodes 121 and 122 read identical
    * LandItem records for setLandItems and setLandItemsAlt respectively. Subcode 123 reads
    * LabeledItem records for setLabels. Counts are ints, so a zero or negative count yields an
    * empty Vector.
    */
   private void handleListMessage(Packet packet) {
      try {
         int count;
         Vector items;
         switch(packet.input().readByte()) {
         case 94:
            boolean hasSprite = packet.input().readBoolean();
            // When the flag is false no sprite fields follow, so setSprite gets null and 0.
            if (hasSprite) {
               ImageSprite sprite;
               (sprite = new ImageSprite()).imageIndex = packet.input().readInt();
               sprite.label = packet.input().readUTF();
               sprite.imageMode = packet.input().readInt();
               int spriteValue = packet.input().readInt();
               this.farm.setSprite(hasSprite, sprite, spriteValue);
               return;
            }

            this.farm.setSprite(hasSprite, null, 0);
            return;
         case 121:
            count = packet.input().readInt();
            items = new Vector();

            for(int i = 0; i < count; ++i) {
               LandItem item;
               (item = new LandItem()).id = packet.input().readInt();
               item.title = packet.input().readUTF();
               item.rank = packet.input().readInt();
               item.flags = packet.input().readByte();
               item.extra = packet.input().readInt();
               item.packedCount = packet.input().readInt();
               item.tag = packet.input().readByte();
               item.valueC = packet.input().readInt();
               item.valueD = packet.input().readInt();
               item.packedA = packet.input().readInt();
               item.packedB = packet.input().readInt();
               // unpackBytes runs only after every field, including packedA and packedB, has been
               // read.
               item.unpackBytes();
               items.addElement(item);
            }

            this.farm.setLandItems(items);
            return;
         case 122:
            count = packet.input().readInt();
            items = new Vector();

            for(int i = 0; i < count; ++i) {
               LandItem item;
               (item = new LandItem()).id = packet.input().readInt();
               item.title = packet.input().readUTF();
               item.rank = packet.input().readInt();
               item.flags = packet.input().readByte();
               item.extra = packet.input().readInt();
               item.packedCount = packet.input().readInt();
               item.tag = packet.input().readByte();
               item.valueC = packet.input().readInt();
               item.valueD = packet.input().readInt();
               item.packedA = packet.input().readInt();
               item.packedB = packet.input().readInt();
               item.unpackBytes();
               items.addElement(item);
            }

            this.farm.setLandItemsAlt(items);
            return;
         case 123:
            count = packet.input().readInt();
            items = new Vector();

            for(int i = 0; i < count; ++i) {
               LabeledItem item;
               (item = new LabeledItem()).id = packet.input().readInt();
               item.title = packet.input().readUTF();
               item.rank = packet.input().readInt();
               item.flags = packet.input().readByte();
               item.extra = packet.input().readInt();
               // This int is read and discarded between extra and text.
               packet.input().readInt();
               item.text = packet.input().readUTF();
               items.addElement(item);
            }

            this.farm.setLabels(items);
            return;
         default:
            return;
         }
      } catch (IOException e) {
         return;
      }
   }
}
