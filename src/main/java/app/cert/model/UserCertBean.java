package app.cert.model;

import org.litepal.LitePal;
import org.litepal.annotation.Encrypt;
import org.litepal.crud.LitePalSupport;

import java.util.List;

/**
 * Save or restore the information of generated certificates from persistent storage.
 *
 * 生成证书的持久化存储及回读恢复
 *
 */
public class UserCertBean extends LitePalSupport {
    public int qrCodeKeyVer;
    public int qrCodeVer;
    public int keyId;
    public long expTime;
    public long genTime;

    @Encrypt(algorithm = "AES")
    public String userPublicKey;
    @Encrypt(algorithm = "AES")
    public String userPrivateKey;
    @Encrypt(algorithm = "AES")
    public String userCert;
    @Encrypt(algorithm = "AES")
    public String cert;

    /**
     * Restore the saved certificate information.
     *
     * 回读存储的证书信息
     *
     * @return the current active {@link UserCertBean}
     */
    public static UserCertBean current() {
        List<UserCertBean> list = LitePal.findAll(UserCertBean.class);
        if (list != null && list.size() > 0) return list.get(0);
        return null;
    }

    public UserCertBean() {
        super();
    }

    /**
     * Get the certificate expire time.
     *
     * 获取证书的过期时间
     *
     * @return the certificate expire time
     */
    public long getExpTime() {
        return expTime;
    }

    /**
     * Get the certificate generation time.
     *
     * 获取证书的生成时间
     *
     * @return the certificate generation time
     */
    public long getGenTime() {
        return genTime;
    }

    /**
     * Get the key id.
     *
     * @return the key id
     */
    public int getKeyId() {
        return keyId;
    }

    /**
     * Get version of key and certificate.
     *
     * 获取密钥及证书版本号
     *
     * @return version of key and certificate
     */
    public int getQrCodeKeyVer() {
        return qrCodeKeyVer;
    }

    /**
     * Get the version of QR code.
     *
     * 获取二维码版本号
     *
     * @return the version of QR code
     */
    public int getQrCodeVer() {
        return qrCodeVer;
    }

    /**
     * Get the certificate.
     *
     * 获取证书
     *
     * @return the certificate
     */
    public String getCert() {
        return cert;
    }

    /**
     * Get the user certificate string.
     *
     * 获取用户证书串
     *
     * @return the user certificate string
     */
    public String getUserCert() {
        return userCert;
    }

    /**
     * Get the user private key string.
     *
     * 获取用户私钥串
     *
     * @return the user private key string
     */
    public String getUserPrivateKey() {
        return userPrivateKey;
    }

    /**
     * Get the user public key string.
     *
     * 获取用户公钥串
     *
     * @return the user public key string
     */
    public String getUserPublicKey() {
        return userPublicKey;
    }

    /**
     * Set cert expire time.
     *
     * 设置证书过期时间
     *
     * @param expTime the cert expire time
     */
    public void setExpTime(long expTime) {
        this.expTime = expTime;
    }

    /**
     * Set cert generation time.
     *
     * 设置证书生成时间
     *
     * @param genTime the cert generation time
     */
    public void setGenTime(long genTime) {
        this.genTime = genTime;
    }

    /**
     * Set key id.
     *
     * @param keyId the key id
     */
    public void setKeyId(int keyId) {
        this.keyId = keyId;
    }

    /**
     * Set version of key and certificate.
     *
     * 设置密钥及证书版本号
     *
     * @param qrCodeKeyVer the version of key and certificate
     */
    public void setQrCodeKeyVer(int qrCodeKeyVer) {
        this.qrCodeKeyVer = qrCodeKeyVer;
    }

    /**
     * Set version of QR code.
     *
     * 设置二维码版本号
     *
     * @param qrCodeVer the version of QR code
     */
    public void setQrCodeVer(int qrCodeVer) {
        this.qrCodeVer = qrCodeVer;
    }

    /**
     * Set the certificate.
     *
     * 设置证书
     *
     * @param cert the certificate
     */
    public void setCert(String cert) {
        this.cert = cert;
    }

    /**
     * Set the user certificate string.
     *
     * 设置用户证书串
     *
     * @param userCert the user certificate string
     */
    public void setUserCert(String userCert) {
        this.userCert = userCert;
    }

    /**
     * Set the user private key string.
     *
     * 设置用户私钥串
     *
     * @param userPrivateKey the user private key string
     */
    public void setUserPrivateKey(String userPrivateKey) {
        this.userPrivateKey = userPrivateKey;
    }

    /**
     * Set the user public key string.
     *
     * 设置用户公钥串
     *
     * @param userPublicKey the user public key string
     */
    public void setUserPublicKey(String userPublicKey) {
        this.userPublicKey = userPublicKey;
    }

    @Override
    public String toString() {
        return "CertBean{" +
                "qrCodeKeyVer=" + qrCodeKeyVer +
                ", qrCodeVer=" + qrCodeVer +
                ", keyID=" + keyId +
                ", expTime=" + expTime +
                ", genTime=" + genTime +
                ", userPublicKey='" + userPublicKey + '\'' +
                ", userPrivateKey=" + (userPrivateKey == null ? "null" : "'***'") +
                ", userCert='" + userCert + '\'' +
                '}';
    }
}
