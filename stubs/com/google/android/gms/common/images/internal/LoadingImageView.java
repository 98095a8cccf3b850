package com.google.android.gms.common.images.internal;

import android.content.Context;
import android.widget.ImageView;

/** Stand-in for Google Play services' LoadingImageView (not served): a plain ImageView. */
public class LoadingImageView extends ImageView {
    public LoadingImageView(Context context) {
        super(context);
    }
}
