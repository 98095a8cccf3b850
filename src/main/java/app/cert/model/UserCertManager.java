package app.cert.model;

import android.content.Context;
import android.text.TextUtils;

import org.bouncycastle.util.BigIntegers;
import org.litepal.LitePal;
import org.litepal.tablemanager.Connector;

import java.security.KeyPair;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.List;
import java.util.Locale;

/**
 * The implementation of certificate manager class.
 *
 * 证书管理器类的实现类
 *
 */
public class UserCertManager {

  /**
   * the version of SDK.
   *
   * SDK的版本号
   *
   */
  public final static String VERSION = "1.3";

  /**
   * The algorithm to use.
   *
   * 当期使用的密钥算法类型
   *
   */
  public static Algorithm algorithm = Algorithm.None;

  /**
   * The cert format definition version.
   *
   * 证书结构定义版本号，目前为1
   *
   */
  public final static int FORMAT_VERSION = 1;

  /**
   * Key id in the cert.
   *
   * 在二维码证书中的密钥编号，目前为1
   *
   */
  public final static int KID = 1;

  /**
   * The supported QR code version.
   *
   * 支持的二维码版本号
   *
   */
  public final static int QR_CODE_VERSION = 1;

  /**
   * Signature algorithm type.
   *
   * 证书的签名算法类型
   *
   */
  public final static int SIGN_TYPE = 2;

  /**
   * The minimum key bit length.
   *
   * 密钥最小长度
   *
   */
  public final static int KEY_BITS = 768;

  /**
   * The large key bit length.
   *
   * 大密钥长度
   *
   */
  public final static int LARGE_KEY_BITS = 1024;

  /**
   * Signature size embedded in the user certificate.
   *
   * 密钥长度
   *
   */
  public final static int SIGNATURE_SIZE = KEY_BITS / 8;

  /**
   * The block size.
   *
   * 块长度
   *
   */
  public final static int BLOCK_SIZE = LARGE_KEY_BITS / 8;

  /**
   * The user certificate constant tag.
   *
   * 用户标识字段常量
   *
   */
  public final static byte[] CERT_MAGIC = new byte[]{'C', 'E', 'R', 'T'};

  /**
   * The current user public key for public key submission.
   *
   * 用于公钥提交的用户公钥
   *
   */
  public static RSAPublicKey publicKey;

  /**
   * The current user private key for certificate generation.
   *
   * 用于生成证书的用户私钥
   *
   */
  public static RSAPrivateKey privateKey;

  public static String message;
  public static long lastCheck;

  /**
   * Clear all saved certificates.
   *
   * 清除所有已存储的证书
   *
   */
  public static void clearUserCerts() {
    LitePal.deleteAll(UserCertBean.class);
  }

  /**
   * Generate user key pair.
   *
   * 生成并存储用户密钥，返回的为用户公钥
   *
   * @return a {@link String} of public key
   */
  public static String generateUserKeys() {

    if (algorithm == Algorithm.None) {
      message = "SDK未初始化，请先初始化!";
      return null;
    }

    KeyPair keyPair;
    // Regenerate until the leading byte of the private exponent is at least 80
    do {
      keyPair = RsaUtil.generateKeyPair(KEY_BITS);
      publicKey = (RSAPublicKey) keyPair.getPublic();
      privateKey = (RSAPrivateKey) keyPair.getPrivate();
    } while ((privateKey.getPrivateExponent().toByteArray()[0] & 0xff) < 80);

    byte[] pubBytes = publicKey.getModulus().toByteArray();
    return ByteUtil.bytesToHex(pubBytes, pubBytes.length - SIGNATURE_SIZE, SIGNATURE_SIZE);
  }

