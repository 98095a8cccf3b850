package com.google.android.gms.common.images;

import android.graphics.drawable.Drawable;
import android.net.Uri;

/**
 * Stand-in for Google Play services' ImageManager image request (obfuscated as d_2): the image Uri and the
 * placeholder resource, and a(...) which receives the loaded drawable. Called members only.
 */
public abstract class d_2 {
    public final Uri uri;
    public final int placeholderResId;

    public d_2(Uri uri, int placeholderResId) {
        this.uri = uri;
        this.placeholderResId = placeholderResId;
    }

    public abstract void a(Drawable drawable, boolean isLocal, boolean isDefault, boolean loaded);
}
