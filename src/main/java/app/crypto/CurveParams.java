/*
 * Builds, once at class load, the curve objects the signing code uses: six hex strings are parsed
 * into BigIntegers, those into a prime-field curve and a generator point, and those into domain
 * parameters that seed a shared key-pair generator. Static initializers run in textual order, so
 * each field may use only fields declared above it.
 */
package app.crypto;

import org.bouncycastle.math.ec.ECCurve;
import org.bouncycastle.math.ec.ECFieldElement;
import org.bouncycastle.math.ec.ECPoint;

import org.bouncycastle.crypto.generators.ECKeyPairGenerator;

import java.math.BigInteger;
import java.security.SecureRandom;

import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;

public class CurveParams {
    public static String prime = "FFFFFFFEFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF00000000FFFFFFFFFFFFFFFF";
    public static String coefficientA = "FFFFFFFEFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF00000000FFFFFFFFFFFFFFFC";
    public static String coefficientB = "28E9FA9E9D9F5E344D5A9E4BCF6509A7F39789F515AB8F92DDBCBD414D940E93";
    public static String order = "FFFFFFFEFFFFFFFFFFFFFFFFFFFFFFFF7203DF6B21C6052B53BBF40939D54123";
    public static String generatorX = "32C4AE2C1F1981195F9904466A39C9948FE30BBFF2660BE1715A4589334C74C7";
    public static String generatorY = "BC3736A2F4F6779C59BDCEE36B692153D0A9877CC62A474002DF32E52139F0A0";

    /**
     * Holds the same six strings in declaration order. This array and the parsed values are fixed
     * at class load, so reassigning one of the public strings later changes neither, though
     * Sm3Hasher.sm2Digest reads the strings themselves on each call.
     */
    public static String[] paramHexValues = {prime,coefficientA,coefficientB,order,generatorX,generatorY};

    public static BigInteger primeValue = new BigInteger(prime, 16);
    public static BigInteger curveA = new BigInteger(coefficientA, 16);
    public static BigInteger curveB = new BigInteger(coefficientB, 16);
    public static BigInteger orderValue = new BigInteger(order, 16);
    public static BigInteger generatorXValue = new BigInteger(generatorX, 16);
    public static BigInteger generatorYValue = new BigInteger(generatorY, 16);

    public static ECCurve curveDomain = new ECCurve.Fp(primeValue, curveA, curveB);

    public static ECFieldElement generatorXCoord = curveDomain.fromBigInteger(generatorXValue);
    public static ECFieldElement generatorYCoord = curveDomain.fromBigInteger(generatorYValue);

    public static ECPoint generator = curveDomain.createPoint(generatorXCoord.toBigInteger(), generatorYCoord.toBigInteger());
    public static ECDomainParameters domainParams = new ECDomainParameters(curveDomain, generator, orderValue);

    public static ECKeyPairGenerator keyPairGenerator = new ECKeyPairGenerator();
    static {
        // Runs after domainParams is assigned because the block sits below it; the generator draws
        // each private key from this SecureRandom.
        ECKeyGenerationParameters keyGenParams = new ECKeyGenerationParameters(domainParams, new SecureRandom());
        keyPairGenerator.init(keyGenParams);
    }
}
