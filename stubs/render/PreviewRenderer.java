package render;

import android.content.Context;
import android.view.View;

import frame.Frame;
import preview.PreviewViewProvider;

/** Stand-in for the face SDK's preview renderer: draws frames into the view it creates. */
public interface PreviewRenderer {
    void setCallback(PreviewViewProvider.PreviewCallback callback);

    void destroy();

    View createView(Context context);

    void onFrame(Frame frame);
}
