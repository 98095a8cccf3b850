package scanstyle;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/** Stand-in for the NetEase QR scanner's style source ({@code IProxy}), under the name the app implements. */
public interface ScanStyleProvider {
    int getTipColor(Resources resources);

    Drawable getSliderDrawable(Resources resources);

    int getTitleColor(Resources resources);

    int getCornerLength();

    float getBorderWidth();

    int getTipTextSize();

    int getAngleColor(Resources resources);

    int getTipMarginTop();

    int getMaskColor(Resources resources);

    int getTitleTextSize();

    String getTitleText(Resources resources);

    String getTipText(Resources resources);
}
