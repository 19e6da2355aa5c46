/*
 * Reads length-prefixed packets from the server connection, decrypts each with the connection's
 * cipher and hands it to the sink. It stops when the connection is no longer flagged connected,
 * when reading throws, or when readPacket returns null.
 */
package app.game;

import java.io.IOException;

public final class MessageReader implements Runnable {
	private final ServerConnection owner;
	MessageReader(ServerConnection connection) { this.owner = connection; }

	public final void run() {
		try {
			while(owner.connected) {
				final Packet packet = readPacket();
				if(packet == null) break;
				
				try {
					// Errors from a handler are swallowed so that one bad packet does not end the
					// loop.
					owner.sink.handlePacket(packet);
				} catch(Exception e) {
				}
			}
		} catch (Exception e) {
		}
		
		// Only a connection still flagged connected is reported lost and then disconnected.
		if(owner.connected) {
			if(owner.sink != null) {
				owner.sink.onConnectionLost();
			}
			owner.disconnect();
		}
	}

	/**
	 * Reads one packet prefixed by a two-byte length.
	 * Returns null at end of stream or for an empty packet.
	 */
	private Packet readPacket() throws IOException {
		byte highByte = (byte) ServerConnection.getInput(owner).read();
		if(highByte == -1) return null;
		// The length is big-endian, so bytes 0x01 0x2C give 300.
		final int length = ((((int) highByte) & 0xff) << 8) | (((int) ((byte) ServerConnection.getInput(owner).read())) & 0xff);
		final byte[] buffer = new byte[length];
		int read = 0, offset = 0;
		while (read != -1 && offset < length) {
			if ((read = ServerConnection.getInput(owner).read(buffer, offset, length - offset)) > 0) {
				offset += read;
			}
		}
		
		// A stream that ends partway through a packet yields null, which ends run.
		if (length == 0 || offset < length)
			return null;
		final Packet p = new Packet(ServerConnection.getCipher(owner).decrypt(buffer));
		// The two length bytes are counted along with the body.
		owner.bytesReceived += 2 + length;
		return p;
	}
}
