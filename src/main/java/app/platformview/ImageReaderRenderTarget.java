/*
 * Renders a view into an ImageReader surface and forwards the newest frame to a Flutter image
 * texture entry. setSize creates the reader and must run before getSurface. A change of size
 * closes the old reader and builds a new one from the stored width and height. Frames arrive on
 * the handler's thread through imageListener, which drops frames it cannot acquire. release closes
 * the reader and drops the entry, after which isReleased reports true.
 */
package app.platformview;

import android.annotation.TargetApi;
import android.graphics.ImageFormat;
import android.hardware.HardwareBuffer;
import android.media.Image;
import android.media.ImageReader;
import android.os.Build;
import android.os.Handler;
import android.view.Surface;

import io.flutter.view.TextureRegistry;

/**
 * An implementation of RenderTarget that renders to an ImageReader surface and pushes each
 * acquired image to the texture entry.
 */
@TargetApi(Build.VERSION_CODES.Q)
public class ImageReaderRenderTarget implements RenderTarget {
    /**
     * Used as the log tag and in the unsupported-API messages.
     */
    public static final String TAG = "ImageReaderPlatformViewRenderTarget";

    // Maximum images held by the ImageReader at one time.
    public static final int MAX_IMAGES = 4;

    /**
     * Null until the first setSize, and again after closeImageReader.
     */
    public ImageReader imageReader;
    public TextureRegistry.ImageTextureEntry textureEntry;

    /**
     * Both stay 0 until setSize stores real dimensions.
     */
    public int width = 0;
    public int height = 0;

    /**
     * new Handler() binds to the looper of the thread that builds this object, so that thread
     * needs a Looper, and image callbacks run on it.
     */
    public final Handler handler = new Handler();
    public final ImageReader.OnImageAvailableListener imageListener =
            new ImageReader.OnImageAvailableListener() {
                @Override
                public void onImageAvailable(ImageReader reader) {
                    Image image = null;
                    try {
                        // Takes the newest queued image and discards older ones. It throws
                        // IllegalStateException when the reader already has its maximum of images
                        // acquired; that case is logged and the frame is dropped.
                        image = reader.acquireLatestImage();
                    } catch (IllegalStateException e) {
                        android.util.Log.e(TAG, "onImageAvailable acquireLatestImage failed: " + e.toString());
                    }

                    if (image == null) {
                        return;
                    }

                    // The image is passed on and not closed here.
                    textureEntry.pushImage(image);
                }
            };

    public ImageReaderRenderTarget(TextureRegistry.ImageTextureEntry textureEntry) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            throw new UnsupportedOperationException(
                    TAG + " requires API version " + Build.VERSION_CODES.Q + "+");
        }
        this.textureEntry = textureEntry;
    }

    @Override
    public long getId() {
        return textureEntry.id();
    }

    @Override
    public void setSize(int width, int height) {
        // For example, setSize(800, 600) twice keeps the first reader, and a later setSize(800,
        // 480) closes it and builds a new one.
        if (imageReader != null && this.width == width && this.height == height) {
            // Size already matches, don't do anything.
            return;
        }

        this.closeImageReader();
        // The fields are set before createImageReader because both creators read width and height
        // from them.
        this.width = width;
        this.height = height;
        this.imageReader = createImageReader();
    }

    @Override
    public boolean isReleased() {
        // Only release nulls the entry, so this turns true only after release.
        return textureEntry == null;
    }

    public final void closeImageReader() {
        if (imageReader != null) {
            // The entry is given null before the reader closes, so its image from this reader is
            // replaced.
            textureEntry.pushImage(null);
            imageReader.close();
            imageReader = null;
        }
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public Surface getSurface() {
        // imageReader is null until setSize has run, so this needs a prior setSize.
        return imageReader.getSurface();
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public void release() {
        // Closes the reader first, because closeImageReader uses textureEntry, which is cleared
        // next.
        closeImageReader();
        textureEntry = null;
    }

    @Override
    public void scheduleFrame() {
        RenderTarget.super.scheduleFrame();
    }

    public ImageReader createImageReader() {
        // API 33 and later use ImageReader.Builder, and API 29 to 32 use newInstance with usage
        // flags. Both build readers with PRIVATE format, GPU-sampled usage, MAX_IMAGES, and the
        // same listener and handler.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return createImageReaderApi33();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return createImageReaderLegacy();
        }
        // Same guard as the constructor, for SDK levels below Q.
        throw new UnsupportedOperationException(
                TAG + " requires API version " + Build.VERSION_CODES.Q + "+");
    }

    @TargetApi(Build.VERSION_CODES.Q)
    public ImageReader createImageReaderLegacy() {
        ImageReader imageReader =
                ImageReader.newInstance(width, height, ImageFormat.PRIVATE, MAX_IMAGES, HardwareBuffer.USAGE_GPU_SAMPLED_IMAGE);
        imageReader.setOnImageAvailableListener(imageListener, handler);
        return imageReader;
    }

    @TargetApi(Build.VERSION_CODES.TIRAMISU)
    public ImageReader createImageReaderApi33() {
        ImageReader.Builder imageReaderBuilder = new ImageReader.Builder(width, height);
        imageReaderBuilder.setMaxImages(MAX_IMAGES);
        imageReaderBuilder.setImageFormat(ImageFormat.PRIVATE);
        imageReaderBuilder.setUsage(HardwareBuffer.USAGE_GPU_SAMPLED_IMAGE);
        final ImageReader imageReader = imageReaderBuilder.build();
        imageReader.setOnImageAvailableListener(imageListener, handler);
        return imageReader;
    }
}
