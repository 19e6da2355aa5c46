/*
 * Routes farm-game packets by packet.type. Type 96 carries image blobs stored through Resources.
 * Type 98 carries a code byte that selects session, player-list, info and room messages; these are
 * decoded here and applied to gameState. Type 99 is handed whole to FarmPacketHandler, which the
 * constructor builds around the same FarmController, so both paths update one shared state. Fields
 * are read strictly in wire order, and each FarmController call comes after its reads, so an
 * IOException from a truncated message is dropped before anything from that message is applied.
 */
package app.game;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

public final class PacketDispatcher implements ResultCallback {

   private FarmPacketHandler updateHandler;
   public FarmController gameState = new FarmController();

   public PacketDispatcher() {
      // Because the handler is built around gameState, type 99 updates and the updates decoded
      // here land in one controller.
      this.updateHandler = new FarmPacketHandler(this.gameState);
   }

   public final void onResult(Packet packet) {
      switch(packet.type) {
      case 96:
         try {
            // The second byte is read before the kind is checked, so it is consumed even when the
            // kind is not 10.
            byte kind = packet.input().readByte();
            byte subType = packet.input().readByte();
            switch(kind) {
            case 10:
               this.dispatchSub(packet, subType);
               return;
            default:
               return;
            }
         } catch (IOException e) {
            return;
         }
      case 98:
         try {
            switch(packet.input().readByte()) {
            case 5:
               // A leading int is skipped before the name.
               packet.input().readInt();
               String name = packet.input().readUTF();
               int first = packet.input().readInt();
               int second = packet.input().readInt();
               int third = packet.input().readInt();
               DataInputStream stream = packet.input();
               Vector entries = new Vector();

               // the remaining entries are read past but their values are not kept
               while(packet.input().available() > 0) {
                  Blank entry = new Blank();
                  stream.readInt();
                  stream.readInt();
                  stream.readUTF();
                  stream.readInt();
                  stream.readInt();
                  stream.readInt();
                  entries.addElement(entry);
               }

               this.gameState.onSessionUpdate(name, first, second, third);
               return;
            case 7:
               // A second code byte picks the list operation; codes 90 and 91 share the
               // full-record format.
               switch(packet.input().readByte()) {
               case 1:
                  this.handleListReplace(packet);
                  return;
               case 2:
                  this.handleListAdd(packet);
                  return;
               case 90:
               case 91:
                  this.handleListSet(packet);
                  return;
               default:
                  return;
               }
            case 15:
               this.handleInfo(packet);
               return;
            case 18:
               this.handleRoomUpdate(packet);
               return;
            default:
               return;
            }
         } catch (IOException e) {
            return;
         }
      case 99:
         // The handler reads the packet itself; control then falls into the empty default and the
         // call ends.
         this.updateHandler.handleMessage(packet);
      default:
      }
   }

   private void handleInfo(Packet packet) {
      try {
         switch(packet.input().readByte()) {
         case 91:
            this.gameState.setStatus(packet.input().readUTF());
            return;
         case 120:
            Vector sprites = new Vector();
            int count;
            // The count is checked against the bytes left before any sprite is built; values[i]
            // keeps the int read after sprite i.
            int[] values = new int[count = readLength(packet)];

            for(int i = 0; i < count; ++i) {
               ImageSprite sprite = new ImageSprite();
               sprite.imageIndex = packet.input().readInt();
               sprite.label = packet.input().readUTF();
               sprite.imageMode = packet.input().readByte();
               int value = packet.input().readInt();
               sprites.addElement(sprite);
               values[i] = value;
            }

            this.gameState.setItems(sprites, values);
            return;
         default:
         }
      } catch (IOException e) {
      }
   }

   public final void dispatchSub(Packet packet, int subType) throws IOException {
      switch(subType) {
      case 1:
         // Java evaluates arguments left to right, so the wire order is an int, then a byte, then
         // the length-prefixed bytes.
         Resources.storePlantImage(packet.input().readInt(), packet.input().readByte(), readByteArray(packet));
         return;
      case 2:
         Resources.storeIcon(packet.input().readInt(), readByteArray(packet));
      default:
      }
   }

