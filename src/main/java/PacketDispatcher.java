import java.io.IOException;
import java.util.Vector;

public final class PacketDispatcher
{

    private GameContext game;

    public PacketDispatcher(GameContext gamecontext)
    {
        game = gamecontext;
    }

    public final void handlePacket(Packet packet)
    {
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
                        itemdata.id = packet.getInput().readInt();
                        itemdata.name = packet.getInput().readUTF();
                        itemdata.width = packet.getInput().readInt();
                        itemdata.height = packet.getInput().readInt();
                        itemdata.level = packet.getInput().readInt();
                        itemdata.timestamp = packet.getInput().readLong();
                        itemdata.minValue = (short) packet.getInput().readInt();
                        byte size = packet.getInput().readByte();
                        Vector<PlayerStats> list = new Vector<PlayerStats>();
                        for (int k = 0; k < size; k++) {
                            packet.getInput().readByte();
                            PlayerStats item = new PlayerStats();
                            item.lastSeen = packet.getInput().readLong();
                            packet.getInput().readInt();
                            item.score = packet.getInput().readInt();
                            item.wins = packet.getInput().readInt();
                            item.name = packet.getInput().readUTF();
                            item.ageGroup = packet.getInput().readByte();
                            item.kind = packet.getInput().readByte();
                            item.tier = packet.getInput().readByte();
                            item.region = packet.getInput().readByte();
                            item.level = packet.getInput().readInt();
                            item.icon = packet.getInput().readByte();
                            item.badge = packet.getInput().readByte();
                            item.coins = packet.getInput().readInt();
                            item.mood = packet.getInput().readByte();
                            item.xp = packet.getInput().readInt();
                            item.gold = packet.getInput().readInt();
                            item.state = packet.getInput().readByte();
                            item.style = packet.getInput().readByte();
                            item.pending = 0;
                            item.updatedAt = System.currentTimeMillis();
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

            try
            {
                byte byte2 = packet.getInput().readByte();
                switch(byte2)
                {
                case 80: // 'P'
                    byte type = packet.getInput().readByte();
                    long readLong = packet.getInput().readLong();
                    int readInt = packet.getInput().readInt();

                    if (game.roster.inRoom) {
	                    if (game.currentRoom.id != readInt) {
	                    	return;
	                    }	
                    } else {
                    	if (game.defaultRoom.id != readInt) {
                    		return;
                    	}
                    }
                    PlayerStats picer = new PlayerStats();
                    picer.score = packet.getInput().readInt();
                    picer.wins = packet.getInput().readInt();
                    picer.name = packet.getInput().readUTF();
                    picer.ageGroup = packet.getInput().readByte();
                    picer.kind = packet.getInput().readByte();
                    picer.tier = packet.getInput().readByte();
                    picer.region = packet.getInput().readByte();
                    picer.level = packet.getInput().readInt();
                    picer.icon = packet.getInput().readByte();
                    picer.badge = packet.getInput().readByte();
                    picer.coins = packet.getInput().readInt();
                    picer.mood = packet.getInput().readByte();
                    picer.xp = packet.getInput().readInt();
                    picer.gold = packet.getInput().readInt();
                    picer.state = packet.getInput().readByte();
                    picer.style = packet.getInput().readByte();
	                String message = packet.getInput().readUTF();
	                
	                game.handleEvent(type, readLong, picer, message);

                break;
                }
            }
            catch(Exception exception) {}
            break;

		case 3:
            readListPacket(packet);
            break;

        case 5: // '\005'

            try
            {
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

    private void readFarmUpdate(Packet packet)
        throws IOException
    {
        ItemData itemdata = new ItemData();
        itemdata.id = packet.getInput().readInt();
        if(itemdata.id == -1)
        {
            ((BaseScreen)Display2.getCurrentScreen()).hidePanel(game.farmPanel);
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
        Vector<PlayerStats> list = new Vector<PlayerStats>();
        for(int k = 0; k < size; k++)
        {
            byte type = packet.getInput().readByte();
            PlayerStats item = game.roster.create(type);
            item.lastSeen = packet.getInput().readLong();
            packet.getInput().readInt();
            item.score = packet.getInput().readInt();
            item.wins = packet.getInput().readInt();
            item.name = packet.getInput().readUTF();
            item.ageGroup = packet.getInput().readByte();
            item.kind = packet.getInput().readByte();
            item.tier = packet.getInput().readByte();
            item.region = packet.getInput().readByte();
            item.level = packet.getInput().readInt();
            item.icon = packet.getInput().readByte();
            item.badge = packet.getInput().readByte();
            item.coins = packet.getInput().readInt();
            item.mood = packet.getInput().readByte();
            
            item.xp = packet.getInput().readInt();
            item.gold = packet.getInput().readInt();
            item.state = packet.getInput().readByte();
            item.style = packet.getInput().readByte();
            
            item.pending = 0;
            item.updatedAt = System.currentTimeMillis();
            item.update();
            list.addElement(item);
        }

        game.refreshFarm(itemdata, list);
    }

    private void readListPacket( Packet packet){
        try
        {
            int total;
            byte kind = packet.getInput().readByte();
            switch (kind) {
            
            case 94:
            	boolean status = packet.getInput().readBoolean();
                if (status) {
                	ImageTile tile = new ImageTile();
                    tile.id = packet.getInput().readInt();
                    tile.label = packet.getInput().readUTF();
                    tile.kind = packet.getInput().readInt();
                
                    int sum = packet.getInput().readInt();
                    game.showImageMessage(status, tile, sum);
                } else {
                	game.showImageMessage(status, null, 0);
                }
            	
            
            	break;
            case 121: // 'y'
                total = packet.getInput().readInt();
                Vector<CoordinatePacket> listCoordsA = new Vector<CoordinatePacket>();
                for(int k = 0; k < total; k++)
                {
                	CoordinatePacket coords = new CoordinatePacket();
                    coords.id = packet.getInput().readInt();
                    coords.label = packet.getInput().readUTF();
                    coords.score = packet.getInput().readInt();
                    coords.kind = packet.getInput().readByte();
                    coords.value = packet.getInput().readInt();
                    coords.count = packet.getInput().readInt();
                    coords.flag = packet.getInput().readByte();
                    coords.sequence = packet.getInput().readInt();
                    coords.length = packet.getInput().readInt();
                    coords.rawX = packet.getInput().readInt();
                    coords.rawY = packet.getInput().readInt();
                    coords.splitCoordinates();
                    listCoordsA.addElement(coords);
                }
                game.handleCoordsA(listCoordsA);
                break;

            case 122: // 'z'
                total = packet.getInput().readInt();
                Vector<CoordinatePacket> listCoordsB = new Vector<CoordinatePacket>();
                for(int k = 0; k < total; k++)
                {
                	CoordinatePacket coords = new CoordinatePacket();
                    coords.id = packet.getInput().readInt();
                    coords.label = packet.getInput().readUTF();
                    coords.score = packet.getInput().readInt();
                    coords.kind = packet.getInput().readByte();
                    coords.value = packet.getInput().readInt();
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
                Vector<TextItem> listTextItems = new Vector<TextItem>();
                for(int k = 0; k < total; k++)
                {
                	TextItem text = new TextItem();
                    text.id = packet.getInput().readInt();
                    text.label = packet.getInput().readUTF();
                    text.score = packet.getInput().readInt();
                    text.kind = packet.getInput().readByte();
                    text.value = packet.getInput().readInt();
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
