/*
 * Answers the scan screen's appearance queries declared by IProxy, using the ScanConfig handed
 * over by QrScan.init, and holds the ResultListener set by QrScan.startCapture. Every getter first
 * calls checkInitialized, so any query made before a config arrives throws IllegalStateException.
 * Color getters treat the stored values as color resource IDs and resolve them through the given
 * Resources. The text and slider getters prefer a resource ID and fall back to the literal value
 * when the ID is -1.
 */
package qrscan;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.netease.scan.interfaces.IProxy;

public class QrScanCore implements IProxy {
    public static final String NOT_INIT_MESSAGE = "QrScan must be init with configuration before using";
    public static QrScanCore instance;
    public ScanConfig config;
    public ResultListener resultListener;

    public static QrScanCore getInstance() {
        if (QrScanCore.instance == null) {
            synchronized (QrScanCore.class) {
                if (QrScanCore.instance == null) {
                    QrScanCore.instance = new QrScanCore();
                }
            }
        }
        return QrScanCore.instance;
    }

    public final void checkInitialized() {
        if (config == null) throw new IllegalStateException(NOT_INIT_MESSAGE);
    }

    public ResultListener getResultListener() {
        return resultListener;
    }

    /**
     * Replaces any earlier listener. Each startCapture call overwrites the one before it.
     */
    public void setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    /**
     * Stored without a null check, so passing null makes every getter throw again.
     */
    public void setConfig(ScanConfig config) {
        this.config = config;
    }

    @Override
    public int getTipTextColor(Resources resources) {
        checkInitialized();
        // tipColor holds a color resource ID rather than an ARGB value, so it must be resolved
        // here.
        return resources.getColor(config.tipColor);
    }

    @Override
    public Drawable getSlideIcon(Resources resources) {
        checkInitialized();
        int sliderResId = config.sliderResId;
        // -1 means no resource ID. With a config from Builder.build, sliderResId is -1 only when a
        // slider drawable was supplied, so the drawable is returned then.
        if (sliderResId != -1){
            return resources.getDrawable(sliderResId);
        }
        return config.sliderDrawable;
    }

    @Override
    public int getTitleTextColor(Resources resources) {
        checkInitialized();
        return resources.getColor(config.titleColor);
    }

    @Override
    public int getTitleHeight() {
        checkInitialized();
        return config.titleHeight;
    }

    @Override
    public float getScanFrameRectRate() {
        checkInitialized();
        // Returned unchanged. A default config gives 0.
        return config.scanFrameRectRate;
    }

    @Override
    public int getTipTextSize() {
        checkInitialized();
        return config.tipTextSize;
    }

    @Override
    public int getAngleColor(Resources resources) {
        checkInitialized();
        return resources.getColor(config.angleColor);
    }

    @Override
    public int getTipMarginTop() {
        checkInitialized();
        return config.tipMarginTop;
    }

    @Override
    public int getMaskColor(Resources resources) {
        checkInitialized();
        return resources.getColor(config.maskColor);
    }

    @Override
    public int getTitleTextSize() {
        checkInitialized();
        return config.titleTextSize;
    }

    @Override
    public String getTitleText(Resources resources) {
        checkInitialized();
        int titleTextRes = config.titleTextRes;
        // A resource ID wins over a literal title. For example, setting both setTitleText and
        // setTitleTextRes shows the resource string.
        if (titleTextRes != -1) {
            return resources.getString(titleTextRes);
        }
        return config.titleText;
    }

    @Override
    public String getTipText(Resources resources) {
        checkInitialized();
        int tipTextRes = config.tipTextRes;
        // Same precedence as the title: tipText is used only when tipTextRes is -1.
        if (tipTextRes != -1) {
            return resources.getString(tipTextRes);
        }
        return config.tipText;
    }
}
