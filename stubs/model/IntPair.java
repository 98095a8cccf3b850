package model;

/** Stand-in for the face SDK camera library's pair of ints (e.g. a preview FPS range). */
public class IntPair {
    public final int first;
    public final int second;

    public IntPair(int first, int second) {
        this.first = first;
        this.second = second;
    }
}
