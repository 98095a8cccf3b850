/*
 * Serves as the entry point for a scanning screen and keeps one lazily created shared instance.
 * init stores a ScanConfig once and passes it to QrScanCore. startCapture registers the
 * ResultListener with QrScanCore before launching CaptureActivity. QrScanCore's appearance getters
 * throw IllegalStateException until init has given it a config. destroy clears only the config
 * held here, and QrScanCore keeps the copy it was last given.
 */
package qrscan;

import android.content.Context;
import android.util.Log;

import com.netease.scan.ui.CaptureActivity;

public class QrScan {
    public static final String ALREADY_INIT_WARNING = "Try to initialize QrScan which had already been initialized before. " +
            "To re-init QrScan with new configuration call QrScan.destroy() at first.";
    public static final String NOT_INIT_MESSAGE = "QrScan must be init with configuration before using";
    public static final String logTag = "c";
    public static final String NULL_CONFIG_MESSAGE = "QrScan configuration can not be initialized with null";
    public static QrScan instance;
    public ScanConfig config;

    /**
     * Creates the shared instance on first call. The second null check inside the lock stops two
     * callers that raced past the first check from each creating one.
     */
    public static QrScan getInstance() {
        if (QrScan.instance == null) {
            synchronized (QrScan.class) {
                if (QrScan.instance == null) {
                    QrScan.instance = new QrScan();
                }
            }
        }
        return QrScan.instance;
    }

    /**
     * Checks whether static singleton {@link QrScan} instance is already initialized with {@link ScanConfig}.
     *
     * @return true if {@link QrScan} is already initialized, otherwise - false
     */
    public boolean isInitialized() {
        return config != null;
    }

    /**
     * Null throws IllegalArgumentException before any state changes. A second init while a config
     * is held only logs a warning and keeps the first config, so destroy must run first to replace
     * it.
     */
    public void init(ScanConfig cfg) {
        if (cfg == null) throw new IllegalArgumentException(NULL_CONFIG_MESSAGE);
        if (config == null) {
            this.config = cfg;
            QrScanCore.getInstance().setConfig(cfg);
        } else {
            Log.w(logTag, ALREADY_INIT_WARNING);
        }
    }

    /**
     * Clearing config lets the next init take effect. QrScanCore is not touched, so its old config
     * stays readable until init replaces it.
     */
    public void destroy() {
        if (this.config != null) {
            this.config = null;
        }
    }

    public final void checkInitialized() {
        if (config == null) throw new IllegalStateException(NOT_INIT_MESSAGE);
    }

    /**
     * The listener is stored on QrScanCore before the activity starts. No init check runs here.
     */
    public void startCapture(Context context, ResultListener resultListener) {
        QrScanCore.getInstance().setResultListener(resultListener);
        CaptureActivity.launch(context);
    }

    public void restartScan(CaptureActivity captureActivity) {
        captureActivity.restartCamera();
    }

    public void finishActivity(CaptureActivity activity) {
        activity.finish();
    }
}
