/*
 * Checks SignUtils' SM2 key generation and signing against BouncyCastle's own SM2 verifier on
 * sm2p256v1 with SM3 and plain r||s encoding.
 */
package app.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.signers.PlainDSAEncoding;
import org.bouncycastle.crypto.signers.SM2Signer;
import org.bouncycastle.util.encoders.Hex;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;

@RunWith(RobolectricTestRunner.class)
public class SignUtilsTest {
    // The monthly-ticket QR: a new key pair, then the QR text signed with it, checked by BouncyCastle's own SM2.
    @Test
    public void signatureOfANewKeyPairVerifiesWithBouncyCastle() throws Exception {
        String[] keyPair = SignUtils.generateKeyPair();
        // The public key is 128 hex digits, X then Y at 32 bytes each; the private key is 64 hex
        // digits.
        assertEquals(128, keyPair[0].length());
        assertEquals(64, keyPair[1].length());
        String pubX = keyPair[0].substring(0, 64);
        String pubY = keyPair[0].substring(64);
        // 1700000000 is 6553f100 in hex, so the message is 6 + 12 + 8 = 26 hex digits, or 13 bytes
        // once decoded; an odd length would make Hex.decode fail.
        String message = "810169" + "0A1B2C3D4E5F" + Long.toString(1700000000L, 16);

        String sign = SignUtils.signMessage(pubX, pubY, keyPair[1], message);

        assertEquals(128, sign.length());
        X9ECParameters sm2 = GMNamedCurves.getByName("sm2p256v1");
        ECDomainParameters domain = new ECDomainParameters(sm2.getCurve(), sm2.getG(), sm2.getN());
        ECPublicKeyParameters pub = new ECPublicKeyParameters(
                sm2.getCurve().createPoint(new BigInteger(pubX, 16), new BigInteger(pubY, 16)), domain);
        SM2Signer verifier = new SM2Signer(PlainDSAEncoding.INSTANCE, new SM3Digest());
        verifier.init(false, pub);
        // The message is signed as the bytes its hex stands for, not as text.
        byte[] msg = Hex.decode(message);
        verifier.update(msg, 0, msg.length);
        assertTrue(verifier.verifySignature(Hex.decode(sign)));
    }
}
