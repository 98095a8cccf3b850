/*
 * Replaces the process-wide HttpsURLConnection defaults with a trust manager that accepts a server
 * chain only if one of its certificates carries the RSA modulus AppConfig.modulus, and with a
 * hostname verifier that delegates to the platform default. configureHttpsTrust installs both;
 * installTrustManager sets only the socket factory.
 */
package app.config;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import app.util.AppConfig;

/**
 * HTTPS
 *
 */
public class SslHelper {

    /**
     * Captured when the class loads, before configureHttpsTrust replaces the default, so the
     * wrapper keeps delegating to the platform verifier rather than to itself.
     */
    private static final HostnameVerifier PLATFORM_HOSTNAME_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

    public static void configureHttpsTrust() throws Exception {
        HostnameVerifier hv = new HostnameVerifier() {
            public boolean verify(String hostname, SSLSession session) {
                return PLATFORM_HOSTNAME_VERIFIER.verify(hostname, session);
            }
        };
        installTrustManager();
        HttpsURLConnection.setDefaultHostnameVerifier(hv);
    }

    public static void installTrustManager() throws Exception {
        TrustManager[] trustAllCerts = new TrustManager[]{new PinnedTrustManager()};
        SSLContext sc = SSLContext.getInstance("SSL");
        sc.init(null, trustAllCerts, null);
        HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
    }

    public static class PinnedTrustManager implements TrustManager, X509TrustManager {

        public X509Certificate[] getAcceptedIssuers() {
            return null;
        }

        public void checkClientTrusted(X509Certificate[] certs, String authType) throws CertificateException {

        }

        public void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException {
            if (certs == null) {
                throw new IllegalArgumentException("checkServerTrusted:X509Certificate array is null");
            }
            if (certs.length <= 0) {
                throw new IllegalArgumentException("checkServerTrusted:X509Certificate is empty");
            }
            boolean flag = false; //保证需要的公钥至少包含一个，且它之前的每个证书都由下一个签发
            // Stops at the first certificate whose modulus matches; every certificate before it
            // must verify against the next one's key, so for [leaf, intermediate, root] with the
            // pin on the intermediate, the leaf is checked against the intermediate and the match
            // then ends the loop.
            for (int i = 0; i < certs.length && !flag; i++) {
                // The cast expects RSA keys; a certificate with another key type throws
                // ClassCastException.
                RSAPublicKey r = (RSAPublicKey) certs[i].getPublicKey();
                if (AppConfig.modulus.equals(r.getModulus())) {
                    flag = true;
                } else if (i + 1 < certs.length) {
                    try {
                        certs[i].verify(certs[i + 1].getPublicKey());
                    } catch (java.security.GeneralSecurityException e) {
                        throw new CertificateException("checkServerTrusted: chain", e);
                    }
                }
            }
            if (!flag) {
                throw new java.security.cert.CertificateException("checkServerTrusted: error");
            }
        }

    }
}
