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

    @Test
    public void framesGoToTheRendererButThePreviewIsNeverAvailable() {
        Frame[] drawn = new Frame[1];
        TuringPreview preview = new TuringPreview();
        preview.setRenderer(new PreviewRenderer() {
            @Override public void setCallback(PreviewViewProvider.PreviewCallback callback) { }
            @Override public void destroy() { }
            @Override public View createView(Context context) { return null; }
            @Override public void onFrame(Frame frame) { drawn[0] = frame; }
        });
        Frame frame = new Frame();

        preview.onFrame(() -> frame);

        assertSame(frame, drawn[0]);
        assertFalse(preview.isAvailable());
    }
}
