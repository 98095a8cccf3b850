package com.netease.scan.interfaces;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/** Stand-in for the NetEase QR scanner's style source (not served), which the app implements. */
public interface IProxy {
    int getTipTextColor(Resources resources);

    Drawable getSlideIcon(Resources resources);

    int getTitleTextColor(Resources resources);

    int getTitleHeight();

    float getScanFrameRectRate();

    int getTipTextSize();

    int getAngleColor(Resources resources);

    int getTipMarginTop();

    int getMaskColor(Resources resources);

    int getTitleTextSize();

    String getTitleText(Resources resources);

    String getTipText(Resources resources);
}
