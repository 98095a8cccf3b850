/*
 * Builds signing material: an MD5 hex digest of two joined strings, and a sorted key=value query
 * string.
 */
package app.util;

import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class SignUtil {

	public static String md5(String traderNo, String key) {
		StringBuilder sb = new StringBuilder();
		try {

			MessageDigest digest = MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset, so non-ASCII input may hash differently
			// between platforms; the output is 32 lowercase hex characters.
			digest.update((traderNo + key).getBytes());

			final byte[] resultByte = digest.digest();

			for (byte b : resultByte) {
				sb.append(String.format("%02x", b));
			}
		} catch (NoSuchAlgorithmException e) {
			String err = String.valueOf(e);
			sb = new StringBuilder("");
			Log.e("\u52a0\u5bc6\u8fc7\u7a0b\u9519\u8bef", "" + err);
		}
		return sb.toString();
	}

	/**
	 * Example: {b:"2", a:"1", c:""} sorts to a, b, c and appends "a=1&b=2&". It skips c, strips
	 * the trailing "&", then appends the fixed key parameter.
	 */
	public static String buildSignString(Map<String, ?> res) {
		List<String> keysList = new ArrayList<>(res.keySet());
		Collections.sort(keysList);
		StringBuilder ms = new StringBuilder();
		int i = 0;
		while (i < keysList.size()) {
			String akey = keysList.get(i);
			String avalue = res.get(akey) == null ? "" : Objects.requireNonNull(res.get(akey)).toString();
			// Values that are blank, or that read null bare or in quotes, are left out entirely.
			if ("".equals(avalue.trim()) || "null".equalsIgnoreCase(avalue.trim()) || "\"null\"".equalsIgnoreCase(avalue.trim())) {
				i++;
			} else {
				int numsize = keysList.size() - 1;
				ms.append(akey + "=" + avalue);
				if (i != numsize) {
					ms.append("&");
				}
				i++;
			}
		}
		if (ms.toString().endsWith("&")) {
			ms = new StringBuilder(ms.substring(0, ms.length() - 1));
		}
		ms.append("&key=YOUR_SIGN_KEY");
		return ms.toString();
	}
}
