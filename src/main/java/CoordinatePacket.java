
/**
 * ImageTile subtype that carries packet fields (count, flag, sequence, length, checksum) and a raw
 * x/y pair. splitCoordinates fills six byte fields from that pair.
 */
public final class CoordinatePacket extends ImageTile {

    public int count;
    public byte flag;
    public int sequence;
    public int length;
    public int rawX;
    public int rawY;
    public byte xByte3;
    public byte xByte0;
    public byte xByte1;
    public byte yByte0;
    public byte yByte1;
    public byte yByte3;
    public int checksum;

    /**
     * Each coordinate goes through Packet.encodeTime as a long, and elements 0, 1 and 3 of the
     * returned array are kept. Element 2 is not stored, and an array shorter than four throws
     * ArrayIndexOutOfBoundsException.
     */
    public final void splitCoordinates() {
        byte[] xBytes = Packet.encodeTime((long) this.rawX);
        this.xByte0 = xBytes[0];
        this.xByte1 = xBytes[1];
        this.xByte3 = xBytes[3];
        byte[] yBytes = Packet.encodeTime((long) this.rawY);
        this.yByte0 = yBytes[0];
        this.yByte1 = yBytes[1];
        this.yByte3 = yBytes[3];
    }

}
