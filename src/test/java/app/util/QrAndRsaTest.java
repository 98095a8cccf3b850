package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;

@RunWith(RobolectricTestRunner.class)
public class QrAndRsaTest {
    /** Draws content and waits for the callback on the main thread. */
    private static Bitmap draw(String content) throws Exception {
        final List<Bitmap> got = new ArrayList<>();
        QrCodeUtil.generateQrCode(content, 240, true, null, got::add);
        for (int i = 0; i < 500 && got.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return got.get(0);
    }

    // The ride QR: drawn off the main thread, handed to the callback on the main thread, and readable back.
    @Test
    public void generateQrCodeDeliversAReadableBitmap() throws Exception {
        String content = "8101690A1B2C3D6553F10015ABCDEF";
        Bitmap bitmap = draw(content);
        assertEquals(240, bitmap.getWidth());
        int[] pixels = new int[240 * 240];
        bitmap.getPixels(pixels, 0, 240, 0, 0, 240, 240);
        BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(240, 240, pixels)));
        assertEquals(content, new QRCodeReader().decode(binary).getText());
    }

    // Content that cannot be encoded gives the callback no bitmap, not the previous QR code.
    @Test
    public void generateQrCodeGivesNoBitmapForContentItCannotEncode() throws Exception {
        draw("8101");
        assertNull(draw(""));
    }

    // The main menu's key exchange: the server's base64 public key, our secret sent encrypted, its reply decrypted.
    @Test
    public void rsaCipherExchangesWithTheServerKeys() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair server = generator.generateKeyPair();
        String pubkey = Base64.getMimeEncoder().encodeToString(server.getPublic().getEncoded());

        RSAPublicKey publicKey = RsaCipher.parsePublicKey(pubkey);
        String sent = RsaCipher.encryptWithPublicKey(publicKey, "pri-plain");
        assertTrue(sent.contains("\n"));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, server.getPrivate());
        assertEquals("pri-plain", new String(cipher.doFinal(Base64.getDecoder().decode(sent.replaceAll("\n", ""))), "UTF-8"));

        cipher.init(Cipher.ENCRYPT_MODE, server.getPrivate());
        String reply = Base64.getEncoder().encodeToString(cipher.doFinal("tkey-123".getBytes("UTF-8")));
        assertEquals("tkey-123", RsaCipher.decryptWithPublicKey(publicKey, reply));
    }
}
