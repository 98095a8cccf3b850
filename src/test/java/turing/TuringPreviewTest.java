package turing;

import static org.junit.Assert.*;

import android.content.Context;
import android.view.View;

import frame.Frame;
import preview.PreviewViewProvider;
import render.PreviewRenderer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TuringPreviewTest {

    private final Frame[] drawn = new Frame[1];
    private final PreviewRenderer renderer = new PreviewRenderer() {
        @Override public void setCallback(PreviewViewProvider.PreviewCallback callback) { }
        @Override public void destroy() { }
        @Override public View createView(Context context) { return null; }
        @Override public void onFrame(Frame frame) { drawn[0] = frame; }
    };

    @Test
    public void framesGoToTheRenderer() {
        TuringPreview preview = new TuringPreview();
        preview.setRenderer(renderer);
        Frame frame = new Frame();

        preview.onFrame(() -> frame);

        assertSame(frame, drawn[0]);
    }

    // Callers use the preview only when it says it is available, that is once it has a renderer.
    @Test
    public void availableOnceItHasARenderer() {
        TuringPreview preview = new TuringPreview();
        assertFalse(preview.isAvailable());
        preview.setRenderer(renderer);
        assertTrue(preview.isAvailable());
    }
}
