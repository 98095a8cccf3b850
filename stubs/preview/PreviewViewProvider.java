package preview;

import android.content.Context;
import android.view.View;

import framesource.FrameSource;

/** Stand-in for the face SDK's preview view provider (Turing preview): a view that shows the camera frames. */
public interface PreviewViewProvider {

    /** Told about the preview's state (no member is called here). */
    interface PreviewCallback {
    }

    boolean isAvailable();

    void setCallback(PreviewCallback callback);

    View createView(Context context);

    void onFrame(FrameSource frameSource);
}
