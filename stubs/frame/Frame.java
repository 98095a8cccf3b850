package frame;

/** Stand-in for the face SDK camera library's preview frame (a type only here). */
public class Frame {
}
