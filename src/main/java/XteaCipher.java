// TEA-style block cipher; a message is packed big-endian into words,
// word 0 holds the plain length and the 64-bit blocks start at word 1.
public final class XteaCipher {
    /**
     * Four key words set by the constructor. key[2] equals key[0] and key[3] equals key[1],
     * because the seed is written twice.
     */
    private int[] key = new int[4];

    /**
     * Writes the seed's 8 bytes big-endian twice into 16 bytes, then reads each 4-byte group
     * little-endian. Seed 0x0102030405060708 gives key words 0x04030201, 0x08070605, 0x04030201,
     * 0x08070605.
     */
    public XteaCipher(long seed) {
        byte[] bytes;
        (bytes = new byte[16])[0] = (byte)((int)(255L & seed >> 56));
        bytes[1] = (byte)((int)(255L & seed >> 48));
        bytes[2] = (byte)((int)(255L & seed >> 40));
        bytes[3] = (byte)((int)(255L & seed >> 32));
        bytes[4] = (byte)((int)(255L & seed >> 24));
        bytes[5] = (byte)((int)(255L & seed >> 16));
        bytes[6] = (byte)((int)(255L & seed >> 8));
        bytes[7] = (byte)((int)(255L & seed));
        bytes[8] = (byte)((int)(255L & seed >> 56));
        bytes[9] = (byte)((int)(255L & seed >> 48));
        bytes[10] = (byte)((int)(255L & seed >> 40));
        bytes[11] = (byte)((int)(255L & seed >> 32));
        bytes[12] = (byte)((int)(255L & seed >> 24));
        bytes[13] = (byte)((int)(255L & seed >> 16));
        bytes[14] = (byte)((int)(255L & seed >> 8));
        bytes[15] = (byte)((int)(255L & seed));
        int pos = 0;

        for (int i = 0; i < 4; ++i) {
            this.key[i] = bytes[pos++] & 255 | (bytes[pos++] & 255) << 8 | (bytes[pos++] & 255) << 16 | (bytes[pos++] & 255) << 24;
        }

    }

    /**
     * Accepts only a byte length that is a multiple of 4 with an odd word count, such as 12 bytes:
     * one length word plus one block. Any other length returns null.
     */
    public final byte[] decrypt(byte[] data) {
        if (data.length % 4 == 0 && (data.length >> 2) % 2 == 1) {
            int[] words;
            bytesToInts(data, words = new int[data.length >> 2], 0);
            this.decipher(words);
            // Word 0 is never enciphered, so its value is used as is to cut the output. A length
            // beyond the block bytes makes intsToBytes return null.
            return intsToBytes(words, 1, words[0]);
        } else {
            return null;
        }
    }

    private void decipher(int[] words) {
        // Runs only on an odd word count, so words[i + 1] always exists; otherwise the array is
        // left untouched.
        if (words.length % 2 == 1) {
            for (int i = 1; i < words.length; i += 2) {
                int rounds = 32;
                int v0 = words[i];
                int v1 = words[i + 1];
                // sum starts where encrypt's ends, since 32 steps of -1640531527 wrap to
                // -957401312. Each round undoes v1, then v0, then steps sum back, inverting one
                // encrypt round.
                int sum = -957401312;

                while (rounds-- > 0) {
                    v1 -= ((v0 << 4) + this.key[2] ^ v0) + (sum ^ v0 >>> 5) + this.key[3];
                    v0 -= ((v1 << 4) + this.key[0] ^ v1) + (sum ^ v1 >>> 5) + this.key[1];
                    sum += 1640531527;
                }

                words[i] = v0;
                words[i + 1] = v1;
            }
        }

    }

    /**
     * Enciphers words 1 onward in place as 64-bit blocks and leaves word 0 for the length. An even
     * word count leaves the array unchanged.
     */
    final void encrypt(int[] words) {
        if (words.length % 2 == 1) {
            for (int i = 1; i < words.length; i += 2) {
                int rounds = 32;
                int v0 = words[i];
                int v1 = words[i + 1];
                int sum = 0;

                while (rounds-- > 0) {
                    // sum changes before the round uses it, while decipher uses it before changing
                    // it, which keeps the two inverse.
                    sum -= 1640531527;
                    v0 += ((v1 << 4) + this.key[0] ^ v1) + (sum ^ v1 >>> 5) + this.key[1];
                    v1 += ((v0 << 4) + this.key[2] ^ v0) + (sum ^ v0 >>> 5) + this.key[3];
                }

                words[i] = v0;
                words[i + 1] = v1;
            }
        }

    }

    /**
     * Packs bytes big-endian into words from offset, so 0x12, 0x34, 0x56, 0x78 becomes 0x12345678.
     * Nothing is written when the whole words do not fit.
     */
    static void bytesToInts(byte[] bytes, int[] words, int offset) {
        if (offset + (bytes.length >> 2) <= words.length) {
            int index = 0;
            int shift = 24;

            // Each word is cleared before bytes are OR-ed into it, so old contents never mix in.
            words[offset] = 0;

            while (index < bytes.length) {
                words[offset] |= (bytes[index] & 255) << shift;
                if (shift == 0) {
                    shift = 24;
                    ++offset;
                    if (offset < words.length) {
                        words[offset] = 0;
                    }
                } else {
                    shift -= 8;
                }

                ++index;
            }

        }
    }

    /**
     * Unpacks length bytes big-endian from the words starting at offset. It returns null when
     * length exceeds the bytes those words hold, for example more than 8 for 3 words from offset
     * 1.
     */
    static byte[] intsToBytes(int[] words, int offset, int length) {
        if (length <= words.length - offset << 2) {
            byte[] bytes = new byte[length];
            int byteInWord = 0;

            int word = offset;

            for (int i = 0; i < length; ++i) {
                // Shifts of 24, 16, 8 and 0 take the top byte first, and the byte cast drops the
                // higher bits.
                bytes[i] = (byte)(words[word] >> 24 - (byteInWord << 3));
                ++byteInWord;
                if (byteInWord == 4) {
                    byteInWord = 0;
                    ++word;
                }
            }

            return bytes;
        } else {
            return null;
        }
    }
}
