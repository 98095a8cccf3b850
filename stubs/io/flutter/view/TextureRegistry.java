package io.flutter.view;

import android.media.Image;
import android.view.Surface;

/** Stand-in for the Flutter engine's texture registry types: the entries a render target draws into. Called members only. */
public interface TextureRegistry {

    interface ImageTextureEntry {
        long id();

        void pushImage(Image image);
    }

    interface SurfaceProducer {
        long id();

        void setSize(int width, int height);

        int getWidth();

        int getHeight();

        Surface getSurface();

        void scheduleFrame();

        void release();
    }
}
