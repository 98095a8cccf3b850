/*
 * Checks how CameraUtils turns camera parameters into model types: Camera.Size lists become
 * PreviewSize lists sorted by area, largest first, and int ranges become IntPair values.
 */
package camera;

import static org.junit.Assert.*;

import android.hardware.Camera;

import java.util.Arrays;
import java.util.List;

import model.IntPair;
import model.PreviewSize;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CameraUtilsTest {

    @Test
    public void sizesAreSortedLargestAreaFirst() {
        // Camera.Size is an inner class, so a camera instance is opened to build sizes and
        // released right after.
        Camera camera = Camera.open();
        List<PreviewSize> sorted = CameraUtils.sortedSizes(Arrays.asList(camera.new Size(640, 480), null, camera.new Size(1920, 1080), camera.new Size(1280, 720)));
        camera.release();

        // The null entry is dropped, leaving 3 sizes by area: 1920*1080, 1280*720, 640*480.
        assertEquals(3, sorted.size());
        assertEquals(1920, sorted.get(0).width);
        assertEquals(1280, sorted.get(1).width);
        assertEquals(640, sorted.get(2).width);
    }

    @Test
    public void rangesBecomePairsSkippingShortOnes() {
        // Arrays shorter than two and null entries are skipped, the pair keeps the second value as
        // second, and a null list gives an empty list, not null.
        List<IntPair> pairs = CameraUtils.toPoints(Arrays.asList(new int[]{15000, 30000}, new int[]{1}, null));

        assertEquals(1, pairs.size());
        assertEquals(30000, pairs.get(0).second);
        assertTrue(CameraUtils.toPoints(null).isEmpty());
    }
}
