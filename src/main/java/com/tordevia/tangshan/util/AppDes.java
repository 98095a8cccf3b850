/*
 * Provides two stateless static helpers: TripDESencrypt1 encrypts a UTF-8 string with Triple DES
 * and returns Base64 text, and MD5 hashes a UTF-8 string into lowercase hex. They share nothing,
 * so they can be called in any order.
 */
package com.tordevia.tangshan.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * 3DES 加密与 MD5 摘要
 */
public class AppDes {

    /**
     * 3DES 加密，结果为 Base64 字符串
     */
    public static String TripDESencrypt1(String key, String plain) throws Exception {
        // DESedeKeySpec uses the first 24 bytes of the UTF-8 key. A key shorter than 24 bytes
        // makes it throw InvalidKeyException, which leaves through the method's throws clause.
        DESedeKeySpec spec = new DESedeKeySpec(key.getBytes(StandardCharsets.UTF_8));
        SecretKey secretKey = SecretKeyFactory.getInstance("DESede").generateSecret(spec);
        // ECB uses no IV, so the same key and text always give the same output. PKCS5 padding
        // rounds the length up to the next multiple of 8 and always adds at least one byte: 5
        // plain bytes become 8, and 8 become 16.
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, secretKey);
        byte[] out = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
        // NO_WRAP keeps the Base64 text on one line with no trailing newline.
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    /**
     * MD5 摘要，32 位小写十六进制
     */
    public static String MD5(String str) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (byte b : bytes) {
                // A negative byte is formatted as its unsigned value, so every byte gives exactly
                // two characters: 0x0A gives "0a" and -1 gives "ff". The 16 digest bytes therefore
                // give 32 characters.
                builder.append(String.format("%02x", b));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this path is not expected. Wrapping the
            // checked exception in an unchecked one spares callers a catch.
            throw new IllegalStateException(e);
        }
    }
}
