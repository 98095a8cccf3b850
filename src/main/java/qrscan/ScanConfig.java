/*
 * Holds the scan screen's look for QrScanCore to read: colors as resource IDs, sizes, title and
 * tip text, the slider image and the frame rate. Builder starts every field at -1 or null as an
 * "unset" marker, and its setters may be called in any order. build fills each field that is still
 * unset with a bundled default, then the ScanConfig constructor copies all fields through
 * Builder's static getters. defaultConfig is simply build with nothing set.
 */
package qrscan;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.tordevia.tangshan.R;

public class ScanConfig {

    /**
     * A color resource ID, resolved through Resources by QrScanCore rather than used as an ARGB
     * value. The same holds for angleColor, titleColor and tipColor.
     */
    public int maskColor;

    public int angleColor;

    public int titleHeight;

    public String titleText;

    public int titleColor;

    public int titleTextSize;

    /**
     * -1 means no resource, and QrScanCore then shows titleText instead.
     */
    public int titleTextRes;

    public String tipText;

    public int tipTextRes;

    public int tipColor;

    public int tipTextSize;

    public int tipMarginTop;

    /**
     * -1 means QrScanCore returns sliderDrawable instead of loading a resource.
     */
    public int sliderResId;

    public Drawable sliderDrawable;

    public float scanFrameRectRate;

    /**
     * Expects a builder whose defaults have been applied, as build does. Calling it directly on a
     * fresh builder keeps the -1 markers, and the color getters would then resolve -1 as a
     * resource ID.
     */
    public ScanConfig(Builder builder) {
        this.maskColor = Builder.getMaskColor(builder);
        this.angleColor = Builder.getAngleColor(builder);
        this.titleHeight = Builder.getTitleHeight(builder);
        this.titleText = Builder.getTitleText(builder);
        this.titleColor = Builder.getTitleColor(builder);
        this.titleTextSize = Builder.getTitleTextSize(builder);
        this.titleTextRes = Builder.getTitleTextRes(builder);
        this.tipText = Builder.getTipText(builder);
        this.tipTextRes = Builder.getTipTextRes(builder);
        this.tipColor = Builder.getTipColor(builder);
        this.tipTextSize = Builder.getTipTextSize(builder);
        this.tipMarginTop = Builder.getTipMarginTop(builder);
        this.sliderResId = Builder.getSliderResId(builder);
        this.sliderDrawable = Builder.getSliderDrawable(builder);
        this.scanFrameRectRate = Builder.getScanFrameRectRate(builder);
    }

    /**
     * Every field takes its applyDefaults value, including the bundled title, tip and slider
     * resources.
     */
    public static ScanConfig defaultConfig(Context context) {
        return new Builder(context).build();
    }

    /**
     * Collects optional settings. Any field left at -1 or null is filled in by applyDefaults
     * during build.
     */
    public static class Builder {

        public Context context;

        /**
         * -1 marks an unset value for every int and float field. An explicit setter call with -1
         * is therefore treated as unset and replaced by the default.
         */
        public int maskColor = -1;

        public int angleColor = -1;

        public int titleHeight = -1;

        public int titleColor = -1;

        public int titleTextSize = -1;

        public String titleText = null;

        public int titleTextRes = -1;

        public String tipText = null;

        public int tipTextSize = -1;

        public int tipTextRes = -1;

        public int tipColor = -1;

        public int tipMarginTop = -1;

        public Drawable sliderDrawable = null;

        public int sliderResId = -1;

        public float scanFrameRectRate = -1;

        public Builder(Context context) {
            // Holding the application context means the builder does not keep a passed Activity
            // alive.
            this.context = context.getApplicationContext();
        }

        public Builder setMaskColor(int maskColor) {
            this.maskColor = maskColor;
            return this;
        }

        public Builder setAngleColor(int angleColor) {
            this.angleColor = angleColor;
            return this;
        }

        public Builder setTitleHeight(int titleHeight) {
            this.titleHeight = titleHeight;
            return this;
        }

        public Builder setTitleText(String titleText) {
            this.titleText = titleText;
            return this;
        }

        public Builder setTitleColor(int titleColor) {
            this.titleColor = titleColor;
            return this;
        }

        public Builder setTitleTextSize(int titleTextSize) {
            this.titleTextSize = titleTextSize;
            return this;
        }

        public Builder setTitleTextRes(int titleTextRes) {
            this.titleTextRes = titleTextRes;
            return this;
        }

