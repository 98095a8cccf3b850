/*
 * Sm3Hasher drives these helpers: padMessage pads the final bytes, and compress turns a 32-byte
 * chaining state and a 64-byte block into the next state. compress converts both arrays to int
 * words with toWordArray, runs compressBlock, which expands the block and performs 64 rounds, and
 * converts the words back with toBytes. Rotations go through byte arrays, moving whole bytes first
 * and then the leftover bits.
 */
package app.crypto;

// SM3 compression and padding helpers.
public class Sm3Core {
    public static final byte[] initialBytes = new byte[]{115, -128, 22, 111, 73, 20, -78, -71, 23, 36, 66, -41, -38, -118, 6, 0, -87, 111, 48, -68, 22, 49, 56, -86, -29, -115, -18, 77, -80, -5, 14, 78};
    /**
     * The static block fills rounds 0 to 15 with one value and rounds 16 to 63 with another;
     * compressBlock rotates each by its round number.
     */
    public static int[] tConstants = new int[64];

    static {
        for(int i = 0; i < 16; ++i) {
            tConstants[i] = 2043430169;
        }

        for(int i = 16; i < 64; ++i) {
            tConstants[i] = 2055708042;
        }

    }

    /**
     * Returns x XOR x rotated by 9 XOR x rotated by 17, with both rotations done by
     * rotateLeftWithBytes.
     */
    public static int permuteP0(int x) {
        rotateLeft(x, 9);
        int rotated9 = rotateLeftWithBytes(x, 9);
        rotateLeft(x, 17);
        return x ^ rotated9 ^ rotateLeftWithBytes(x, 17);
    }

    public static int rotateLeftWithBytes(int value, int shift) {
        // The shift is taken mod 32 and split into whole bytes and leftover bits: 12 gives a
        // one-byte move plus 4 bits, and round 40's constant rotation becomes 8, a single byte
        // move.
        int effectiveShift = shift % 32;
        byte[] byteArray = intToBytes(value);
        int bytePart = effectiveShift / 8;
        int bitPart = effectiveShift % 8;
        if (bytePart > 0) {
            byteArray = rotateBytes(byteArray, bytePart);
        }

        if (bitPart > 0) {
            byteArray = shiftBitsLeft(byteArray, bitPart);
        }

        return bytesToInt(byteArray);
    }

    public static int rotateLeft(int value, int shift) {
        return value << shift | value >> 32 - shift;
    }

    public static int permuteP1(int x) {
        return x ^ rotateLeftWithBytes(x, 15) ^ rotateLeftWithBytes(x, 23);
    }

    public static int ff0(int x, int y, int z) {
        return x ^ y ^ z;
    }

    public static int gg0(int x, int y, int z) {
        return x ^ y ^ z;
    }

    public static int ggChoice(int x, int y, int z) {
        return y & x | ~x & z;
    }

    public static int majority(int x, int y, int z) {
        return x & z | x & y | y & z;
    }

    /**
     * Rounds 0 to 15 use plain XOR and later rounds use majority; ggFunction switches to bitwise
     * choice at the same boundary.
     */
    public static int ffFunction(int x, int y, int z, int round) {
        return round >= 0 && round <= 15 ? ff0(x, y, z) : majority(x, y, z);
    }

    public static int ggFunction(int x, int y, int z, int round) {
        return round >= 0 && round <= 15 ? gg0(x, y, z) : ggChoice(x, y, z);
    }

    public static byte[] reverseBytes(byte[] original) {
        int length = original.length;
        byte[] reversed = new byte[length];

        for(int i = 0; i < length; ++i) {
            reversed[i] = original[length - i - 1];
        }

        return reversed;
    }

    /**
     * Moves the first shift bytes to the end, so shift must lie between 0 and the length;
     * [a,b,c,d] with 1 gives [b,c,d,a].
     */
    public static byte[] rotateBytes(byte[] original, int shift) {
        byte[] result = new byte[original.length];
        System.arraycopy(original, shift, result, 0, original.length - shift);
        System.arraycopy(original, 0, result, original.length - shift, shift);
        return result;
    }

    /**
     * Each output byte is its own byte shifted left, plus the top bitShift bits of the next byte,
     * with the last byte drawing from the first. The array therefore rotates as one bit string
     * toward index 0; callers pass 1 to 7.
     */
    public static byte[] shiftBitsLeft(byte[] data, int bitShift) {
        int length = data.length;
        byte[] result = new byte[length];

        for(int i = 0; i < length; ++i) {
            byte upperBits = (byte)(data[i] & 255);
            byte shiftedUpper = (byte)(upperBits << bitShift);
            byte lowerBits = 0;
            int nextIndex = (i + 1) % length;
            lowerBits = (byte)((data[nextIndex] & 255) >> 8 - bitShift);
            result[i] = (byte)(shiftedUpper | lowerBits);
        }

        return result;
    }