  /**
   * Build the QR code with the user certificate.
   *
   * 使用暂存于系统中的用户证书生成二维码字符串
   *
   * @param sellerID the seller id
   * @param channelID the channel id
   * @param position the position information, 8 bytes
   * @param seriesNum the assistant number which is used for journals, input -1 if it doesn't exist
   * @param extend channel extension data used for extra identification on the issuer side
   * @param ticketNum generate electronic bill number 0 means no electronic bill number is generated
   * @param ticketID transaction id of electronic ticket
   * @param randomPW transaction password of electronic ticket
   * @return the built QR code or null for failure
   */
  public static String buildQrCode(String sellerID, int channelID, byte[] position, int seriesNum,
      String extend, int ticketNum, String ticketID, String randomPW) {

    //1. The number of the issuer's identifier digits should be two characters
    if (sellerID.length() != 2) {
      message = "发码方标识错误，应为2字符标识";
      return null;
    }

    //2. The position should be composed of 8 bytes
    if (position != null && position.length != 8) {
      message = "位置信息长度错误，长度应为8字节";
      return null;
    }

    //3. The channel expansion data should be 0x1E bytes
    if (extend != null && extend.length() != 60) {
      message = "渠道扩展数据长度错误，长度应为30字节";
      return null;
    }

    //4. Restore and check the user cert
    UserCertBean certBean = UserCertBean.current();
    if (certBean == null) {
      message = "未生找到用户证书";
      return null;
    }

    //4.1 Get user private key
    byte[] userPriKey = ByteUtil.hexToBytes(certBean.getUserPrivateKey());
    byte[] userPubKey = ByteUtil.hexToBytes(certBean.getUserPublicKey());
    if (userPriKey == null || userPubKey == null) {
      message = "未生成用户秘钥";
      return null;
    }

    //4.2 Check expire date
    long expireTime = certBean.getExpTime();
    if (expireTime < System.currentTimeMillis() / 1000L) {
      message = "证书已过期";
      return null;
    }

    //5. Generating the QR code
    byte[] dat = new byte[257];
    int version;
    //Check bill transaction information
    if (ticketNum != 0 || (ticketID != null && !TextUtils.isEmpty(ticketID))) {
      //Check change transaction id length
      if (!TextUtils.isEmpty(ticketID) && ticketID.length() != 36) {
        message = "电子票号数据长度错误，长度应为18字节";
        return null;
      }
      version = 2;
    } else {
      version = certBean.getQrCodeVer();
    }

    //5.1 Composition of the signed section of data
    dat[0] = (byte) version;
    dat[1] = 1;
    dat[2] = (byte) certBean.getKeyId();
    dat[3] = (byte) certBean.getQrCodeKeyVer();
    dat[4] = 0;
    dat[5] = (byte) 0xFB;

    byte[] userCert = ByteUtil.hexToBytes(certBean.getUserCert());
    System.arraycopy(userCert, 0, dat, 6, 155);//from byte 6 to byte 160

    //5.2 Generation of sign addresses
    dat[161] = 0x4B;
    dat[256] = (byte) 0xBC;

    byte[] content = null;
    switch (version) {
      case 0:
      case 1:
        for (int i = 1; i < 25; i++) {
          dat[i + 161] = (byte) 0xBB;
        }
        content = new byte[50];
        break;
      case 2:
        content = new byte[74];
        break;
    }

    //5.3 Generation of encrypted data segments

    //5.3.1 generation of transaction time
    long transactionTime = System.currentTimeMillis() / 1000L;
    content[0] = (byte) (transactionTime >> 24);
    content[1] = (byte) (transactionTime >> 16);
    content[2] = (byte) (transactionTime >> 8);
    content[3] = (byte) (transactionTime >> 0);

    //5.3.2 generation of channel id
    content[4] = (byte) (channelID >> 8);
    content[5] = (byte) (channelID);

    //5.3.3 position information generation
    if (position != null) {
      System.arraycopy(position, 0, content, 6, 8);
    }

    //5.3.4 generation of channels to expand data
    if (extend != null && !extend.isEmpty()) {
      byte[] extendByte = extend.getBytes();
      content[14] = extendByte[0];
      System.arraycopy(extendByte, 1, content, 20, 30);
    }

    //5.3.5 generation of assistant number
    if (seriesNum == -1) {
      content[15] = (byte) 0x01;
    } else {
      content[16] = (byte) (seriesNum >> 24);
      content[17] = (byte) (seriesNum >> 16);
      content[18] = (byte) (seriesNum >> 8);
      content[19] = (byte) (seriesNum);
    }

    //5.3.6 electronic ticket number generation
    // offset of the content inside the signed data; the digest follows right after it
    int contentOffset;
    if (version == 2) {
      if (ticketNum > 255) {
        byte[] ticketNumByte = ByteUtil.hexToBytes(String.format(Locale.ENGLISH, "%08d", ticketNum));
        content[50] = ticketNumByte[2];
        content[51] = ticketNumByte[3];
      } else {
        content[50] = 0;
        content[51] = (byte) ticketNum;
      }

      //5.3.7 generation of transaction id
      if (ticketID == null || TextUtils.isEmpty(ticketID)) {
        StringBuffer ticketIDBuffer = new StringBuffer();
        for (int i = 0; i < 36; i++) {
          ticketIDBuffer.append("0");
        }
        ticketID = ticketIDBuffer.toString();
      }
      if (randomPW == null || TextUtils.isEmpty(randomPW) || !(randomPW.length() == 8)) {
        randomPW = "00000000";
      }
      byte[] ticketIDByte = ByteUtil.hexToBytes(ticketID);
      byte[] randomPWByte = ByteUtil.hexToBytes(randomPW);
      System.arraycopy(ticketIDByte, 0, content, 52, ticketIDByte.length);
      System.arraycopy(randomPWByte, 0, content, 70, randomPWByte.length);
      System.arraycopy(content, 0, dat, 162, content.length);
      contentOffset = 162;
    } else {
      System.arraycopy(content, 0, dat, 186, content.length);
      contentOffset = 186;
    }

    //Calculate SHA1
    Sha1Digest sha1 = new Sha1Digest();
    sha1.update(userCert, 0, userCert.length);
    //The digest is appended to the data before signing
    byte[] digest = sha1.digest(content, 0, content.length);
    System.arraycopy(digest, 0, dat, contentOffset + content.length, digest.length);

    //5.4 interface calls signature
    RSAPrivateKey privateKey = RsaUtil
        .buildPrivateKey(userPubKey, 0, userPubKey.length, userPriKey, 0, userPriKey.length);
    byte[] enKey = RsaUtil.encryptWithPrivateKey(dat, 161, SIGNATURE_SIZE, privateKey);
    System.arraycopy(enKey, 0, dat, 161, SIGNATURE_SIZE);
    String str = ByteUtil.toHexString(dat);
    message = "二维码生成成功";
    return sellerID + str;
  }

