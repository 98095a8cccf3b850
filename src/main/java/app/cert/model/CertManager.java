package app.cert.model;

import android.content.Context;

import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.litepal.LitePal;
import org.litepal.tablemanager.Connector;
import org.zz.gmhelper.SM2Util;

import java.math.BigInteger;
import java.util.List;

import org.bouncycastle.crypto.CryptoException;

/**
 * The implementation of certificate manager class.
 *
 * 证书管理器类的实现类，包含部分证书相关的方法
 *
 */
public class CertManager {

  public final static String VERSION = "1.3";

  public static ECPublicKeyParameters publicKeyParams;
  public static ECPrivateKeyParameters privateKeyParams;

  public static String message;


  /**
   * Clear all saved certificates.
   *
   * 清除所有已存储的证书
   */
  public static void clearCerts() {
    LitePal.deleteAll(QrCertBean.class);
  }

  /**
   * Generate a key pair and return a {@link StringPair} with the encoded public key at first
   * and the private key at second.
   *
   * 生成公私钥对，并将生成的一对公私钥返回
   *
   * @return a {@link StringPair} of keys
   */
  public static StringPair generateKeys() {
    org.bouncycastle.crypto.AsymmetricCipherKeyPair key = SM2Util.generateKeyPairParameter();
    ECPrivateKeyParameters keyParams = (ECPrivateKeyParameters) key.getPrivate();
    byte[] result = SM2Util.encodePublicKey((ECPublicKeyParameters) key.getPublic());
    String pub = ByteUtil.toHex(ByteUtil.formatKey(result));
    String pri = org.bouncycastle.util.encoders.Hex.toHexString(keyParams.getD().toByteArray());
    return new StringPair(pub, pri);
  }

  /**
   * Generate a QR code by using the attributes and signing it with saved private key.
   *
   * 根据激活时保存的证书信息以及当前时间等信息，自动生成二维码信息并签名，签名私钥为保存的证书私钥
   *
   * @return the generated QR code
   */
  public static String generateQrCode() {
    long epochTime = System.currentTimeMillis() / 1000L;
    long timestamp = epochTime;
    String stampStr = String.format("%08X", timestamp);
    QrCertBean certBean = QrCertBean.current();
    if (certBean == null) {
      message = "证书格式错误，未证书写入";
      return null;
    }
    String cert = certBean.getCert();

    byte[] data = ByteUtil.concat(ByteUtil.hexToBytes(cert), ByteUtil.hexToBytes(stampStr));
    String priKey = certBean.getUserPrivateKey();

    ECPrivateKeyParameters params = new ECPrivateKeyParameters(new BigInteger(org.bouncycastle.util.encoders.Hex.decode(priKey)), SM2Util.DOMAIN_PARAMS);
    byte[] signature;
    try {
      signature = SM2Util.decodeDERSM2Sign(SM2Util.sign(params, data));
    } catch (CryptoException e) {
      message = "二维码生成失败,加密失败!";
      return null;
    }
    data = ByteUtil.concat3(data, ByteUtil.hexToBytes("15"), signature);
    message = "二维码生成成功!";
    return ByteUtil.toHex(data);
  }

  /**
   * Restore the expire time from saved certificate.
   *
   * 获取证书的过期时间
   *
   * @return certificate expire time
   */
  public static long getQrExpireTime() {
    List<QrCertBean> list = LitePal.findAll(QrCertBean.class);
    if (list != null && list.size() > 0) {
      QrCertBean certBean = list.get(0);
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
   * 获取证书的生成时间
   *
   * @return certificate generation time
   */
  public static long getQrGenTime() {
    QrCertBean certBean = QrCertBean.current();
    if (certBean == null) {
      message = "用户证书不存在";
      return 0;
    }
    return certBean.getGenTime();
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
   *
   * 初始化证书SDK，在Android系统中必须要先初始化
   *
   * @return true if init the certificate manager successfully or false
   */
  public static boolean init(Context context) {
    LitePal.initialize(context);
    Connector.getDatabase();
    return true;

  }

  /**
   * Save the user certificate and also private key.
   *
   * 保存用户证书和密钥
   *
   * @param priKey the user private key
   * @param userCert the user certificate in hex string
   * @return false for failed or true for success
   */
  public static boolean saveCert(String priKey, String userCert) {

    if (priKey == null) {
      message = "未生成密钥对，写入失败";
      return false;
    }

    //1.从用户证书中读取过期时间
    long expTime = Long.parseLong(userCert.substring(382,390), 16);

    //2.清空之前存储的证书
    clearCerts();

    //3.存储生成的用户证书和过期时间等信息
    QrCertBean certBean = new QrCertBean();
    certBean.setGenTime(System.currentTimeMillis() / 1000L);
    certBean.setUserPrivateKey(priKey);
    certBean.setCert(userCert);
    certBean.setExpTime(expTime);
    certBean.save();
    return true;
  }

}
