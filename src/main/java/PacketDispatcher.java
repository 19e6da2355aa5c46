/*
 * Decodes incoming server packets and passes the results to the GameContext. The first byte picks
 * a category and a second byte picks the sub-command. Fields are then read in a fixed order from
 * packet.getInput(), so each read sequence must match the sender's layout exactly. An exception
 * ends handling of that packet without any report, and unknown categories or sub-commands are
 * ignored.
 */
import java.io.IOException;
import java.util.Vector;

public final class PacketDispatcher
{

    /**
     * Receives every decoded result; set once in the constructor.
     */
    private GameContext game;

    public PacketDispatcher(GameContext gamecontext)
    {
        game = gamecontext;
    }

    public final void handlePacket(Packet packet)
    {
        // If this first read fails, category stays 0, which matches no case, and the packet is
        // ignored.
        byte category = 0;
        try {
            category = packet.getInput().readByte();
        } catch(IOException ex) {
        }

        switch(category)
        {
        default:
            return;

        case 1: // '\001'
            try
            {
                // 96 reads a whole farm through readFarmUpdate. 92 and 93 each pass one int to
                // removeFarm or updateFarm. 94 reads a value and then a farm code. 120 reads the
                // same farm layout inline and passes it to showFarm, without the -1 code check
                // that readFarmUpdate makes.
                switch (packet.getInput().readByte()) {
					case 96:
						readFarmUpdate(packet);
						break;
					case 92:
						game.removeFarm(packet.getInput().readInt());
						break;
					case 93:
						game.updateFarm(packet.getInput().readInt());
						break;
					case 94:
						int value = packet.getInput().readInt();
						int farmCode = packet.getInput().readInt();
						game.setFarmValue(value, farmCode);
						break;
                    case 120:
                        ItemData itemdata = new ItemData();
                        itemdata.code = packet.getInput().readInt();
                        itemdata.name = packet.getInput().readUTF();
                        itemdata.width = packet.getInput().readInt();
                        itemdata.height = packet.getInput().readInt();
                        itemdata.level = packet.getInput().readInt();
                        itemdata.timestamp = packet.getInput().readLong();
                        // The value is sent as an int but narrowed to short, so values outside
                        // -32768..32767 wrap.
                        itemdata.minValue = (short) packet.getInput().readInt();
                        // The entry count is a signed byte, so a list holds at most 127 entries,
                        // and a negative count reads none.
                        byte size = packet.getInput().readByte();
                        Vector list = new Vector();
                        for (int k = 0; k < size; k++) {
                            // This byte, and the int after endTime, are read only to advance the
                            // stream past fields that are not stored.
                            packet.getInput().readByte();
                            PlayerStats item = new PlayerStats();
                            item.endTime = packet.getInput().readLong();
                            packet.getInput().readInt();
                            item.id = packet.getInput().readInt();
                            item.plantId = packet.getInput().readInt();
                            item.name = packet.getInput().readUTF();
                            item.pests = packet.getInput().readByte();
                            item.weeds = packet.getInput().readByte();
                            item.myPests = packet.getInput().readByte();
                            item.myWeeds = packet.getInput().readByte();
                            item.timerSeconds = packet.getInput().readInt();
                            item.fertilizer = packet.getInput().readByte();
                            item.stolenByMe = packet.getInput().readByte();
                            item.yield = packet.getInput().readInt();
                            item.harvestCount = packet.getInput().readByte();
                            item.duration = packet.getInput().readInt();
                            item.progress = packet.getInput().readInt();
                            item.stolenTotal = packet.getInput().readByte();
                            item.health = packet.getInput().readByte();
                            // Each entry's timer restarts from the current time with zero elapsed
                            // before update() is called.
                            item.elapsedSeconds = 0;
                            item.timerStart = System.currentTimeMillis();
                            item.update();
                            list.addElement(item);
                        }
                        game.showFarm(itemdata, list);
                        break;

                }
            }
            catch(IOException ioexception)
            {
            }
            break;

        case 2: // '\002'

            // This category catches any Exception, not only IOException, so a runtime error while
            // decoding or handling is also dropped.
            try
            {
                byte byte2 = packet.getInput().readByte();
                switch(byte2)
                {
                // Event 80 first reads a type, a long and a player code. The event is dropped
                // unless the code matches the player whose farm is shown: the own player when
                // farm.isOwn, otherwise the visited player. In that case the rest of the packet is
                // left unread.
                case 80: // 'P'
                    byte type = packet.getInput().readByte();
                    long readLong = packet.getInput().readLong();
                    int readInt = packet.getInput().readInt();

                    if (game.farm.isOwn) {
	                    if (game.player.code != readInt) {
	                    	return;
	                    }	
                    } else {
                    	if (game.visitedPlayer.code != readInt) {
                    		return;
                    	}
                    }
                    // Uses the same per-plot field order as the farm lists, without the leading
                    // byte, endTime and the skipped int, and followed by a message string.
                    PlayerStats picer = new PlayerStats();
                    picer.id = packet.getInput().readInt();
                    picer.plantId = packet.getInput().readInt();
                    picer.name = packet.getInput().readUTF();
                    picer.pests = packet.getInput().readByte();
                    picer.weeds = packet.getInput().readByte();
                    picer.myPests = packet.getInput().readByte();
                    picer.myWeeds = packet.getInput().readByte();
                    picer.timerSeconds = packet.getInput().readInt();
                    picer.fertilizer = packet.getInput().readByte();
                    picer.stolenByMe = packet.getInput().readByte();
                    picer.yield = packet.getInput().readInt();
                    picer.harvestCount = packet.getInput().readByte();
                    picer.duration = packet.getInput().readInt();
                    picer.progress = packet.getInput().readInt();
                    picer.stolenTotal = packet.getInput().readByte();
                    picer.health = packet.getInput().readByte();
	                String message = packet.getInput().readUTF();
	                
	                game.handleEvent(type, readLong, picer, message);

                break;
                }
            }
            catch(Exception exception) {}
            break;

		case 3:
            // readListPacket catches its own IOException.
            readListPacket(packet);
            break;

        case 5: // '\005'

            try
            {
                // Sub-command 0 skips a leading int, then passes a title, a message and a type
                // byte to showServerMessage.
                switch (packet.getInput().readByte()) {
					case 0:
						packet.getInput().readInt();
						String title = packet.getInput().readUTF();
						String message = packet.getInput().readUTF();
						byte messageType = packet.getInput().readByte();
						game.showServerMessage(messageType, title, message);
				
						break;
                }
            }
            catch(IOException ioexception1) { }
            break;
        }
    }