  /**
   * Restore the expire time from saved certificate.
   *
   * 获取用户证书的过期时间
   *
   * @return user certificate expire time
   */
  public static long getUserExpireTime() {
    List<UserCertBean> list = LitePal.findAll(UserCertBean.class);
    if (list != null && list.size() > 0) {
      UserCertBean certBean = list.get(0);
      if (certBean != null) {
        return certBean.getExpTime();
      }
    }
    message = "用户证书不存在";
    return 0;
  }

  /**
   * Restore generation time from saved certificate.
   *
   * 获取用户证书的生成时间
   *
   * @return user certificate generation time
   */
  public static long getUserGenTime() {
    List<UserCertBean> list = LitePal.findAll(UserCertBean.class);
    if (list != null && list.size() > 0) {
      UserCertBean certBean = list.get(0);
      if (certBean != null) {
        return certBean.getGenTime();
      }
    }
    message = "用户证书不存在";
    return 0;
  }

  /**
   * Get last sdk result message.
   *
   * 获取最后一次SDK的调用结果描述
   *
   * @return last sdk result message
   */
  public static String getMessage() {
    return message;
  }

  /**
   * Get the version of the SDK.
   *
   * 获取SDK的当前版本号
   *
   * @return the version of the SDK
   */
  public static String getVersion() {
    return VERSION;
  }

  /**
   * Initialize certificate manager.
   *
   * 初始化证书SDK，在Android系统中必须要先初始化。
   *
   * @param algorithm Asymmetric algorithm, currently only support RSA
   * @return true if init the certificate manager successfully or false
   */
  public static boolean init(Context context, Algorithm algorithm) {
    LitePal.initialize(context);
    Connector.getDatabase();
    if (algorithm != Algorithm.RSA) {
      message = "算法类型不支持，SDK初始化失败!";
      return false;
    }
    UserCertManager.algorithm = algorithm;

    return true;
  }

