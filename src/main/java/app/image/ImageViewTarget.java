/*
 * Delivers a loaded image into an ImageView held only through a weak reference, so a pending
 * request does not keep the view alive. loadImage does nothing once the view has been collected,
 * and otherwise cross-fades from the view's current image unless the new image is a default or
 * local one. Two targets match only when they point at the same live view.
 */
package app.image;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.google.android.gms.common.images.ImageRequest;

import com.google.android.gms.common.images.internal.CrossFadingDrawable;

import java.lang.ref.WeakReference;

import androidx.annotation.Nullable;

import java.util.Objects;

public final class ImageViewTarget extends ImageRequest {
    public final WeakReference<ImageView> viewRef;

    public ImageViewTarget(ImageView imageView, Uri imageUri) {
        // The Uri form passes resource id 0, and the resource form below passes Uri.EMPTY instead.
        super(imageUri, 0);
        Objects.requireNonNull(imageView);
        this.viewRef = new WeakReference<>(imageView);
    }

    public ImageViewTarget(ImageView imageView, int resId) {
        super(Uri.EMPTY, resId);
        Objects.requireNonNull(imageView);
        this.viewRef = new WeakReference<>(imageView);
    }

    @Override
    public final void loadImage(@Nullable Drawable drawable, boolean islocalFile, boolean isRequestDefaultImage, boolean hasFoundResource) {
        ImageView imageView = this.viewRef.get();
        if (imageView != null) {
            // cross-fade from the current image unless this is a default image or a local file
            boolean shouldSetCrossFadeForRecycleOtherImage = !isRequestDefaultImage && !islocalFile;
            if (shouldSetCrossFadeForRecycleOtherImage) {
                Drawable currentDrawable = imageView.getDrawable();
                if (currentDrawable != null) {
                    if (currentDrawable instanceof CrossFadingDrawable) {
                        // Taking a previous fade's end image starts the new fade from what is
                        // actually visible, so fades never wrap one another.
                        currentDrawable = ((CrossFadingDrawable) currentDrawable).getEndDrawable();
                    }
                } else {
                    currentDrawable = null;
                }
                drawable = new CrossFadingDrawable(currentDrawable, drawable);
            }

            imageView.setImageDrawable(drawable);
            // When cross-fading, drawable was just replaced by a new, non-null
            // CrossFadingDrawable, so the cast holds; otherwise the second test fails before any
            // cast.
            if(drawable!=null&&shouldSetCrossFadeForRecycleOtherImage){
                ((CrossFadingDrawable) drawable).startTransition(250);
            }
        }
    }

    @Override
    public final boolean equals(@Nullable Object o) {
        if (this == o) {
            return true;
        }

       if (!(o instanceof ImageViewTarget)) {
            return false;
        } else {
            ImageViewTarget other = (ImageViewTarget) o;
            ImageView view = this.viewRef.get();
            ImageView otherView = other.viewRef.get();
            // A target whose view has been collected equals only itself.
            return otherView != null && view != null && Objects.equals(otherView, view);
        }
    }
    @Override
    public final int hashCode() {
        // A constant stays consistent with equals even after a view is collected and the equality
        // result changes.
        return 0;
    }
}
