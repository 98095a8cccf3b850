/*
 * Encrypts and decrypts short strings with RSA using PKCS#1 v1.5 padding. Ciphertext is exchanged
 * as Base64 text, and parsePublicKey builds the key from a Base64-encoded X.509 string.
 */
package app.util;

import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import app.codec.Base64Decoder;
import app.codec.Base64Encoder;
import app.codec.BytesEncoder;
import app.codec.StringDecoder;

public class RsaCipher {

	/**
	 * RSA in ECB mode handles a single block, so plaintext must fit the key size minus 11 padding
	 * bytes; for a 1024-bit key, that is 117 bytes.
	 */
	private static final String ALGORITHM_RSA		= "RSA/ECB/PKCS1Padding";
	
	/**
	 * 用公钥加密
	 */
	public static String encryptWithPublicKey(RSAPublicKey publicKey, String plainText) throws Exception {
		BytesEncoder base64Encoder = new Base64Encoder();
		Cipher cipher = Cipher.getInstance(ALGORITHM_RSA);
		cipher.init(Cipher.ENCRYPT_MODE, publicKey);
		byte[] bytes = cipher.doFinal(plainText.getBytes("UTF-8"));
		return new String(base64Encoder.encode(bytes));
	}
	
	/**
	 * 用公钥解密
	 */
	public static String decryptWithPublicKey(RSAPublicKey publicKey, String encryptText) throws Exception {
		StringDecoder base64Decoder = new Base64Decoder();
		Cipher cipher = Cipher.getInstance(ALGORITHM_RSA);
		cipher.init(Cipher.DECRYPT_MODE, publicKey);
		byte[] bytes = cipher.doFinal(base64Decoder.decode(encryptText));
		// The bytes are decoded as UTF-8 and trimmed, so leading or trailing whitespace in the
		// plaintext is lost.
		return new String(bytes, "utf-8").trim();
	}
	
	/**
	 * 把 Base64编码的公钥字符串解析成公钥对象
	 */
	public static RSAPublicKey parsePublicKey(String publicKey) throws Exception{
		StringDecoder base64Decoder = new Base64Decoder();
		// 生成公钥
		byte[] publicKeyBytes = base64Decoder.decode(publicKey);
		X509EncodedKeySpec publicKeySpec = new X509EncodedKeySpec(
				publicKeyBytes);
		KeyFactory keyFactory = KeyFactory.getInstance("RSA");
		return (RSAPublicKey) keyFactory.generatePublic(publicKeySpec);
	}
}