  /**
   * Import user certificate. Parse and verify user certificate, saving into database.
   *
   * 导入激活证书，解析激活证书，并进行本机校验及数据库存储
   *
   * @param issuerPublicKey Issuer certificate
   * @param userCert User certificate
   * @param qrCodeKeyVerHex Issuer certificate version
   * @param qrCodeVerHex QR code version
   * @return true for success or false for failure
   */
  public static boolean importCert(String issuerPublicKey, String userCert, String qrCodeKeyVerHex,
                                   String qrCodeVerHex) {

    if (publicKey == null) {
      message = "用户秘钥未生成，请先生成用户秘钥!";
      return false;
    }

    int qrCodeVersion = Integer.valueOf(qrCodeVerHex, 16);
    //Only version 01 is supported
    if (qrCodeVersion != QR_CODE_VERSION) {
      message = "二维码版本不支持，支持01版本!";
      return false;
    }

    //1. Check composition
    if (issuerPublicKey.length() != (BLOCK_SIZE + 137) << 1) {
      message = "发码方证书长度错误，期望长度0x109字节";
      return false;
    }
    byte[] issuerCert = ByteUtil.hexToBytes(issuerPublicKey);

    //2. Parse issuer certificate, check structure

    //2.1 Check identification
    if (!ByteUtil.regionMatches(CERT_MAGIC, 0, issuerCert, 0, CERT_MAGIC.length)) {
      message = "发码方证书结构错误，应以CERT开头";
      return false;
    }

    //2.2 Read certificate format version
    int formatVer = issuerCert[4] & 0xff;

    //2.3 Check certificate version
    int certVer = issuerCert[5] & 0xff;

    //2.5 Check certificate length
    int certLen = (issuerCert[6] & 0xff) << 8 | (issuerCert[7] & 0xff);
    if (certLen + 8 != issuerCert.length) {
      message = "发码方证书结构错误";
      return false;
    }

    //2.6 Check key id
    int keyId = issuerCert[8] & 0xff;
    if (keyId <= 0 || keyId > 3) {
      //The range of keyid is limited to 1-3
      message = "发码方证书KID错误";
      return false;
    }

    //2.7 Check certificate version consistency
    int qrCodeKeyVer = Integer.valueOf(qrCodeKeyVerHex, 16);
    if ((qrCodeKeyVer & 0x7f) != certVer) {
      message = "证书版本检查失败，请确认证书及";
      return false;
    }

    //Check algorithm
    if (formatVer == 1) {

      //3. Verify issuer certificate

      //3.1 Decrypt the signature, verify the issuer certificate
      RSAPublicKey piPubKey = RsaUtil.buildPublicKey(issuerCert, 9, BLOCK_SIZE);
      byte[] signedPart = RsaUtil
          .decryptWithPublicKey(issuerCert, 9 + BLOCK_SIZE, BLOCK_SIZE, piPubKey);
      byte[] hashRaw = Sha1Digest.hash(issuerCert, 0, 9 + BLOCK_SIZE);
      if (!ByteUtil.regionMatches(hashRaw, 0, signedPart, signedPart.length - 20, hashRaw.length)) {
        message = "发码方证书验证失败";
        return false;
      }

      //4. Verify user certificate

      //4.1 Check user certificate composition
      if (userCert.length() != (BLOCK_SIZE + 27) << 1) {
        message = "用户证书格式错误，长度不合法";
        return false;
      }
      byte[] iCert = ByteUtil.hexToBytes(userCert);

      //4.3 Check signature
      byte[] userCertDecrypted = RsaUtil.decryptWithPublicKey(iCert, 0, BLOCK_SIZE, piPubKey);

      if (userCertDecrypted[0] != 0x6A || userCertDecrypted[127] != (byte) 0xBC) {
        message = "用户证书校验失败";
        return false;
      }

      Sha1Digest sha1 = new Sha1Digest();
      sha1.update(userCertDecrypted, 1, 0x6A);
      byte[] digest = sha1.digest(iCert, 128, 27);
      if (!ByteUtil.regionMatches(userCertDecrypted, 0x6B, digest, 0, 20)) {
        message = "用户证书校验失败";
        return false;
      }

      //4.4 Check public key verification
      byte[] pubKeyRaw = publicKey.getModulus().toByteArray();
      if (!ByteUtil.regionMatches(userCertDecrypted, 0x26, pubKeyRaw, pubKeyRaw.length - SIGNATURE_SIZE,
          (SIGNATURE_SIZE - 27))
          || !ByteUtil.regionMatches(iCert, 128, pubKeyRaw, pubKeyRaw.length - 27, 27)) {
        message = "用户证书公钥检查失败";
        return false;
      }

      //4.5 Certificate expiration time
      long expireTime =
          ((userCertDecrypted[29] & 0xff) << 24) | ((userCertDecrypted[30] & 0xff) << 16)
              | ((userCertDecrypted[31] & 0xff) << 8) | ((userCertDecrypted[32] & 0xff));

      //Write into storage
      clearUserCerts();
      UserCertBean certBean = new UserCertBean();
      certBean.setQrCodeKeyVer(qrCodeKeyVer);
      certBean.setQrCodeVer(qrCodeVersion);
      certBean.setKeyId(keyId);
      certBean.setUserCert(userCert);
      certBean.setGenTime(System.currentTimeMillis() / 1000L);
      certBean.setExpTime(expireTime);
      certBean
          .setUserPublicKey(ByteUtil.bytesToHex(pubKeyRaw, pubKeyRaw.length - SIGNATURE_SIZE, SIGNATURE_SIZE));
      byte[] priRaw = BigIntegers.asUnsignedByteArray(SIGNATURE_SIZE, privateKey.getPrivateExponent());
      certBean.setUserPrivateKey(ByteUtil.bytesToHex(priRaw, priRaw.length - SIGNATURE_SIZE, SIGNATURE_SIZE));
      certBean.save();
      publicKey = null;
      privateKey = null;
      return true;
    } else if (formatVer == 2) {
      message = "发码方证书算法不支持";
      return false;
    }

    message = "发码方证书算法不支持";
    return false;
  }

  /**
   * Algorithm type for certificate.
   *
   * 密钥算法的类型
   *
   */
  public enum Algorithm {
    None,
    RSA,
  }

}
