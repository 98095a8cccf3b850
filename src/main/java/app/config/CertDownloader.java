/*
 * Downloads the certificate at certUrl into a "download" folder under the app's cache directory,
 * overwriting any file named certFileName there, and reports the outcome as a string instead of
 * throwing. getCacheDirPath chooses the directory that downloadCertificate writes into.
 */
package app.config;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 证书下载
 *
 */
public class CertDownloader {

    public static String certUrl = "https://203.0.113.10:7081/tsonline/file/tsgen.cer";//链接

    public static String certFileName = "tangshan.cer";//公钥文件名
    /**
     * 获取缓存文件目录路径
     *
     * @param context
     * @return 目录
     */
    public static String getCacheDirPath(Context context) {
        File cacheDir;
        // External cache is used when storage is mounted or built in; only removable, unmounted
        // storage falls back to the internal cache.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            cacheDir = context.getExternalCacheDir();
        } else {
            cacheDir = context.getCacheDir();
        }
        return cacheDir.getPath();
    }

    /**
     * 下载公钥证书
     *
     * @param context
     * @return 成功返回 "yes"，失败返回 "false"
     */
    public static String downloadCertificate(Context context) {
        String fileName = "";
        URL url;

        try {
            url = new URL(certUrl);
            String destDir = getCacheDirPath(context)+"/";
            File downLoadDir = new File(destDir + "download/");
            if (!downLoadDir.exists()) downLoadDir.mkdirs();
            File apkFile = new File(downLoadDir, certFileName);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.connect();
            InputStream is = url.openStream();
            // Any status other than 200 is thrown so the catch below turns it into the "false"
            // result.
            if (conn.getResponseCode() != 200) throw new RuntimeException("");
            is = conn.getInputStream();
            FileOutputStream fos = new FileOutputStream(apkFile);
            byte[] buffer = new byte[1024];
            int len;
            while ((len = is.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
            fos.close();
            fileName = "yes";
        } catch (Exception e) {
            e.printStackTrace();
            fileName = "false";
        }
        return fileName;
    }
}