   // reads an int length followed by that many bytes
   private static byte[] readByteArray(Packet packet) throws IOException {
      byte[] bytes = new byte[readLength(packet)];
      packet.input().read(bytes);
      return bytes;
   }

   // reads an int length that must fit within the bytes left in the packet
   private static int readLength(Packet packet) throws IOException {
      int length = packet.input().readInt();
      // Bounding the length by the bytes left stops a bad count from allocating a huge array. For
      // example, a length of 10 with 6 bytes available throws, while 6 is accepted.
      if (length < 0 || length > packet.input().available()) {
         throw new IOException("invalid length: " + length);
      }
      return length;
   }

   private void handleRoomUpdate(Packet packet) {
      try {
         switch(packet.input().readByte()) {
         case 92:
            this.gameState.removeRoom(packet.input().readInt());
            return;
         case 93:
            // The three reads run left to right, so they map to updateRoom's parameters in wire
            // order.
            this.gameState.updateRoom(packet.input().readInt(), packet.input().readInt(), packet.input().readInt());
            return;
         case 120:
            Vector items = new Vector();
            int count = packet.input().readInt();

            for(int i = 0; i < count; ++i) {
               LandItem item;
               (item = new LandItem()).itemId = packet.input().readInt();
               item.itemName = packet.input().readUTF();
               item.valueE = packet.input().readInt();
               item.valueC = packet.input().readInt();
               // Every item decoded here is tagged with kind 1.
               item.itemKind = 1;
               items.addElement(item);
            }

            this.gameState.updateItems(items);
            return;
         default:
         }
      } catch (IOException e) {
      }
   }

   private void handleListAdd(Packet packet) throws IOException {
      // Each record is an int level, a UTF name and an int score. The score is cast to short, so
      // 70000 becomes 4464.
      int count = packet.input().readInt();
      Vector players = new Vector();

      for(int i = 0; i < count; ++i) {
         PlayerInfo2 player;
         (player = new PlayerInfo2()).level = packet.input().readInt();
         player.name = packet.input().readUTF();
         player.score = (short)packet.input().readInt();
         players.addElement(player);
      }

      // Add and replace read identical records and differ only in the FarmController method they
      // call.
      this.gameState.setPlayers(players);
   }

   private void handleListReplace(Packet packet) throws IOException {
      int count = packet.input().readInt();
      Vector players = new Vector();

      for(int i = 0; i < count; ++i) {
         PlayerInfo2 player;
         (player = new PlayerInfo2()).level = packet.input().readInt();
         player.name = packet.input().readUTF();
         player.score = (short)packet.input().readInt();
         players.addElement(player);
      }

      this.gameState.replacePlayers(players);
   }

   /**
    * Full records hold an int level, a UTF name, a long lastSeen, an int money and an int score,
    * which is kept without the short cast.
    */
   private void handleListSet(Packet packet) throws IOException {
      int count = packet.input().readInt();
      Vector players;
      (players = new Vector()).removeAllElements();

      for(int i = 0; i < count; ++i) {
         PlayerInfo2 player;
         (player = new PlayerInfo2()).level = packet.input().readInt();
         player.name = packet.input().readUTF();
         player.lastSeen = packet.input().readLong();
         player.money = packet.input().readInt();
         player.score = packet.input().readInt();
         players.addElement(player);
      }

      this.gameState.updatePlayers(players);
   }

   /**
    * Reads five ints and three longs, then passes the ints and the first two longs to setStats; if
    * any read fails, setStats is not called.
    */
   public final void handleStats(Packet packet) {
      try {
         int first = packet.input().readInt();
         int second = packet.input().readInt();
         int third = packet.input().readInt();
         int fourth = packet.input().readInt();
         int fifth = packet.input().readInt();
         long firstLong = packet.input().readLong();
         long secondLong = packet.input().readLong();
         // the third long is skipped
         packet.input().readLong();
         this.gameState.setStats(first, second, third, fourth, fifth, firstLong, secondLong);
      } catch (IOException e) {
      }
   }
}
