package app.crypto;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class Sm3HasherTest {
    static String sm3(byte[] data, int... splits) {
        Sm3Hasher hasher = new Sm3Hasher();
        int from = 0;
        for (int to : splits) {
            hasher.update(data, from, to - from);
            from = to;
        }
        hasher.update(data, from, data.length - from);
        byte[] out = new byte[32];
        hasher.doFinal(out, 0);
        return HexUtils.bytesToHex(out);
    }

    // GB/T 32905-2016, appendix A.
    @Test
    public void hashesTheStandardVectors() {
        assertEquals("66c7f0f462eeedd9d1f2d46bdc10e4e24167c4875cf2f7a2297da02b8f4ba8e0", sm3("abc".getBytes()));
        StringBuilder abcd = new StringBuilder();
        for (int i = 0; i < 16; i++) abcd.append("abcd");
        assertEquals("debe9ff92275b8a138604889c18e5a4d6fdb70e5387e5765293dcba39c0c5732", sm3(abcd.toString().getBytes()));
    }

    // Input fed in pieces that cross the 64-byte block edge gives the one-piece digest.
    @Test
    public void splitUpdatesGiveTheSameDigest() {
        byte[] data = new byte[150];
        for (int i = 0; i < data.length; i++) data[i] = (byte) i;
        assertEquals(sm3(data), sm3(data, 10, 64, 129));
    }

    // doFinal writes the digest at the offset it is given, leaving the bytes before it alone.
    @Test
    public void doFinalWritesAtTheOffset() {
        Sm3Hasher hasher = new Sm3Hasher();
        hasher.update("abc".getBytes(), 0, 3);
        byte[] out = new byte[40];
        hasher.doFinal(out, 8);
        assertEquals("0000000000000000" + sm3("abc".getBytes()), HexUtils.bytesToHex(out));
    }
}
