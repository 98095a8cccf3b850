package app.cert.model;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-1 over byte ranges.
 *
 * SHA-1摘要
 *
 */
public class Sha1Digest {

  public final MessageDigest md;

  public Sha1Digest() {
    try {
      md = MessageDigest.getInstance("SHA-1");
    } catch (NoSuchAlgorithmException e) {
      throw new IllegalStateException(e);
    }
  }

  public void update(byte[] data, int off, int len) {
    md.update(data, off, len);
  }

  /** Adds the range, then returns the 20-byte digest of everything added. */
  public byte[] digest(byte[] data, int off, int len) {
    md.update(data, off, len);
    return md.digest();
  }

  public static byte[] hash(byte[] data, int off, int len) {
    return new Sha1Digest().digest(data, off, len);
  }
}
