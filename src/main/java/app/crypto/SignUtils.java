/*
 * Produces SM2-style key pairs and signatures over the shared curve in CurveParams. signMessage
 * hashes the message with both public key strings and a fixed user id through Sm3Hasher.sm2Digest,
 * then signDigest turns that digest and the private key into r and s, using a fresh random nonce
 * on every attempt. generateKeyPair takes a pair from the shared generator and writes each number
 * as hex padded to 64 characters by HexUtils.padHex.
 */
package app.crypto;

import android.util.Log;

import org.bouncycastle.math.ec.WNafL2RMultiplier;
import org.bouncycastle.math.ec.ECFieldElement;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.math.ec.ECMultiplier;

import java.math.BigInteger;

import org.bouncycastle.crypto.AsymmetricCipherKeyPair;

import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;

public class SignUtils {
    /**
     * sm2Digest takes half of this string's length as the id's byte count, so these 32 characters
     * count as 16 bytes.
     */
    public static String defaultUserId = "31323334353637383132333435363738";
    // SM2 signature of a digest; returns r and s as two 64-character hex strings.
    public static String signDigest(String privateKeyHex, String digestHex) {
        byte[] digestBytes = HexUtils.hexToBytes(digestHex);
        BigInteger n = CurveParams.orderValue;
        ECPoint generator = CurveParams.generator;
        BigInteger privateKey = new BigInteger(privateKeyHex, 16);
        ECMultiplier pointMultiplier = new WNafL2RMultiplier();
        BigInteger r;
        BigInteger s;
        // Draws a new nonce k until r is nonzero, r + k differs from n and s is nonzero; any of
        // those rejections starts another attempt.
        while (true) {
            BigInteger k = randomScalar();
            ECPoint kPoint = pointMultiplier.multiply(generator, k).normalize();
            BigInteger e = new BigInteger(1, digestBytes);
            r = kPoint.getXCoord().toBigInteger().add(e).mod(n);
            if (!r.equals(BigInteger.ZERO) && !r.add(k).equals(n)) {
                // Computes s = (1 + d)^-1 · (k − r·d) mod n, where d is the private key.
                s = privateKey.add(BigInteger.ONE).modInverse(n).multiply(k.subtract(r.multiply(privateKey))).mod(n);
                if (!s.equals(BigInteger.ZERO)) {
                    break;
                }
            }
        }

        return HexUtils.padHex(HexUtils.toBytes(r), 64) + HexUtils.padHex(HexUtils.toBytes(s), 64);
    }

    public static String signMessage(String pubKeyX, String pubKeyY, String privateKeyHex, String message) throws Exception {
        String digestHex = Sm3Hasher.sm2Digest(defaultUserId, pubKeyX, pubKeyY, message);
        Log.e("摘要hash====",digestHex);
        return signDigest(privateKeyHex, digestHex);
    }

    // Returns the public key (x and y as hex) at index 0 and the private key as hex at index 1.
    public static String[] generateKeyPair() {
        String[] keyPair = new String[2];
        AsymmetricCipherKeyPair keyPairGenParam = CurveParams.keyPairGenerator.generateKeyPair();
        ECPrivateKeyParameters privateKeyParam = (ECPrivateKeyParameters)keyPairGenParam.getPrivate();
        ECPoint publicPoint = ((ECPublicKeyParameters)keyPairGenParam.getPublic()).getQ();
        BigInteger privateKey = privateKeyParam.getD();
        ECFieldElement xCoord = publicPoint.getAffineXCoord();
        ECFieldElement yCoord = publicPoint.getAffineYCoord();
        String xHex = HexUtils.padHex(HexUtils.toBytes(xCoord.toBigInteger()), 64);
        String yHex = HexUtils.padHex(HexUtils.toBytes(yCoord.toBigInteger()), 64);
        String privateHex = HexUtils.padHex(HexUtils.toBytes(privateKey), 64);
        // Index 0 holds x followed by y, 128 characters in all.
        keyPair[0] = xHex + yHex;
        keyPair[1] = privateHex;
        return keyPair;
    }

    public static BigInteger randomScalar() {
        // The nonce is the two random hex strings joined and read as one base-16 number.
        return new BigInteger(HexUtils.randomHex() + HexUtils.randomHex(), 16);
    }
}
