/*
 * Computes an SM3 digest over bytes fed in pieces and builds the SM2 signing digest with it.
 * update fills a 64-byte buffer and compresses it through Sm3Core when it is full and more input
 * follows. doFinal pads what remains, using the count of compressed blocks, and copies out the
 * 32-byte state. state and blockCount advance with each compression, so sm2Digest uses a fresh
 * hasher for each of its two hashes.
 */
package app.crypto;

public class Sm3Hasher {
    public byte[] buffer = new byte[64];
    public int bufferOffset;
    public byte[] state;
    public int blockCount;

    public Sm3Hasher() {
        this.state = Sm3Core.initialBytes.clone();
        this.blockCount = 0;
    }

    // SM2 message digest: hashes Z (from the user id, curve parameters and public key) and then Z with the message.
    public static String sm2Digest(String userId, String publicKeyHex, String publicUserIdHex, String message) throws Exception {
        byte[] zBytes = new byte[32];

        try {
            int userIdLength = userId.length() / 2;
            // Z's input is the id's bit length as 4 hex characters, the id, the CurveParams a, b
            // and generator strings, then both public key strings. A 32-character id is 16 bytes,
            // 128 bits, hex 80.
            byte[] zInputBytes = HexUtils.hexToBytes((new StringBuffer("")).append(HexUtils.padHex(Integer.toHexString(userIdLength * 8), 4)).append(userId).append(CurveParams.coefficientA).append(CurveParams.coefficientB).append(CurveParams.generatorX).append(CurveParams.generatorY).append(publicKeyHex).append(publicUserIdHex).toString());
            Sm3Hasher hasher1 = new Sm3Hasher();
            hasher1.update(zInputBytes, 0, zInputBytes.length);
            hasher1.doFinal(zBytes, 0);
            String zHex = HexUtils.bytesToHex(zBytes).toUpperCase();
            byte[] hashBytes = new byte[32];
            // The message must already be hex, because it is decoded together with Z's hex.
            byte[] messageWithZ = HexUtils.hexToBytes(zHex + message);
            Sm3Hasher hasher2 = new Sm3Hasher();
            hasher2.update(messageWithZ, 0, messageWithZ.length);
            hasher2.doFinal(hashBytes, 0);
            return HexUtils.bytesToHex(hashBytes).toUpperCase();
        } catch (Exception ex) {
            throw new Exception(ex);
        }
    }

    public int doFinal(byte[] outputBuffer, int outputOffset) {
        byte[] computedHash = this.computeFinal();
        System.arraycopy(computedHash, 0, outputBuffer, outputOffset, computedHash.length);
        return 32;
    }

    public final byte[] computeFinal() {
        byte[] messageBlock = new byte[64];
        // Only the bytes still in the buffer are padded; earlier blocks enter the length through
        // blockCount.
        byte[] paddedMessage = new byte[this.bufferOffset];
        System.arraycopy(this.buffer, 0, paddedMessage, 0, paddedMessage.length);
        byte[] fullMessage = Sm3Core.padMessage(paddedMessage, this.blockCount);

        for(int i = 0; i < fullMessage.length; i += 64) {
            System.arraycopy(fullMessage, i, messageBlock, 0, 64);
            this.compressBlock(messageBlock);
        }

        return this.state;
    }

    public final void compressBlock(byte[] block) {
        byte[] compressed = Sm3Core.compress(this.state, block);
        System.arraycopy(compressed, 0, this.state, 0, this.state.length);
        ++this.blockCount;
    }

    public void update(byte[] input, int offset, int length) {
        int currentBufferOffset = this.bufferOffset;
        int remaining = 64 - currentBufferOffset;
        // Input that exactly fills the buffer is copied without compressing, leaving bufferOffset
        // at 64 until the next update or doFinal.
        if (remaining < length) {
            System.arraycopy(input, offset, this.buffer, currentBufferOffset, remaining);
            length -= remaining;
            offset += remaining;
            while (true) {
                this.flushBlock();
                // Stops with 1 to 64 bytes left, which the copy below stores at offset 0.
                if (length <= 64) {
                    break;
                }
                System.arraycopy(input, offset, this.buffer, 0, 64);
                length -= 64;
                offset += 64;
            }
        }

        System.arraycopy(input, offset, this.buffer, this.bufferOffset, length);
        this.bufferOffset += length;
    }

    public final void flushBlock() {
        byte[] blockData = new byte[64];
        System.arraycopy(this.buffer, 0, blockData, 0, blockData.length);
        this.compressBlock(blockData);
        this.bufferOffset = 0;
    }
}
