/*
 * Decodes game-room messages. onResult reads a leading code byte, reads that message's fields in a
 * fixed wire order, and hands the decoded values to one method of the RoomEventHandler held in
 * session. Each case must consume its fields in exactly that order, because moving any read shifts
 * every later field. Any exception thrown while reading or dispatching is caught and discarded, so
 * a message that fails part way through reaches no session method. The static initializer
 * registers the class with Static under 11 and builds one instance.
 */
package app.game;

import java.util.Vector;

public final class MessageHandler implements ResultCallback {
   static {
      Static.regClass(11);
      initInstance();
   }

   public static void initInstance() {
      new MessageHandler();
   }

   public static void clearAll() {
   }

   /**
    * Receives every decoded message; each MessageHandler owns its own RoomEventHandler.
    */
   private RoomEventHandler session = new RoomEventHandler();

   public final void onResult(Packet packet) {
      try {
         int first;
         int second;
         int third;
         int fourth;
         int index;
         String text;
         ServerEntry entry;
         Vector entries;
         byte[] data;
         // The first byte picks the message kind; codes not listed here, such as 10 or 13, reach
         // the empty default and are ignored.
         switch(packet.input().readByte()) {
         case 8:
            first = packet.input().readInt();
            second = packet.input().readInt();
            third = packet.input().readInt();
            fourth = packet.input().readInt();
            // Seat entries follow the four header ints until the stream has no bytes left; each
            // pass reads one entry and appends it only after its fields are filled.
            for(entries = new Vector(); packet.input().available() > 0; entries.addElement(entry)) {
               (entry = new ServerEntry()).id = packet.input().readInt();
               // an id of -1 marks an empty seat
               if (entry.id == -1) {
                  entry.setName("");
               } else {
                  entry.setName(packet.input().readUTF());
                  entry.setCost(packet.input().readLong());
                  entry.slot = packet.input().readShort();
                  entry.setLevel(packet.input().readInt());
                  entry.ready = packet.input().readBoolean();
                  // When this seat's id equals the display's score value, the display takes this
                  // entry's weight and elapsed values.
                  if (entry.id == MainMenu.display.score) {
                     MainMenu.display.setWeight(entry.weight);
                     MainMenu.display.setElapsedTime(entry.elapsed);
                  }
               }
            }

            this.session.onPlayersUpdate(first, second, third, fourth, entries);
            return;
         case 9:
            first = packet.input().readInt();
            second = packet.input().readInt();
            third = packet.input().readInt();
            // The text is read after the third int, but it is passed to onPlayerMessage before it.
            text = packet.input().readUTF();
            this.session.onPlayerMessage(first, second, text, third);
            return;
         case 11:
            first = packet.input().readInt();
            second = packet.input().readInt();
            third = packet.input().readInt();
            this.session.onPlayerKicked(first, second, third);
            return;
         case 12:
            entry = new ServerEntry();
            first = packet.input().readInt();
            entry.id = packet.input().readInt();
            entry.setName(packet.input().readUTF());
            entry.setCost(packet.input().readLong());
            entry.slot = packet.input().readShort();
            entry.setLevel(packet.input().readInt());
            // A seat reported this way always starts not ready, with state -1.
            entry.ready = false;
            entry.state = -1;

            this.session.onSeatUpdate(first, entry);
            return;
         case 14:
            first = packet.input().readInt();
            second = packet.input().readInt();
            this.session.onRoundReset(first, second);
            return;
         case 16:
            first = packet.input().readInt();
            boolean ready = packet.input().readBoolean();
            this.session.onReadyChanged(first, ready);
            return;
         case 19:
            first = packet.input().readInt();
            second = packet.input().readInt();
            third = packet.input().readInt();
            this.session.onTurnChanged(first, second, third);
            return;
         case 20:
            first = packet.input().readInt();
            second = packet.input().readInt();
            byte mode = packet.input().readByte();
            entries = new Vector();

            // Exactly 13 card bytes follow; each becomes a Card, kept in read order.
            for(index = 0; index < 13; ++index) {
               byte cardValue = packet.input().readByte();
               entries.addElement(new Card(cardValue));
            }

            third = packet.input().readInt();

            // The first two ints are passed in swapped order: second, then first.
            this.session.onGameStarted(second, first, entries, third, mode);
            return;
         case 21:
            first = packet.input().readInt();
            second = packet.input().readInt();
            third = packet.input().readInt();
            // The length is a signed byte, so from 0 to 127 bytes can follow. A byte of 0x80 reads
            // as -128, the allocation throws, and the outer catch drops the message.
            data = new byte[packet.input().readByte()];

            for(index = 0; index < data.length; ++index) {
               data[index] = packet.input().readByte();
            }

            fourth = packet.input().readInt();

            this.session.onDataReceived(first, second, third, data, fourth);
            return;
         case 49:
            first = packet.input().readInt();
            second = packet.input().readInt();
            third = packet.input().readInt();
            fourth = packet.input().readInt();
            boolean flag = packet.input().readBoolean();
            this.session.onNextTurn(first, second, third, fourth, flag);
            return;
         case 50:
            // Two leading ints are consumed and discarded.
            packet.input().readInt();
            packet.input().readInt();
            // If bytes remain, they hold an id and a byte-length-prefixed blob. Without them,
            // onJoined receives -1 and null.
            if (packet.input().available() > 0) {
               first = packet.input().readInt();
               data = new byte[packet.input().readByte()];

               for(index = 0; index < data.length; ++index) {
                  data[index] = packet.input().readByte();
               }

               this.session.onJoined(first, data);
            } else {
               this.session.onJoined(-1, (byte[])null);
            }

            return;
         case 51:
            first = packet.input().readInt();
            second = packet.input().readInt();
            third = packet.input().readInt();
            byte kind = packet.input().readByte();
            fourth = packet.input().readInt();
            int fifth = packet.input().readInt();
            this.session.onMoveMade(first, second, third, kind, fourth, fifth);
            return;
         case 52:
            first = packet.input().readInt();
            second = packet.input().readInt();
            third = packet.input().readInt();
            fourth = packet.input().readInt();
            text = packet.input().readUTF();
            this.session.onScoreChanged(first, second, third, fourth, text);
            return;
         case 53:
            first = packet.input().readInt();
            second = packet.input().readInt();
            FinishInfo info = new FinishInfo();
            info.result = packet.input().readInt();
            info.data = new byte[13];

            // A short read of the 13 bytes does not drop the message: data becomes null, and
            // onForceFinish still runs with the result already read.
            try {
               for(index = 0; index < 13; ++index) {
                  info.data[index] = packet.input().readByte();
               }
            } catch (Exception readError) {
               info.data = null;
            }

            this.session.onForceFinish(first, second, info);
            return;
         case 54:
            first = packet.input().readInt();
            second = packet.input().readInt();
            text = packet.input().readUTF();
            // Falls into the empty default, which has the same effect as returning.
            this.session.onChatMessage(first, second, text);
         default:
         }
      } catch (Exception e) {
      }
   }
}
