package com.google.android.gms.common.images.internal;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;

/**
 * Stand-in for Google Play services' CrossFadingDrawable (not served), over Android's TransitionDrawable:
 * getEndDrawable() = the drawable faded to, startTransition(ms) = start the fade. A missing side is transparent.
 */
public class CrossFadingDrawable extends TransitionDrawable {
    public CrossFadingDrawable(Drawable from, Drawable to) {
        super(new Drawable[]{orClear(from), orClear(to)});
    }

    private static Drawable orClear(Drawable d) {
        return d != null ? d : new ColorDrawable(Color.TRANSPARENT);
    }

    public Drawable getEndDrawable() {
        return getDrawable(1);
    }
}
