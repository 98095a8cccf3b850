package app.cert.model;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

/**
 * A simple RSA cipher implementation for key generate and encryption/decryption.
 *
 * 简单的RSA密钥生成及加/解密算法实现类
 *
 */
public class RsaUtil {

  /**
   * RSA public exponent.
   *
   * RSA公共指数
   */
  public final static byte[] PUBLIC_EXPONENT = new byte[]{0x00, 0x01, 0x00, 0x01};
  public static KeyFactory keyFactory;

  /**
   * Copy a range of bytes, prepending a zero byte when the first byte is negative so that the
   * value is read as a positive number.
   */
  public static byte[] stripSign(byte[] data, int offset, int length) {
    if (data[offset] < 0) {
      byte[] bfull = new byte[1 + length];
      System.arraycopy(data, offset, bfull, 1, length);
      return bfull;
    } else {
      byte[] bfull = new byte[length];
      System.arraycopy(data, offset, bfull, 0, length);
      return bfull;
    }
  }

  public static byte[] decryptWithPublicKey(byte[] data, int index, int size, RSAPublicKey publicKey) {
    try {
      Cipher cipher = Cipher.getInstance("RSA/None/NoPadding");
      cipher.init(Cipher.DECRYPT_MODE, publicKey);
      return cipher.doFinal(data, index, size);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * RSA private key encryption algorithm
   *
   * RSA私钥加密算法实现
   *
   * @param data the data to be processed
   * @param index index of the data
   * @param size size of the data
   * @param privateKey the private key object
   * @return encrypted data
   */
  public static byte[] encryptWithPrivateKey(byte[] data, int index, int size,
      RSAPrivateKey privateKey) {
    try {
      Cipher cipher = Cipher.getInstance("RSA/None/NoPadding");
      cipher.init(Cipher.ENCRYPT_MODE, privateKey);
      return cipher.doFinal(data, index, size);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Generate a RSA key pair.
   *
   * 生成一对密钥
   *
   * @param keyBits the bit size of key
   * @return the generated {@link KeyPair}, or null on failure
   */
  public static KeyPair generateKeyPair(int keyBits) {
    try {
      KeyPairGenerator keyPairGen = KeyPairGenerator.getInstance("RSA");
      keyPairGen.initialize(keyBits);
      return keyPairGen.genKeyPair();
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Generate a private from raw data.
   *
   * 生成一个私钥
   *
   * @param modulus modulus of private key
   * @param modulusIndex index of modulus
   * @param modulusSize size of modulus
   * @param privateExponent private exponent
   * @param privateExponentIndex index of private exponent
   * @param privateExponentSize size of private exponent
   * @return the generated private key
   */
  public static RSAPrivateKey buildPrivateKey(byte[] modulus, int modulusIndex, int modulusSize,
      byte[] privateExponent, int privateExponentIndex, int privateExponentSize) {
    try {
      if (keyFactory == null) {
        keyFactory = KeyFactory.getInstance("RSA");
      }
      modulus = stripSign(modulus, modulusIndex, modulusSize);
      privateExponent = stripSign(privateExponent, privateExponentIndex, privateExponentSize);
      RSAPrivateKeySpec privateKeySpec =
          new RSAPrivateKeySpec(new BigInteger(modulus), new BigInteger(privateExponent));
      return (RSAPrivateKey) keyFactory.generatePrivate(privateKeySpec);
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * Generate a public key from modulus.
   *
   * 生成一个公钥
   *
   * @param modulus data holding the modulus
   * @param index index of the modulus
   * @param modulusSize size of the modulus
   * @return the generated public key, or null on failure
   */
  public static RSAPublicKey buildPublicKey(byte[] modulus, int index, int modulusSize) {
    return buildPublicKeyWithExponent(modulus, index, modulusSize, PUBLIC_EXPONENT);
  }

  public static RSAPublicKey buildPublicKeyWithExponent(byte[] modulus, int index, int modulusSize,
      byte[] publicExponent) {
    try {
      if (keyFactory == null) {
        keyFactory = KeyFactory.getInstance("RSA");
      }
      modulus = stripSign(modulus, index, modulusSize);
      RSAPublicKeySpec publicKeySpec =
          new RSAPublicKeySpec(new BigInteger(modulus), new BigInteger(publicExponent));
      return (RSAPublicKey) keyFactory.generatePublic(publicKeySpec);
    } catch (Exception e) {
      // ignore
    }
    return null;
  }
}
