package face;

/** Stand-in for the face-verification SDK wrapper: the result callback its callers implement. */
public interface FaceVerifyCallback {

    void onSuccess();

    void onFailure();
}
