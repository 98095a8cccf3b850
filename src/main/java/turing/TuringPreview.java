package turing;

import android.content.Context;
import android.view.View;

import preview.PreviewViewProvider;
import render.PreviewRenderer;
import log.Logger;
import framesource.FrameSource;

public class TuringPreview implements PreviewViewProvider {

    public PreviewRenderer renderer;

    @Override
    public boolean isAvailable() {
        return renderer != null;
    }

    @Override
    public void setCallback(PreviewCallback callback) {
        Logger.info("TuringPreviewView", "set TuringCallback");
        // Every method delegates to renderer, so setRenderer must run first or a
        // NullPointerException follows.
        renderer.setCallback(callback);
    }

    public void destroy() {
        Logger.debug("TuringPreviewView", "destroy");
        renderer.destroy();
    }

    @Override
    public View createView(Context context) {
        return renderer.createView(context);
    }

    @Override
    public void onFrame(FrameSource frameSource) {
        // Only the current frame is forwarded, not the FrameSource itself.
        renderer.onFrame(frameSource.getFrame());
    }

    public void setRenderer(PreviewRenderer frameRenderer) {
        renderer = frameRenderer;
    }
}
