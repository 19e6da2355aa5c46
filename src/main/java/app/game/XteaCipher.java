package app.game;

/**
 * TEA-style block cipher (32 rounds) with a 128-bit key built from a 64-bit
 * seed. Word 0 of a buffer holds the body length; the words after it are
 * processed in pairs.
 */
public final class XteaCipher
{
	private int[]	key;

	/**
	 * Writes the seed big-endian into 16 bytes (the 8 bytes twice) and reads
	 * them back as four little-endian key words.
	 */
	public XteaCipher(long cKey)
	{
		// Only 8 bytes vary, so key words 2 and 3 always equal words 0 and 1.
		byte[] buffer = new byte[16];
		buffer[0] = (byte)(0xffL & (cKey >> 56));
		buffer[1] = (byte)(0xffL & (cKey >> 48));
		buffer[2] = (byte)(0xffL & (cKey >> 40));
		buffer[3] = (byte)(0xffL & (cKey >> 32));
		buffer[4] = (byte)(0xffL & (cKey >> 24));
		buffer[5] = (byte)(0xffL & (cKey >> 16));
		buffer[6] = (byte)(0xffL & (cKey >> 8));
		buffer[7] = (byte)(0xffL & cKey);
		buffer[8] = (byte)(0xffL & (cKey >> 56));
		buffer[9] = (byte)(0xffL & (cKey >> 48));
		buffer[10] = (byte)(0xffL & (cKey >> 40));
		buffer[11] = (byte)(0xffL & (cKey >> 32));
		buffer[12] = (byte)(0xffL & (cKey >> 24));
		buffer[13] = (byte)(0xffL & (cKey >> 16));
		buffer[14] = (byte)(0xffL & (cKey >> 8));
		buffer[15] = (byte)(0xffL & cKey);

		this.key = new int[4];
		int i = 0;
		for (int j = 0; j < this.key.length; j++)
		{
			// Little-endian: bytes 01 02 03 04 give 0x04030201.
			this.key[j] = (buffer[i++] & 255) | ((buffer[i++] & 255) << 8) | ((buffer[i++] & 255) << 16) | ((buffer[i++] & 255) << 24);
		}
	} // end constructor

	/**
	 * Decrypts a buffer of whole words. Returns null unless the byte count is a
	 * multiple of 4 and the word count is odd (one length word plus pairs),
	 * or when the stored length does not fit.
	 */
	public final byte[] decrypt(byte[] buffer)
	{
		// Valid lengths are 4, 12, 20 bytes and so on: one length word plus whole pairs. An empty
		// buffer returns null.
		if ((buffer.length % 4) != 0 || ((buffer.length >> 2) % 2) != 1)
		{
			return null;
		}
		int[] words = new int[buffer.length >> 2];
		packWords(buffer, words, 0);
		if (words.length % 2 == 1)
		{
			for (int g = 1; g < words.length; g += 2)
			{
				int v0 = words[g];
				int v1 = words[g + 1];
				// This is the sum after 32 encryption rounds, 32 times the delta modulo 2^32, so
				// the rounds run backwards.
				int sum = -957401312;	// 0xC6EF3720
				for (int k = 0; k < 32; k++)
				{
					// + binds tighter than ^, and >>> tighter than ^: this is ((v0 << 4) + key[2])
					// ^ v0, and sum ^ (v0 >>> 5).
					v1 -= ((v0 << 4) + key[2] ^ v0) + (sum ^ v0 >>> 5) + key[3];
					v0 -= ((v1 << 4) + key[0] ^ v1) + (sum ^ v1 >>> 5) + key[1];
					// Adding 1640531527 equals subtracting the delta 0x9E3779B9 modulo 2^32.
					sum = sum + 1640531527;
				}
				words[g] = v0;
				words[g + 1] = v1;
			}
		}
		// words[0] is never decrypted and is read as the plain byte count; a count above the
		// available bytes returns null, and a negative one throws.
		return unpackWords(words, 1, words[0]);
	}

	/**
	 * Encrypts the word pairs after the length word in place (the inverse of
	 * the rounds in {@link #decrypt(byte[])}). Needs an odd word count.
	 */
	final void encryptWords(int[] words)
	{
		// An even word count leaves the words unchanged without any error.
		if ((words.length % 2) == 1)
		{
			for (int g = 1; g < words.length; g += 2)
			{
				int v0 = words[g];
				int v1 = words[g + 1];
				int sum = 0;
				for (int k = 0; k < 32; k++)
				{
					sum -= 1640531527;			// adds 0x9E3779B9
					v0 += ((v1 << 4) + key[0] ^ v1) + (sum ^ v1 >>> 5) + key[1];
					v1 += ((v0 << 4) + key[2] ^ v0) + (sum ^ v0 >>> 5) + key[3];
				}
				words[g] = v0;
				words[g + 1] = v1;
			}
		}
	}

	/**
	 * Packs bytes big-endian into words starting at [offset], if there is room.
	 */
	static void packWords(byte[] bytes, int[] words, int offset)
	{
		// Without room, words is left untouched.
		if (offset + (bytes.length >> 2) <= words.length)	// room check
		{
			int bitshift = 24;	// big-endian byte shift
			words[offset] = 0;
			for (int i = 0; i < bytes.length; i++)
			{
				// Big-endian: bytes 01 02 03 04 give 0x01020304, the opposite order to the key
				// words.
				words[offset] |= (bytes[i] & 255) << bitshift;
				if (bitshift == 0)
				{
					offset++;
					bitshift = 24;
					// After the last full word, offset can equal words.length.
					if (offset < words.length)
					{
						words[offset] = 0;
					}
				}
				else
				{
					bitshift -= 8;
				}
			}
		}
	}

	/**
	 * Reads [byteCount] bytes big-endian out of the words from [wordIndex];
	 * returns null when the words hold fewer bytes.
	 */
	static byte[] unpackWords(int[] words, int wordIndex, int byteCount)
	{
		// Four bytes per word from wordIndex on: 5 words read from index 1 hold 16 bytes.
		if (byteCount <= (words.length - wordIndex << 2))
		{
			byte[] bytes = new byte[byteCount];
			int bitshift = 0;
			for (int i = 0; i < byteCount; i++)
			{
				// The high byte comes first: shifts of 24, 16, 8 and 0.
				bytes[i] = (byte)(words[wordIndex] >> (24 - (bitshift << 3)));
				bitshift++;
				if (bitshift == 4)
				{
					bitshift = 0;
					wordIndex++;
				}
			}
			return (bytes);
		} // end if(room)
		return (null);
	} // end unpackWords(int[],int,int)
} // end class XteaCipher
