package app.game;

//Sends various game actions over connection as byte-encoded network packets.
public final class NetworkSender {

    private static NetworkSender instance;
    private static Connection connection;

    static {
        Static.regClass(43);
        cinitclone();
    }

    private NetworkSender() {}

    /**
     * connection is copied from GameController the first time it is non-null. Later changes there
     * are picked up only after clears.
     */
    public static NetworkSender getInstance() {
        if (instance == null) {
            instance = new NetworkSender();
        }

        if (NetworkSender.connection == null) {
            NetworkSender.connection = GameController.connection;
        }

        return instance;
    }

    /**
     * Every packet from here has type 98 and a two-byte body.
     */
    private static void sendBytes(int p_code1, byte p_code2, byte p_code3) {
        Packet temp_packet = new Packet(98); //temp
        try {
            // Write errors are swallowed; the packet is still sent with whatever was written.
            temp_packet.output().writeByte(p_code2); //write a signed byte
            temp_packet.output().writeByte(p_code3); //write a signed byte
        } catch (Exception e) {
        }
        // connection must be set; the static senders rely on getInstance having run first.
        connection.send(temp_packet); //send message on another side
        temp_packet.close();
    }

    public final void sendCode120() {
            sendBytes(98, (byte)18, (byte)120);
    }

    public final void sendCode92() {
        sendBytes(98, (byte)18, (byte)92);
    }

    public static void sendSettings() {

        Packet temp_packet = new Packet(98); //temp byte [action]

        try {
            temp_packet.output().writeByte(15); //write a signed byte
            temp_packet.output().writeByte(120); //write a signed byte
            temp_packet.output().writeByte(0); //write a signed byte
            temp_packet.output().writeByte(100); //write a signed byte
        } catch (Exception e) {
        }
        connection.send(temp_packet);
        temp_packet.close();
    }

    public static void sendPosition(int p_num1, int p_num2) {
        Packet temp = new Packet(98); //temp byte [action]
        try {
            // Body: 18, 93, then the two ints.
            temp.output().writeByte(18);
            temp.output().writeByte(93);
            temp.output().writeInt(p_num1);
            temp.output().writeInt(p_num2);
        } catch (Exception e) {
        }
        connection.send(temp); //send message on another side
        temp.close(); //close temp object
    }

    public final void sendStart() {
        sendBytes(98, (byte)7, (byte)1);
    }

    public static void sendArray(int p_num, int[] p_array) {

        Packet temp = new Packet(98); //temp object [message]
        int i = 0; //temp [position array]

        try {
            // Body: 15, 91, p_num, the array length, then each element. An empty array sends the
            // header and a length of 0.
            temp.output().writeByte(15); //write a signed byte
            temp.output().writeByte(91); //write a signed byte
            temp.output().writeInt(p_num); //write an integer
            temp.output().writeInt(p_array.length); //write an integer [array lenght]

            //fill the array
            for (i = 0; i < p_array.length; i++)
                temp.output().writeInt(p_array[i]); //write an integer [array]
        }
        catch (Exception e) {
        }
        connection.send(temp); //send message on another side
        temp.close(); //close message
    }

    public final void sendMode(byte p_num) {
        sendBytes(98, (byte)7, p_num);
    }

    public final void sendStop() {
        sendBytes(98, (byte)7, (byte)2);
    }

    public final void sendValue(int p_num){
        Packet temp = new Packet(98); //temp
        try {
            // Body: tag byte 5 followed by the int value.
            temp.output().writeByte(5); //byte flag
            temp.output().writeInt(p_num); //value
        }
        catch (Exception e) {
        }
        connection.send(temp); //send packet
        temp.close(); //close the temp
    }

    public static void cinitclone() {}

    /**
     * The next getInstance creates a new instance and fetches the connection again.
     */
    public static void clears() {
        instance = null;
        connection = null;
    }
}
