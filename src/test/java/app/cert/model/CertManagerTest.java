/*
 * Checks CertManager's QR code under Robolectric. After init succeeds, the private half of a
 * generated key pair is saved with a certificate. The code must then be the certificate hex, an
 * eight-digit hex Unix time, a two-digit tag and a 64-byte SM2 signature, which is verified here
 * with BouncyCastle against the public half. A cleared store must give no code, an error message
 * and a zero generation time.
 */
package app.cert.model;

import static org.junit.Assert.*;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.signers.PlainDSAEncoding;
import org.bouncycastle.crypto.signers.SM2Signer;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.util.encoders.Hex;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CertManagerTest {

    @Before
    public void init() {
        assertTrue(CertManager.init(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void qrCodeIsCertTimeAndSm2SignatureOfBoth() {
        StringPair keys = CertManager.generateKeys();
        StringBuilder cert = new StringBuilder();
        while (cert.length() < 382) cert.append("AB");
        cert.append("7FFFFFFF").append("0011");
        assertTrue(CertManager.saveCert(keys.getSecond(), cert.toString()));

        String qr = CertManager.generateQrCode();

        int n = cert.length();
        // 128 hex digits is a 64-byte signature in plain r||s form, not DER.
        assertEquals(n + 8 + 2 + 128, qr.length());
        assertTrue(qr.startsWith(cert.toString()));
        long time = Long.parseLong(qr.substring(n, n + 8), 16);
        // The time digits are Unix seconds; ten seconds of slack covers the test run.
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - time) < 10);
        assertEquals("15", qr.substring(n + 8, n + 10));
        X9ECParameters curve = GMNamedCurves.getByName("sm2p256v1");
        ECDomainParameters domain = new ECDomainParameters(curve.getCurve(), curve.getG(), curve.getN());
        SM2Signer verifier = new SM2Signer(PlainDSAEncoding.INSTANCE, new SM3Digest());
        // The public half is 128 hex digits of X then Y, so the 04 prefix turns it into an
        // uncompressed point.
        verifier.init(false, new ECPublicKeyParameters(curve.getCurve().decodePoint(Hex.decode("04" + keys.getFirst())), domain));
        // The signature covers the certificate and time decoded to bytes, but not the tag.
        byte[] signed = Hex.decode(qr.substring(0, n + 8));
        verifier.update(signed, 0, signed.length);
        assertTrue(verifier.verifySignature(Hex.decode(qr.substring(n + 10))));
        assertEquals(0x7FFFFFFFL, CertManager.getQrExpireTime());
    }

    @Test
    public void withoutSavedCertNothingIsGenerated() {
        CertManager.clearCerts();

        assertNull(CertManager.generateQrCode());
        assertEquals("证书格式错误，未证书写入", CertManager.getMessage());
        assertEquals(0, CertManager.getQrGenTime());
        // saveCert returns false for a null key with a one-byte certificate.
        assertFalse(CertManager.saveCert(null, "00"));
    }
}
