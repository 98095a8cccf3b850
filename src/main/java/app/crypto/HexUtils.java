package app.crypto;

import java.math.BigInteger;
import java.security.SecureRandom;

// Hex helpers for the SM2 and SM3 code.
public class HexUtils {
    public static SecureRandom random = new SecureRandom();

    public static byte[] hexToBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xFF));
        }
        return sb.toString();
    }

    // Zero-pads hex on the left to width characters.
    public static String padHex(String hex, int width) {
        StringBuilder sb = new StringBuilder();
        for (int i = hex.length(); i < width; i++) {
            sb.append('0');
        }
        return sb.append(hex).toString();
    }

    // The value as hex digits, upper case, without a sign byte.
    public static String toBytes(BigInteger value) {
        return value.toString(16).toUpperCase();
    }

    // 16 random bytes as 32 hex characters.
    public static String randomHex() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        return bytesToHex(bytes);
    }
}
