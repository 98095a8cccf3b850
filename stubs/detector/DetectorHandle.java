package detector;

/** Stand-in for the face SDK's face detector handle (a type only here). */
public class DetectorHandle {
}
