/*
 * Checks UserCertManager's RSA path by acting as issuer. A fresh 1024-bit issuer key signs a
 * 265-byte issuer certificate and a 155-byte user certificate that wraps the manager's own public
 * modulus, both with bare modPow and no padding scheme. importCert takes them for key ids 1 and 2
 * and refuses key id 4 and key version 86. buildQrCode's output is then opened with the user
 * public key to check its layout, hash and fields for plain codes (version 1) and ticket codes
 * (version 2).
 */
package app.cert.model;

import static org.junit.Assert.*;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserCertManagerTest {
    /**
     * User public key captured by issue; open uses it to undo the QR signature.
     */
    private RSAPublicKey userKey;
    /**
     * The 155-byte user certificate built by issue, which open expects verbatim inside each QR.
     */
    private byte[] userCert;

    /**
     * Fixed-width big-endian bytes from the low size bytes of the two's-complement form: a
     * 129-byte array with a leading sign zero loses that zero, and a shorter one is left-padded
     * with zeros.
     */
    private static byte[] unsigned(BigInteger v, int size) {
        byte[] b = v.toByteArray();
        byte[] out = new byte[size];
        int n = Math.min(b.length, size);
        System.arraycopy(b, b.length - n, out, size - n, n);
        return out;
    }

    private static byte[] sha1(byte[]... parts) throws Exception {
        MessageDigest md = MessageDigest.getInstance("SHA-1");
        for (byte[] p : parts) md.update(p);
        return md.digest();
    }

    /** Issues a user certificate for freshly generated user keys and returns the issuer certificate hex. */
    private String issue(int keyId) throws Exception {
        assertTrue(UserCertManager.init(RuntimeEnvironment.getApplication(), UserCertManager.Algorithm.RSA));
        UserCertManager.generateUserKeys();
        userKey = UserCertManager.publicKey;
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(1024);
        KeyPair issuer = gen.generateKeyPair();
        BigInteger n = ((RSAPublicKey) issuer.getPublic()).getModulus();
        BigInteger d = ((RSAPrivateKey) issuer.getPrivate()).getPrivateExponent();

        // Layout is an 8-byte header, the key id, a 128-byte modulus and a 128-byte signature; 1 +
        // 128 + 128 = 257 is the value of the length field.
        byte[] cert = new byte[265];
        System.arraycopy("CERT".getBytes(), 0, cert, 0, 4);
        cert[4] = 1;
        cert[5] = 5;
        cert[7] = 1;
        cert[6] = 1; // length 0x0101 = 257
        cert[8] = (byte) keyId;
        System.arraycopy(unsigned(n, 128), 0, cert, 9, 128);
        byte[] block = new byte[128];
        // The signed block is all zeros except the SHA-1 of the first 137 bytes in its last 20
        // bytes.
        System.arraycopy(sha1(Arrays.copyOf(cert, 137)), 0, block, 108, 20);
        System.arraycopy(unsigned(new BigInteger(1, block).modPow(d, n), 128), 0, cert, 137, 128);

        // The user key has a 96-byte modulus: 69 bytes travel inside the signed block and the
        // other 27 follow in clear.
        byte[] mod = unsigned(userKey.getModulus(), 96);
        byte[] dec = new byte[128];
        dec[0] = 0x6A;
        dec[127] = (byte) 0xBC;
        // Expiry one hour ahead, written big-endian into bytes 29 to 32, so getUserExpireTime
        // reads a future time.
        long exp = System.currentTimeMillis() / 1000 + 3600;
        for (int i = 0; i < 4; i++) dec[29 + i] = (byte) (exp >> (24 - 8 * i));
        System.arraycopy(mod, 0, dec, 0x26, 69);
        byte[] tail = Arrays.copyOfRange(mod, 69, 96);
        // The hash covers block bytes 1 to 106 plus the 27 clear bytes, and it fills bytes 107 to
        // 126, just before the trailing 0xBC.
        System.arraycopy(sha1(Arrays.copyOfRange(dec, 1, 107), tail), 0, dec, 0x6B, 20);
        // 128 signed bytes followed by the 27 clear modulus bytes.
        userCert = new byte[155];
        System.arraycopy(unsigned(new BigInteger(1, dec).modPow(d, n), 128), 0, userCert, 0, 128);
        System.arraycopy(tail, 0, userCert, 128, 27);
        return ByteUtil.toHex(cert);
    }

    /** The 96-byte block recovered with the user public key, after checking the plain part. */
    private byte[] open(String qr, int version) throws Exception {
        // After the prefix come the version, two bytes, key version 0x85, two more bytes, the user
        // certificate and a 96-byte signature: 6 + 155 + 96 = 257.
        assertEquals("A1", qr.substring(0, 2));
        byte[] dat = ByteUtil.hexToBytes(qr.substring(2));
        assertEquals(257, dat.length);
        assertEquals(version, dat[0]);
        assertEquals((byte) 0x85, dat[3]);
        assertArrayEquals(userCert, Arrays.copyOfRange(dat, 6, 161));
        // Bare RSA with the public exponent recovers the 96-byte block: 0x4B first, 0xBC last and
        // SHA-1 in bytes 75 to 94.
        BigInteger m = new BigInteger(1, Arrays.copyOfRange(dat, 161, 257)).modPow(userKey.getPublicExponent(), userKey.getModulus());
        byte[] block = unsigned(m, 96);
        assertEquals(0x4B, block[0]);
        assertEquals((byte) 0xBC, block[95]);
        // Plain codes hash from block byte 25 and ticket codes from byte 1; both hashes also cover
        // the user certificate.
        int start = version == 1 ? 25 : 1;
        byte[] content = Arrays.copyOfRange(block, start, 75);
        assertArrayEquals(sha1(userCert, content), Arrays.copyOfRange(block, 75, 95));
        return block;
    }

    @Test
    public void importedCertSignsPlainQrCode() throws Exception {
        assertTrue(UserCertManager.importCert(issue(1), ByteUtil.toHex(userCert), "85", "01"));

        String qr = UserCertManager.buildQrCode("A1", 0x0102, new byte[]{1, 2, 3, 4, 5, 6, 7, 8}, 7, null, 0, null, null);

        byte[] block = open(qr, 1);
        assertEquals((byte) 0xBB, block[24]);
        // Bytes 29 and 30 hold 0x0102 big-endian, followed by the eight data bytes.
        assertArrayEquals(new byte[]{1, 2, 1, 2, 3, 4, 5, 6, 7, 8}, Arrays.copyOfRange(block, 29, 39));
        assertEquals(7, block[25 + 19]);
        assertTrue(UserCertManager.getUserExpireTime() > System.currentTimeMillis() / 1000);
    }

    // About one key in eight has a 95-byte private exponent; importCert keeps it as 96 bytes and it signs alike.
    @Test
    public void importTakesAShortPrivateExponent() throws Exception {
        String issuer;
        do {
            issuer = issue(1);
        } while (UserCertManager.privateKey.getPrivateExponent().toByteArray().length >= 96);
        assertTrue(UserCertManager.importCert(issuer, ByteUtil.toHex(userCert), "85", "01"));
        open(UserCertManager.buildQrCode("A1", 1, new byte[8], 7, null, 0, null, null), 1);
    }

    @Test
    public void ticketQrCarriesVersionCountIdAndPassword() throws Exception {
        assertTrue(UserCertManager.importCert(issue(2), ByteUtil.toHex(userCert), "85", "01"));
        String ticketId = "0102030405060708090A0B0C0D0E0F101112";

        String qr = UserCertManager.buildQrCode("A1", 1, null, -1, null, 300, ticketId, "1234ABCD");

        // A ticket id switches the code to version 2; content is the 74 bytes from block byte 1 to
        // 74.
        byte[] content = Arrays.copyOfRange(open(qr, 2), 1, 75);
        assertEquals(1, content[15]);
        // For a count of 300, bytes 50 and 51 hold 3 and 0, and the 18-byte ticket id and 4-byte
        // password follow them.
        assertArrayEquals(new byte[]{3, 0}, Arrays.copyOfRange(content, 50, 52));
        assertEquals(ticketId, ByteUtil.bytesToHex(content, 52, 18));
        assertEquals("1234ABCD", ByteUtil.bytesToHex(content, 70, 4));

        // A count without a ticket id carries an id of zeros.
        content = Arrays.copyOfRange(open(UserCertManager.buildQrCode("A1", 1, null, -1, null, 5, null, null), 2), 1, 75);
        assertEquals(5, content[51]);
        assertArrayEquals(new byte[18], Arrays.copyOfRange(content, 52, 70));
    }

    @Test
    public void importRejectsWrongKidAndKeyVersion() throws Exception {
        String issuer = issue(4);
        assertFalse(UserCertManager.importCert(issuer, ByteUtil.toHex(userCert), "85", "01"));
        assertEquals("发码方证书KID错误", UserCertManager.getMessage());

        issuer = issue(1);
        // A good key id paired with key version 86 instead of 85 fails the version check.
        assertFalse(UserCertManager.importCert(issuer, ByteUtil.toHex(userCert), "86", "01"));
        assertEquals("证书版本检查失败，请确认证书及", UserCertManager.getMessage());
    }
}
