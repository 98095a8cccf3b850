package params;

/** Stand-in for the face SDK camera library's selection argument (the camera being configured; a type only here). */
public class SelectionParams {
}
