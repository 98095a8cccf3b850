package org.zz.gmhelper;

import java.math.BigInteger;
import java.security.SecureRandom;

import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.CryptoException;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.signers.SM2Signer;

/**
 * Stand-in for gmhelper's {@code SM2Util} (not served) over BouncyCastle, curve sm2p256v1: the domain
 * parameters, a key-pair generator, SM2 signing (DER, default user id) and the DER signature decoded to raw
 * 64-byte r||s. encodePublicKey (the uncompressed public point) has no public gmhelper name; it is named from
 * what it does.
 */
public class SM2Util {
    private static final X9ECParameters CURVE = GMNamedCurves.getByName("sm2p256v1");
    public static final ECDomainParameters DOMAIN_PARAMS = new ECDomainParameters(CURVE.getCurve(), CURVE.getG(), CURVE.getN(), CURVE.getH());

    public static AsymmetricCipherKeyPair generateKeyPairParameter() {
        ECKeyPairGenerator generator = new ECKeyPairGenerator();
        generator.init(new ECKeyGenerationParameters(DOMAIN_PARAMS, new SecureRandom()));
        return generator.generateKeyPair();
    }

    public static byte[] encodePublicKey(ECPublicKeyParameters key) {
        return key.getQ().getEncoded(false);
    }

    public static byte[] sign(ECPrivateKeyParameters key, byte[] data) throws CryptoException {
        SM2Signer signer = new SM2Signer();
        signer.init(true, new ParametersWithRandom(key, new SecureRandom()));
        signer.update(data, 0, data.length);
        return signer.generateSignature();
    }

    public static byte[] decodeDERSM2Sign(byte[] der) {
        ASN1Sequence seq = ASN1Sequence.getInstance(der);
        byte[] raw = new byte[64];
        copy(ASN1Integer.getInstance(seq.getObjectAt(0)).getValue(), raw, 0);
        copy(ASN1Integer.getInstance(seq.getObjectAt(1)).getValue(), raw, 32);
        return raw;
    }

    private static void copy(BigInteger v, byte[] out, int off) {
        byte[] b = v.toByteArray();
        int n = Math.min(b.length, 32);
        System.arraycopy(b, b.length - n, out, off + 32 - n, n);
    }
}