    /**
     * Reads a farm record. A code of -1 means not found: the message panel on the current screen
     * is hidden, a fixed info text is shown, and nothing more is read. Otherwise it reads the
     * header and a byte-counted list of PlayerStats, then calls refreshFarm.
     */
    private void readFarmUpdate(Packet packet)
        throws IOException
    {
        ItemData itemdata = new ItemData();
        itemdata.code = packet.getInput().readInt();
        if(itemdata.code == -1)
        {
            ((BaseScreen)Display2.getCurrentScreen()).hidePanel(game.messageBox);
            GameMenuScreen.showInfo("Kh\u00f4ng t\u00ecm th\u1ea5y n\u00f4ng tr\u1ea1i c\u1ee7a ng\u01b0\u1eddi ch\u01a1i n\u00e0y");
            return;
        }

        itemdata.name = packet.getInput().readUTF();
        itemdata.width = packet.getInput().readInt();
        itemdata.height = packet.getInput().readInt();
        itemdata.level = packet.getInput().readInt();
        itemdata.timestamp = packet.getInput().readLong();
        itemdata.minValue = (short) packet.getInput().readInt();
        byte size = packet.getInput().readByte();
        Vector list = new Vector();
        for(int k = 0; k < size; k++)
        {
            packet.getInput().readByte();
            PlayerStats item = new PlayerStats();
            item.endTime = packet.getInput().readLong();
            packet.getInput().readInt();
            item.id = packet.getInput().readInt();
            item.plantId = packet.getInput().readInt();
            item.name = packet.getInput().readUTF();
            item.pests = packet.getInput().readByte();
            item.weeds = packet.getInput().readByte();
            item.myPests = packet.getInput().readByte();
            item.myWeeds = packet.getInput().readByte();
            item.timerSeconds = packet.getInput().readInt();
            item.fertilizer = packet.getInput().readByte();
            item.stolenByMe = packet.getInput().readByte();
            item.yield = packet.getInput().readInt();
            item.harvestCount = packet.getInput().readByte();
            
            item.duration = packet.getInput().readInt();
            item.progress = packet.getInput().readInt();
            item.stolenTotal = packet.getInput().readByte();
            item.health = packet.getInput().readByte();
            
            item.elapsedSeconds = 0;
            item.timerStart = System.currentTimeMillis();
            item.update();
            list.addElement(item);
        }

        game.refreshFarm(itemdata, list);
    }

