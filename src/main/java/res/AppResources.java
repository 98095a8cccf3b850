package res;

import com.tordevia.tangshan.R;

/** Resource ids under the names the screens use; each is the generated R value. */
public final class AppResources {

    private AppResources() {
    }

    public static final class DrawableRes {
        public static final int wbcf_translucent_background = R.drawable.wbcf_translucent_background;
    }

    public static final class IdRes {
        public static final int wbcf_contain = R.id.wbcf_contain;
    }

    public static final class LayoutRes {
        public static final int wbcf_base_fragment_layout = R.layout.wbcf_base_fragment_layout;
    }
}
