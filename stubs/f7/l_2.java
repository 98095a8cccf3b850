package f7;

import android.content.Context;
import android.widget.ImageView;

/** Stand-in for Google Play services' LoadingImageView (obfuscated as f7.l_2): a plain ImageView. */
public class l_2 extends ImageView {
    public l_2(Context context) {
        super(context);
    }
}