    public static int[] compressBlock(int[] state, int[] message) {
        int a = state[0];
        int b = state[1];
        int c = state[2];
        int d = state[3];
        int e = state[4];
        int f = state[5];
        int g = state[6];
        int h = state[7];
        int[][] expanded = expand(message);
        int[] w = expanded[0];
        int[] wPrime = expanded[1];

        // Each round builds ss1 and ss2 from a, e and the rotated constant, then tt1 and tt2 from
        // the round functions and expanded words, and shifts the registers along, rotating c and
        // g.
        for(int i = 0; i < 64; ++i) {
            int rotatedA = rotateLeftWithBytes(a, 12);
            int ss1 = rotateLeftWithBytes(rotatedA + e + rotateLeftWithBytes(tConstants[i], i), 7);
            int ss2 = ss1 ^ rotateLeftWithBytes(a, 12);
            int tt1 = ffFunction(a, b, c, i) + d + ss2 + wPrime[i];
            int tt2 = ggFunction(e, f, g, i) + h + ss1 + w[i];
            d = c;
            c = rotateLeftWithBytes(b, 9);
            b = a;
            a = tt1;
            h = g;
            g = rotateLeftWithBytes(f, 19);
            f = e;
            e = permuteP0(tt2);
        }

        // The next chaining state is the round output XORed word by word with the incoming state.
        return new int[]{a ^ state[0], b ^ state[1], c ^ state[2], d ^ state[3], e ^ state[4], f ^ state[5], g ^ state[6], h ^ state[7]};
    }

    public static byte[] intToBytes(int value) {
        return reverseBytes(ByteUtils.toBytes(value));
    }

    public static int bytesToInt(byte[] bytes) {
        return ByteUtils.toInt(reverseBytes(bytes));
    }

    public static int[] toWordArray(byte[] input) {
        // Expects a length that is a multiple of 4: the 32-byte state gives 8 words and a 64-byte
        // block gives 16.
        int[] result = new int[input.length / 4];
        int buffer = 0;

        for(int i = 0; i < input.length; i += 4) {
            byte[] chunk = new byte[4];
            System.arraycopy(input, i, chunk, buffer, 4 - buffer);
            result[i / 4] = bytesToInt(chunk);
        }

        return result;
    }

    public static int[][] expand(int[] message) {
        // w needs 68 words because wPrime[i] reads w[i + 4] up to index 67.
        int[] w = new int[68];
        int[] wPrime = new int[64];

        for(int i = 0; i < message.length; ++i) {
            w[i] = message[i];
        }

        for(int i = 16; i < 68; ++i) {
            int combined = w[i - 16] ^ w[i - 9] ^ rotateLeftWithBytes(w[i - 3], 15);
            w[i] = permuteP1(combined) ^ rotateLeftWithBytes(w[i - 13], 7) ^ w[i - 6];
        }

        for(int i = 0; i < 64; ++i) {
            wPrime[i] = w[i] ^ w[i + 4];
        }

        return new int[][]{w, wPrime};
    }

    public static byte[] padMessage(byte[] input, int blockCount) {
        // Reserves one bit for the 1 marker and pads to 448 mod 512, adding a block when already
        // past it. For 3 bytes: 25, then 423 + 1 = 424 bits = 53 bytes, total 64. For 60 bytes:
        // 481, then 960 − 481 + 1 = 480 bits = 60 bytes, total 128.
        int bitLength = (input.length * 8 + 1) % 512;
        int paddingBits = 448 - bitLength;
        if (paddingBits < 0) {
            paddingBits = 960 - bitLength;
        }

        ++paddingBits;
        int paddingBytes = paddingBits / 8;
        byte[] paddingBlock = new byte[paddingBytes];
        paddingBlock[0] = -128;
        // The length counts every block already compressed as 512 bits, plus the bytes still
        // buffered.
        long lengthInBits = (long)(input.length * 8 + blockCount * 512);
        byte[] messageWithPadding = new byte[input.length + paddingBytes + 8];
        System.arraycopy(input, 0, messageWithPadding, 0, input.length);
        System.arraycopy(paddingBlock, 0, messageWithPadding, input.length, paddingBytes);
        byte[] lengthBytes = reverseBytes(ByteUtils.toBytes(lengthInBits));
        System.arraycopy(lengthBytes, 0, messageWithPadding, input.length + paddingBytes, lengthBytes.length);
        return messageWithPadding;
    }

    public static byte[] compress(byte[] state, byte[] block) {
        int[] stateInts = toWordArray(state);
        int[] blockInts = toWordArray(block);
        int[] compressed = compressBlock(stateInts, blockInts);
        return toBytes(compressed);
    }

    public static byte[] toBytes(int[] words) {
        byte[] result = new byte[words.length * 4];

        for(int i = 0; i < words.length; ++i) {
            byte[] wordBytes = intToBytes(words[i]);
            System.arraycopy(wordBytes, 0, result, i * 4, 4);
        }

        return result;
    }
}
