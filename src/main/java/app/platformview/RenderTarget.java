package app.platformview;

import android.view.Surface;

/**
 * Where a platform view is drawn: a surface of a given size backed by a Flutter texture.
 */
public interface RenderTarget {
    long getId();

    void setSize(int width, int height);

    int getWidth();

    int getHeight();

    Surface getSurface();

    void release();

    boolean isReleased();

    /** Asks for the next frame; nothing to do unless the target needs it. */
    default void scheduleFrame() {}
}
