/*
 * Builds small binary command packets and sends each one over a single shared connection. Each
 * sender creates a Packet with a type number (99 or 96), writes a leading byte, a command byte and
 * any payload, passes it to dc.send, and then closes it. dc is only bound by getInstance and is
 * nulled by clears, so getInstance must run before any static send method. An exception while
 * writing the payload is caught, and the packet is still sent with whatever was written before it.
 */
package app.game;

import java.util.Vector;

public final class NetSender {
  /**
   * Connection shared by every send method; it holds GameController.instance as it stood at the
   * last getInstance call.
   */
  private static Connection dc;
  
  private static NetSender instance;
  
  static  {
    Static.regClass(53);
    cinitclone();
  }
  
  private NetSender() {}
  
  public static NetSender getInstance() {
    if (instance == null)
      instance = new NetSender(); 
    // Reassigned on every call, not only when the instance is first created, so dc follows
    // whatever GameController.instance is current.
    dc = GameController.instance;
    return instance;
  }
  
  /**
   * Writes a leading 1 and then commandId into a type-99 packet, giving a two-byte payload.
   */
  private static void sendCommand(int packetType, byte subType, byte commandId) {
    Packet p = new Packet(99);
    try {
      p.output().writeByte(1);
      p.output().writeByte(commandId);
    } catch (Exception e) {}
    dc.send(p);
    p.close();
  }
  
  public static void sendMode(int mode) {
    int b;
    // Maps mode 0, 1 and 2 to command bytes 121, 122 and 123, and any other mode falls back to
    // 121, the same as 0; for example sendMode(2) writes 3, 123, 0, 100.
    switch (mode) {
      case 0:
        b = 121;
        break;
      case 1:
        b = 122;
        break;
      case 2:
        b = 123;
        break;
      default:
        b = 121;
        break;
    } 
    Packet p = new Packet(99);
    try {
      p.output().writeByte(3);
      p.output().writeByte(b);
      p.output().writeByte(0);
      p.output().writeByte(100);
    } catch (Exception e) {}
    dc.send(p);
    p.close();
  }
  
  /**
   * Payload is 3, 94, then the two raw coordinate ints in order, latitude first.
   */
  public static void sendPosition(int latRaw, int lonRaw) {
    Packet p = new Packet(99);
    try {
      p.output().writeByte(3);
      p.output().writeByte(94);
      p.output().writeInt(latRaw);
      p.output().writeInt(lonRaw);
    } catch (Exception e) {}
    dc.send(p);
    p.close();
  }
  
  public static void sendCounter(int counter) {
    Packet p = new Packet(99);
    try {
      p.output().writeByte(1);
      p.output().writeByte(96);
      p.output().writeInt(counter);
    } catch (Exception e) {}
    dc.send(p);
    p.close();
  }
  
  public static void sendReset() {
    Packet p = new Packet(99);
    try {
      p.output().writeByte(1);
      p.output().writeByte(120);
    } catch (Exception e) {}
    dc.send(p);
    p.close();
  }
  
  /**
   * Uses packet type 96 with the prefix 10, 1, the int a, and then b written as a byte.
   */
  public static void sendPair(int a, int b) {
    Packet p = new Packet(96);
    try {
      p.output().writeByte(10);
      p.output().writeByte(1);
      p.output().writeInt(a);
      p.output().writeByte(b);
    } catch (Exception e) {}
    dc.send(p);
    p.close();
  }
  
  public static void sendIndex(int idx) {
    Packet p = new Packet(96);
    try {
      p.output().writeByte(10);
      p.output().writeByte(2);
      p.output().writeInt(idx);
    } catch (Exception e) {}
    dc.send(p);
    p.close();
  }
  
  public final void sendQuit() { sendCommand(99, (byte)1, (byte)93); }
  
  /**
   * There is no count prefix, so the number of cells follows only from the packet length; each
   * cell writes index and level, plus slot only when index is 84 or 85. For example, cells with
   * indexes 84 and 3 give three ints followed by two ints.
   */
  public static void sendItems(Vector slots) {
    Packet p = new Packet(99);
    try {
      p.output().writeByte(2);
      for (int i = 0; i < slots.size(); i++) {
        GridCell s = (GridCell)slots.elementAt(i);
        p.output().writeInt(s.index);
        p.output().writeInt(s.level);
        if (s.index == 84 || s.index == 85)
          p.output().writeInt(s.slot); 
      } 
    } catch (Exception e) {}
    dc.send(p);
    p.close();
  }
  
  public final void sendCancel() { sendCommand(99, (byte)1, (byte)94); }
  
  public static void cinitclone() {}
  
  /**
   * Resets both statics, so the next getInstance builds a fresh instance and rebinds dc.
   */
  public static void clears() {
    instance = null;
    dc = null;
  }
}
