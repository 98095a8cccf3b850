/*
 * Converts Android camera point arrays and Camera.Size values into the app's IntPair and
 * PreviewSize types, and sorts preview sizes.
 */
package camera;

import android.hardware.Camera;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import model.IntPair;
import model.PreviewSize;

public class CameraUtils {
    public static List<IntPair> toPoints(List<int[]> pointsList) {
        // Null input yields an immutable empty list, any other input a new modifiable list; null
        // arrays and arrays shorter than two are skipped, and extra elements are ignored.
        if (pointsList == null) return Collections.emptyList();
        List<IntPair> result = new ArrayList<IntPair>();
        for (int[] point : pointsList) {
            if (point != null && point.length >= 2) {
                result.add(new IntPair(point[0], point[1]));
            }
        }
        return result;
    }
    public static PreviewSize toSize(Camera.Size cameraSize) {
        if (cameraSize == null) return null;
        return new PreviewSize(cameraSize.width, cameraSize.height);
    }
    // Converts the camera sizes and sorts them by area, largest first.
    public static List<PreviewSize> sortedSizes(List<Camera.Size> cameraSizeList) {
        List<PreviewSize> result = new ArrayList<PreviewSize>();
        // Null entries are skipped, so the result can be shorter than the input; a null or empty
        // input gives an empty list.
        if (cameraSizeList != null && cameraSizeList.size() > 0) {
            for (Camera.Size tmp : cameraSizeList) {
                if (tmp != null) {

                    result.add(toSize(tmp));
                }
            }
        }
        Collections.sort(result, new Comparator<PreviewSize>() {
            @Override
            public int compare(PreviewSize o1, PreviewSize o2) {
                int area1 = o1.getArea();
                int area2 = o2.getArea();
                // Subtracting in reverse order puts larger areas first.
                return area2 - area1;
            }
        });
        return result;
    }
}
