/*
 * Returns the detector from DetectorManager's static getDetector on each call.
 */
package turing;

import detector.DetectorHandle;
import detector.DetectorManager;

public class SdkDetectorProvider {

    public DetectorHandle getDetector() {
        return DetectorManager.getDetector();
    }
}