    /**
     * Sub-command 94 reads an image message. 121 and 122 read int-counted CoordinatePacket lists
     * with identical layouts, for handleCoordsA and handleCoordsB. 123 reads TextItem records.
     */
    private void readListPacket( Packet packet){
        try
        {
            int total;
            byte kind = packet.getInput().readByte();
            switch (kind) {
            
            case 94:
            	boolean status = packet.getInput().readBoolean();
                // When the flag is false, no more fields are read, and showImageMessage gets a
                // null tile and a sum of 0.
                if (status) {
                	ImageTile tile = new ImageTile();
                    tile.imageId = packet.getInput().readInt();
                    tile.caption = packet.getInput().readUTF();
                    tile.imageStage = packet.getInput().readInt();
                
                    int sum = packet.getInput().readInt();
                    game.showImageMessage(status, tile, sum);
                } else {
                	game.showImageMessage(status, null, 0);
                }
            	
            
            	break;
            case 121: // 'y'
                // The count is a full int. A zero or negative count gives an empty list, which is
                // still passed on.
                total = packet.getInput().readInt();
                Vector listCoordsA = new Vector();
                for(int k = 0; k < total; k++)
                {
                	CoordinatePacket coords = new CoordinatePacket();
                    coords.imageId = packet.getInput().readInt();
                    coords.caption = packet.getInput().readUTF();
                    coords.phase = packet.getInput().readInt();
                    coords.imageStage = packet.getInput().readByte();
                    coords.variant = packet.getInput().readInt();
                    coords.count = packet.getInput().readInt();
                    coords.flag = packet.getInput().readByte();
                    coords.sequence = packet.getInput().readInt();
                    coords.length = packet.getInput().readInt();
                    coords.rawX = packet.getInput().readInt();
                    coords.rawY = packet.getInput().readInt();
                    // Runs once every field, including rawX and rawY, has been filled.
                    coords.splitCoordinates();
                    listCoordsA.addElement(coords);
                }
                game.handleCoordsA(listCoordsA);
                break;

            case 122: // 'z'
                total = packet.getInput().readInt();
                Vector listCoordsB = new Vector();
                for(int k = 0; k < total; k++)
                {
                	CoordinatePacket coords = new CoordinatePacket();
                    coords.imageId = packet.getInput().readInt();
                    coords.caption = packet.getInput().readUTF();
                    coords.phase = packet.getInput().readInt();
                    coords.imageStage = packet.getInput().readByte();
                    coords.variant = packet.getInput().readInt();
                    coords.count = packet.getInput().readInt();
                    coords.flag = packet.getInput().readByte();
                    coords.sequence = packet.getInput().readInt();
                    coords.length = packet.getInput().readInt();
                    coords.rawX = packet.getInput().readInt();
                    coords.rawY = packet.getInput().readInt();
                    coords.splitCoordinates();
                    listCoordsB.addElement(coords);
                }
                game.handleCoordsB(listCoordsB);
                break;
            case 123: 
                total = packet.getInput().readInt();
                Vector listTextItems = new Vector();
                for(int k = 0; k < total; k++)
                {
                	TextItem text = new TextItem();
                    text.imageId = packet.getInput().readInt();
                    text.caption = packet.getInput().readUTF();
                    text.phase = packet.getInput().readInt();
                    text.imageStage = packet.getInput().readByte();
                    text.variant = packet.getInput().readInt();
                    // An int between variant and text is read and not stored.
                    packet.getInput().readInt();
                    text.text = packet.getInput().readUTF();
                    listTextItems.addElement(text);
                }
                game.handleTextItems(listTextItems);
                break;
            
            
            }
            
           
        }
        catch(IOException ioexception) { }
    }

}
