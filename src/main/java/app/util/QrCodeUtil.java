/*
 * Encodes text into a square QR bitmap off the main thread and hands the result to a callback
 * through a Handler. generateQrCode stores the callback, encodes on a one-thread executor into the
 * static matrix, renders black and white pixels, optionally overlays a scaled logo, and posts
 * message 1 for the handler to pass on. Because the callback and matrix are static, a later call
 * replaces them for any request still running.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;

import com.google.zxing.WriterException;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;

import java.util.Hashtable;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class QrCodeUtil {

    public static BitmapCallback resultCallback;

    /**
     * 给二维码图片添加logo
     *
     * @param qrMap      初始的二维码图片
     * @param logoBitmap logo的图标
     */
    public static Bitmap addLogo(Bitmap qrMap, Bitmap logoBitmap) {
        return overlayCenter(qrMap, logoBitmap);
    }

    // 二进制矩阵，为二维码的数据抽象
    public static BitMatrix qrMatrix;

    public static BitmapCallback getResultCallback() {
        return resultCallback;
    }

    /**
     * 生成二维码
     */
    public static void generateQrCode(final String content, final int heightPix, final Boolean showLogo, final Bitmap logoBitmap, BitmapCallback callback) throws WriterException {
        // The callback is stored before the task starts so the handler can find it. It must not be
        // null when the message arrives.
        resultCallback = callback;

        final BlockingQueue<Runnable> bqueue = new LinkedBlockingQueue<Runnable>();
        // Each call builds a fresh single-thread pool. Calling shutdown after execute still lets
        // the queued task run, and the thread then ends.
        ThreadPoolExecutor myEx = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS, bqueue);
        myEx.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    //配置参数
                    Hashtable<EncodeHintType, Object> hints = new Hashtable<>();
                    hints.put(EncodeHintType.ERROR_CORRECTION, com.google.zxing.qrcode.decoder.ErrorCorrectionLevel.L);
                    hints.put(EncodeHintType.MARGIN, 4);
                    MultiFormatWriter writer = new MultiFormatWriter();
                    // Uses error correction level L with a four-module margin, and writes the
                    // result to the shared static matrix.
                    qrMatrix = writer.encode(content, BarcodeFormat.QR_CODE, heightPix, heightPix, hints);
                } catch (IllegalArgumentException | WriterException e) {
                    e.printStackTrace();
                    // No bitmap for content that cannot be encoded, rather than the previous matrix.
                    getHandler().sendEmptyMessage(1);
                    return;
                }
                // Sizes come from the returned matrix, not from heightPix.
                int matrixW = qrMatrix.getWidth();
                int matrixH = qrMatrix.getHeight();
                int[] pixels = new int[matrixW * matrixH];
                //下面这里按照二维码的算法，逐个生成二维码的图片，
                //两个for循环是图片横列扫描的结果
                for (int y = 0; y < matrixH; y++) {
                    int offset = y * matrixW;
                    for (int x = 0; x < matrixW; x++) {
                        // Fills pixels row by row at index y*width + x: opaque black for set
                        // modules, opaque white otherwise.
                        pixels[offset + x] = (qrMatrix.get(x, y)) ? 0xFF000000 : 0xFFFFFFFF;
                    }
                }

                // 生成二维码图片的格式，使用ARGB_8888
                bitmap = Bitmap.createBitmap(matrixW, matrixH, Bitmap.Config.ARGB_8888);
                bitmap.setPixels(pixels, 0, matrixW, 0, 0, matrixW, matrixH);
                //添加logo
                Message message = new Message();
                message.what = 1;
                message.obj = showLogo ? addLogo(bitmap, logoBitmap) : bitmap;
                getHandler().sendMessage(message);
            }
        });
        myEx.shutdown();
    }

    // 将前景图缩放后绘制在背景图中央，绘制失败时返回null
    public static Bitmap overlayCenter(Bitmap backBitmap, Bitmap frontBitmap) {
        Bitmap result = null;
        if (backBitmap == null) {
            return null;
        }
        if (frontBitmap == null) {
            return backBitmap;
        }

        int bgWidth = backBitmap.getWidth();
        int bgHeight = backBitmap.getHeight();
        int fgWidth = frontBitmap.getWidth();
        int fgHeight = frontBitmap.getHeight();
        if (bgWidth == 0 || bgHeight == 0) {
            return null;
        }
        if (fgWidth == 0 || fgHeight == 0) {
            return backBitmap;
        }
        // 计算缩放比例
        float scaleSize = bgWidth * 1.0f / 7 / fgWidth;
        Bitmap newbmp = Bitmap.createBitmap(bgWidth, bgHeight, Bitmap.Config.ARGB_8888);
        try {
            Canvas cv = new Canvas(newbmp);
            cv.drawBitmap(backBitmap, 0, 0, null);
            // Drawing at ((bg-fg)/2, (bg-fg)/2) puts the logo's centre on the scaling pivot, so it
            // stays centred.
            cv.scale(scaleSize, scaleSize, bgWidth / 2, bgHeight / 2);
            cv.drawBitmap(frontBitmap, (bgWidth - fgWidth) / 2, (bgHeight - fgHeight) / 2, null);
            //保存
            cv.save();
            result = newbmp;
        } catch (Exception e) {
            // A drawing failure leaves result null.
            e.getStackTrace();
        }
        return result;
    }

    /**
     * The no-argument constructor ties this handler to the Looper of the thread that first loads
     * the class. An encoding failure arrives here with a null bitmap.
     */
    public static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                Bitmap bitmap = (Bitmap) msg.obj;
                getResultCallback().onBitmap(bitmap);
            }
        }
    };

    public static Handler getHandler() {
        return handler;
    }

    public static BitMatrix getQrMatrix() {
        return qrMatrix;
    }

    /**
     * Returns its argument after replacing the shared matrix.
     */
    public static BitMatrix setQrMatrix(BitMatrix qrMatrix) {
        QrCodeUtil.qrMatrix = qrMatrix;
        return qrMatrix;
    }
}
