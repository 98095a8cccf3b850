package detector;

/** Stand-in for the face SDK's detector manager: one shared detector handle. */
public class DetectorManager {
    private static final DetectorHandle DETECTOR = new DetectorHandle();

    public static DetectorHandle getDetector() {
        return DETECTOR;
    }
}
