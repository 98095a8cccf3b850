/*
 * Checks CertificateUtils' PEM wrapping of a base64 certificate body and the SHA-256 pin taken
 * from the wrapped PEM.
 */
package app.http;

import static org.junit.Assert.*;

import org.junit.Test;

public class CertificateUtilsTest {
    static final String CERT = "MIIBbDCCAROgAwIBAgIUJkvWTMjaodmrPyFTI+dHzis+ZUQwCgYIKoZIzj0EAwIwDDEKMAgGA1UEAwwBdDAeFw0yNjEyMTYxNDM5NTZaFw0zNjEyMTMxNDM5NTZaMAwxCjAIBgNVBAMMAXQwWTATBgcqhkjOPQIBBggqhkjOPQMBBwNCAATheNxyAayU+5+88es0B3A89VEq4YPK5pjjdL26CJUytDT9QQCiJdluj0I2b0Xx8IMgE/WreRBTLs8PSiVRwVsDo1MwUTAdBgNVHQ4EFgQUBeTq8+BVkZFKPEjn4N+NOgASIskwHwYDVR0jBBgwFoAUBeTq8+BVkZFKPEjn4N+NOgASIskwDwYDVR0TAQH/BAUwAwEB/zAKBggqhkjOPQQDAgNHADBEAiBcbYjJ7/mHXu+nEFBCWwblG99YTSXdwcfbEJZXWWWthwIgVZG9JkjSoHMGcUJdScXTRJ0/FF928tI3CExV8832V/E=";

    @Test
    public void wrapPemSplitsAt64Characters() {
        // Surrounding whitespace is dropped before wrapping; the result is the header, eight body
        // lines of at most 64 characters and the footer.
        String[] lines = CertificateUtils.wrapPem(" " + CERT + "\n").split("\n");

        assertEquals(10, lines.length);
        assertEquals("-----BEGIN CERTIFICATE-----", lines[0]);
        assertEquals(64, lines[1].length());
        // Seven full lines take 7 * 64 characters, and the eighth holds the rest.
        assertEquals(CERT.length() - 7 * 64, lines[8].length());
        assertEquals("-----END CERTIFICATE-----", lines[9]);
    }

    @Test
    public void sha256PinHashesThePublicKey() {
        assertEquals("806500c3904550aaec09a83d929ad26d3747de3b7581db5bd6bad6be6edb6fb5",
                CertificateUtils.sha256Pin(CertificateUtils.wrapPem(CERT)));
        // Text that is not a certificate gives null rather than an exception.
        assertNull(CertificateUtils.sha256Pin("not a certificate"));
    }
}
