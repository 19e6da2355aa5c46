/*
 * A sprite holding the packed ints packedA and packedB. unpackBytes runs each through
 * Packet.encodeTime and keeps bytes 0, 1 and 3 of the result. It must be called again after either
 * int changes, or the byte fields will be out of date.
 */
package app.game;

public final class LandItem extends ImageSprite {
	public byte tag;
	public int packedA;
	public int packedB;
	public int packedCount;
	public int valueC;
	public int valueD;
	public int valueE;
	public byte packedA0;
	public byte packedA1;
	public byte packedA3;
	public byte packedB0;
	public byte packedB1;
	public byte packedB3;
	
	public final void unpackBytes() {
		byte[] bytes = Packet.encodeTime(packedA);
		packedA0 = bytes[0];
		packedA1 = bytes[1];
		packedA3 = bytes[3];
		
		bytes = Packet.encodeTime(packedB);
		packedB0 = bytes[0];
		packedB1 = bytes[1];
		packedB3 = bytes[3];
	}
}
