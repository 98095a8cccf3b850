package res;

import com.tordevia.tangshan.R;

/** Resource ids under the names the screens use; each is the generated R value. */
public final class AppResources {

    private AppResources() {
    }
}
