/*
 * Covers ImageReaderRenderTarget, which exposes a Surface and hands images to a texture entry, and
 * PlatformViewEventRouter's hover forwarding. The entry here records every pushImage call, so the
 * list length counts pushes. Setting the same size keeps the Surface and pushes nothing, a new
 * size rebuilds it and pushes null, and release pushes once more.
 */
package app.platformview;

import static org.junit.Assert.*;

import android.media.Image;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.Surface;

import java.util.ArrayList;
import java.util.List;

import io.flutter.view.AccessibilityBridge;
import io.flutter.view.TextureRegistry;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RenderTargetTest {

    @Test
    public void imageReaderIsRebuiltOnlyForANewSizeAndClearedOnRelease() {
        List<Image> pushed = new ArrayList<>();
        ImageReaderRenderTarget target = new ImageReaderRenderTarget(new TextureRegistry.ImageTextureEntry() {
            @Override public long id() { return 9; }
            @Override public void pushImage(Image image) { pushed.add(image); }
        });

        target.setSize(64, 32);
        Surface first = target.getSurface();
        // The same size again keeps the existing Surface and pushes nothing.
        target.setSize(64, 32);
        assertSame(first, target.getSurface());
        assertTrue(pushed.isEmpty());

        // A new size swaps in a fresh Surface, updates the reported width and pushes null to the
        // entry.
        target.setSize(128, 64);
        assertNotSame(first, target.getSurface());
        assertEquals(128, target.getWidth());
        assertEquals(1, pushed.size());
        assertNull(pushed.get(0));

        // Release pushes a second time, bringing the count to 2.
        target.release();
        assertTrue(target.isReleased());
        assertEquals(2, pushed.size());
    }

    @Test
    public void routerForwardsHoverOnlyWhenABridgeIsSet() {
        PlatformViewEventRouter router = new PlatformViewEventRouter();
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_HOVER_MOVE, 1, 1, 0);
        // With no bridge set the router reports the hover as unhandled.
        assertFalse(router.onAccessibilityHoverEvent(event, true));

        boolean[] flag = new boolean[1];
        // The bridge stores the flag it receives, showing the router passes both the event's flag
        // and the bridge's true result through unchanged.
        router.setAccessibilityBridge(new AccessibilityBridge() {
            @Override public boolean onAccessibilityHoverEvent(MotionEvent e, boolean ignore) { flag[0] = ignore; return true; }
        });
        assertTrue(router.onAccessibilityHoverEvent(event, true));
        assertTrue(flag[0]);
    }
}
