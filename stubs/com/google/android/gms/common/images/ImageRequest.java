package com.google.android.gms.common.images;

import android.graphics.drawable.Drawable;
import android.net.Uri;

/**
 * Stand-in for Google Play services' ImageManager image request (not served): the image Uri and the
 * placeholder resource, and loadImage(...) which receives the loaded drawable. Called members only.
 */
public abstract class ImageRequest {
    public final Uri uri;
    public final int placeholderResId;

    public ImageRequest(Uri uri, int placeholderResId) {
        this.uri = uri;
        this.placeholderResId = placeholderResId;
    }

    protected abstract void loadImage(Drawable drawable, boolean isLocal, boolean isDefault, boolean loaded);
}
