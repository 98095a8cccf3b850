package f7;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;

/**
 * Stand-in for Google Play services' CrossFadingDrawable (obfuscated as f7.k_2), over Android's
 * TransitionDrawable: a() = the drawable faded to, b(ms) = start the fade. A missing side is transparent.
 */
public class k_2 extends TransitionDrawable {
    public k_2(Drawable from, Drawable to) {
        super(new Drawable[]{orClear(from), orClear(to)});
    }

    private static Drawable orClear(Drawable d) {
        return d != null ? d : new ColorDrawable(Color.TRANSPARENT);
    }

    public Drawable a() {
        return getDrawable(1);
    }

    public void b(int ms) {
        startTransition(ms);
    }
}