        public Builder setTipText(String tipText) {
            this.tipText = tipText;
            return this;
        }

        public Builder setTipTextSize(int tipTextSize) {
            this.tipTextSize = tipTextSize;
            return this;
        }

        public Builder setTipTextRes(int tipTextRes) {
            this.tipTextRes = tipTextRes;
            return this;
        }

        public Builder setTipColor(int tipColor) {
            this.tipColor = tipColor;
            return this;
        }

        public Builder setTipMarginTop(int tipMarginTop) {
            this.tipMarginTop = tipMarginTop;
            return this;
        }

        public Builder setSliderDrawable(Drawable sliderDrawable) {
            this.sliderDrawable = sliderDrawable;
            return this;
        }

        public Builder setSliderResId(int sliderResId) {
            this.sliderResId = sliderResId;
            return this;
        }

        public Builder setScanFrameRectRate(float scanFrameRectRate) {
            this.scanFrameRectRate = scanFrameRectRate;
            return this;
        }

        public ScanConfig build() {
            // applyDefaults changes this builder's own fields, so a builder reused after build
            // keeps the filled-in defaults.
            applyDefaults();
            return new ScanConfig(this);
        }

        /**
         * With nothing set, the result is titleHeight 53, titleTextSize 18, tipTextSize 14,
         * tipMarginTop 35 and scanFrameRectRate 0, plus the bundled color, text and slider resources.
         */
        public final void applyDefaults() {
            if (maskColor == -1) {
                maskColor = R.color.scan_mask;
            }
            if (angleColor == -1) {
                angleColor = R.color.scan_angle;
            }
            if (titleHeight == -1) {
                titleHeight = 53;
            }
            if (titleColor == -1) {
                titleColor = R.color.scan_title;
            }
            if (titleTextSize == -1) {
                titleTextSize = 18;
            }
            // The bundled title string is used only if neither a literal nor a resource was given.
            // With setTitleText("Scan"), titleTextRes stays -1 and the literal is shown.
            if (titleTextRes == -1 && titleText == null) {
                titleTextRes = R.string.scan_title_text;
            }
            if (tipTextRes == -1 && tipText == null) {
                tipTextRes = R.string.scan_tip_text;
            }
            if (tipColor == -1) {
                tipColor = R.color.scan_tip;
            }
            if (tipTextSize == -1) {
                tipTextSize = 14;
            }
            if (tipMarginTop == -1) {
                tipMarginTop = 35;
            }
            // A supplied drawable suppresses the bundled slider resource, which keeps sliderResId
            // at -1 so QrScanCore returns the drawable.
            if (sliderResId == -1 && sliderDrawable == null) {
                sliderResId = R.drawable.ic_scan_slider;
            }
            // The float field compares equal to the int -1 after widening, so an unset rate
            // becomes 0.
            if (scanFrameRectRate == -1) {
                scanFrameRectRate = 0.f;
            }
        }

        /**
         * Static accessors that the ScanConfig constructor uses to read each field from the
         * builder.
         */
        public static int getMaskColor(Builder builder) {
            return builder.maskColor;
        }

        public static int getAngleColor(Builder builder) {
            return builder.angleColor;
        }

        public static int getTipTextSize(Builder builder) {
            return builder.tipTextSize;
        }

        public static int getTipMarginTop(Builder builder) {
            return builder.tipMarginTop;
        }

        public static Drawable getSliderDrawable(Builder builder) {
            return builder.sliderDrawable;
        }

        public static int getSliderResId(Builder builder) {
            return builder.sliderResId;
        }

        public static float getScanFrameRectRate(Builder builder) {
            return builder.scanFrameRectRate;
        }

        public static int getTitleHeight(Builder builder) {
            return builder.titleHeight;
        }

        public static String getTitleText(Builder builder) {
            return builder.titleText;
        }

        public static int getTitleColor(Builder builder) {
            return builder.titleColor;
        }

        public static int getTitleTextSize(Builder builder) {
            return builder.titleTextSize;
        }

        public static int getTitleTextRes(Builder builder) {
            return builder.titleTextRes;
        }

        public static int getTipTextRes(Builder builder) {
            return builder.tipTextRes;
        }

        public static String getTipText(Builder builder) {
            return builder.tipText;
        }

        public static int getTipColor(Builder builder) {
            return builder.tipColor;
        }
    }
}
