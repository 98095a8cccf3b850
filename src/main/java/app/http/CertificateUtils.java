/*
 * Two independent static helpers for certificate text. wrapPem puts a bare certificate body into
 * PEM header and footer lines, split into rows of 64 characters. sha256Pin parses PEM text as
 * X.509 and returns the hex SHA-256 of the certificate's encoded public key, or null on any
 * failure.
 */
package app.http;

import okio.ByteString;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * 证书工具类
 * 提供证书处理相关的工具方法
 */
public class CertificateUtils {
    /**
     * 将证书内容按64字符分行并包装为PEM格式
     * 
     * @param certStr 证书字符串
     * @return 格式化后的PEM证书
     */
    public static String wrapPem(String certStr) {
        String str = certStr.trim();
        StringBuilder builder = new StringBuilder();
        builder.append("-----BEGIN CERTIFICATE-----\n");
        int i = 0;
        int len = str.length();
        // The strict comparison sends a final full 64-character row to the remainder branch. For
        // length 130, rows start at 0 and 64, i reaches 128 and rest is 2. For length 128, one row
        // is written in the loop and rest is 64.
        while ((i+64)<len) {
            builder.append(str.substring(i, i+64)).append("\n");

            i += 64;
        }
        int rest = len - i;
        // Empty or all-whitespace input produces only the header and footer lines.
        if (rest>0) {
            builder.append(str.substring(len-rest, len)).append("\n");
        }
        builder.append("-----END CERTIFICATE-----");
        return builder.toString();
    }

    /**
     * 计算证书公钥的SHA-256指纹
     * 
     * @param certStr 证书字符串
     * @return SHA-256指纹（十六进制），失败时返回null
     */
    public static String sha256Pin(String certStr) {
        try {
            CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
            // getBytes uses the platform default charset to encode the text.
            X509Certificate cert = (X509Certificate) certFactory.generateCertificate(new ByteArrayInputStream(certStr.getBytes()));
            MessageDigest messageDigest = MessageDigest.getInstance("SHA256");
            // Only the public key's encoded form is hashed, not the whole certificate.
            return ByteString.of(messageDigest.digest(cert.getPublicKey().getEncoded())).hex();
        } catch (Exception e) {
            // Any parse or digest failure ends here, and the method then returns null.
            e.printStackTrace();
        }

        return null;
    }
}
