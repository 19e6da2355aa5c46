/*
 * Holds one network message as a one-byte id followed by a body. A received packet wraps its body
 * in a DataInputStream. An outgoing packet creates an in-memory DataOutputStream on the first
 * write, and toBytes puts the id in front of it. Static helpers turn a count of seconds into time
 * parts and a short text.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Packet{
	private ByteArrayOutputStream buffer;
	private DataInputStream input;
	private DataOutputStream output;
	public int id;
	
	public Packet(int id) {
		this.id = id;
	}

	/**
	 * The first byte is the id and the rest is the body, so data must hold at least one byte or
	 * the body array gets a negative size.
	 */
	Packet(byte[] data) {
		byte[] body = new byte[data.length-1];
		System.arraycopy(data, 1, body, 0, body.length);
		this.id = data[0];
		this.input = new DataInputStream(new ByteArrayInputStream(body));
	}

	public final byte[] toBytes() {
		// With no write made yet, the message is the id byte alone.
		if(buffer == null) return new byte[]{(byte)id};
		byte[] data = buffer.toByteArray();
		byte[] out = new byte[data.length+1];
		// Only the low 8 bits of id are sent.
		out[0] = (byte)id;
		System.arraycopy(data, 0, out, 1, data.length);
		return out;
	}

	public final DataInputStream getInput() {
		return input;
	}

	public final DataOutputStream getOutput() {
		if(buffer == null) {
			buffer = new ByteArrayOutputStream();
			output = new DataOutputStream(buffer);
		}

		return output;
	}

	/**
	 * The write helpers go to an in-memory buffer, and each one discards any IOException.
	 */
	public final void writeByte2(int v) {
		try {
			getOutput().writeByte(v);
		}
		catch(IOException e) {
		}
	}

	public final void writeString(String s) {
		try {
			getOutput().writeUTF(s);
		}
		catch(IOException e) {
		}
	}

	public final void writeInt2(int v) {
		try {
			getOutput().writeInt(v);
		}
		catch(IOException e) {
		}
	}

	public final void writeBoolean2(boolean b) {
		try {
			getOutput().writeBoolean(b);
		}
		catch(IOException e) {
		}
	}

	public final void writeShort2(int v) {
		try {
			getOutput().writeShort(v);
		}
		catch(IOException e) {
		}
	}

	public final void close() {
		try {
			if(input != null)
				input.close();
			if(output != null)
				output.close();
		}
		catch(IOException e) {
		}
	}

	public Packet() {
		
	}

	// Seconds, rounded up to whole minutes, as {hours of day, minutes, minutes, days}.
	public static byte[] encodeTime(long l){
		// For example, 3661 seconds is 61 whole minutes plus 1 second, which rounds up to 62
		// minutes, giving {1, 2, 2, 0}.
		int totalMinutes = (int)(l / 60L);
		if(l % 60L != 0L){
			totalMinutes++;
		}
		int totalHours = totalMinutes / 60;
		int minutes = totalMinutes % 60;
		byte minuteByte = (byte)minutes;
		byte minuteByte2 = (byte)(minutes % 60);
		byte days = (byte)(totalHours / 24);
		int hours = totalHours % 24;
		byte parts[] = new byte[4];
		parts[0] = (byte)hours;
		parts[1] = minuteByte;
		parts[2] = minuteByte2;
		parts[3] = days;
		return parts;
	}

	/**
	 * Days carry the suffix "ng", hours "h" and minutes "ph", and zero parts are left out, so 0
	 * seconds or 30 days' worth of exact hours can drop pieces; an input of 0 yields an empty
	 * string.
	 */
	public static String formatTime(long l){
		byte parts[] = encodeTime(l);
		String s = "";
		if(parts[3] > 0){
			s = s + parts[3] + "ng";
		}
		if(parts[0] > 0){
			s = s + parts[0] + "h";
		}
		if(parts[1] > 0){
			s = s + parts[1] + "ph";
		}
		return s;
	}
}
