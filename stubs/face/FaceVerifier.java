package face;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the face-verification SDK wrapper (Tencent face SDK): no camera, no server.
 * Every verification fails unless a test's own call to {@link #setPass(boolean)} lets it pass.
 * The result arrives on the main thread, as the SDK's callback does.
 */
public class FaceVerifier {

    private static boolean pass = false;

    public static void setPass(boolean value) {
        pass = value;
    }

    public static void verify(Context context, String orderNo, String sign, String faceId, String nonce, final FaceVerifyCallback callback) {
        final boolean passed = pass;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (passed) {
                    callback.onSuccess();
                } else {
                    callback.onFailure();
                }
            }
        });
    }
}
