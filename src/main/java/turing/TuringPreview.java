/*
 * Adapts a PreviewRenderer to the PreviewViewProvider interface by forwarding view creation,
 * callbacks, frames and teardown to it. setRenderer must run before any forwarding method. Those
 * methods use renderer directly and throw NullPointerException while it is null. isAvailable
 * reports whether a renderer has been set.
 */
package turing;

import android.content.Context;
import android.view.View;

import preview.PreviewViewProvider;
import render.PreviewRenderer;
import com.tencent.cloud.huiyansdkface.normal.tools.WLogger;
import framesource.FrameSource;

public class TuringPreview implements PreviewViewProvider {

    public PreviewRenderer renderer;

    @Override
    public boolean isAvailable() {
        return renderer != null;
    }

    @Override
    public void setCallback(PreviewCallback callback) {
        WLogger.i("TuringPreviewView", "set TuringCallback");
        renderer.setCallback(callback);
    }

    public void destroy() {
        WLogger.d("TuringPreviewView", "destroy");
        renderer.destroy();
    }

    @Override
    public View createView(Context context) {
        return renderer.createView(context);
    }

    @Override
    public void onFrame(FrameSource frameSource) {
        // Only the source's current frame is passed to the renderer, not the source itself.
        renderer.onFrame(frameSource.getFrame());
    }

    public void setRenderer(PreviewRenderer frameRenderer) {
        renderer = frameRenderer;
    }
}
