/*
 * Exercises ImageViewTarget, which puts a loaded drawable into an ImageView, and Size.parse. For a
 * remote Uri a later load cross-fades from the drawable already shown, while a load with its first
 * flag true replaces it directly. Size accepts '*' or 'x' between its two numbers and otherwise
 * throws NumberFormatException quoting the input.
 */
package app.image;

import static org.junit.Assert.*;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.widget.ImageView;

import com.google.android.gms.common.images.internal.LoadingImageView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageTest {

    @Test
    public void remoteImagesCrossFadeFromWhatIsShownLocalOnesAreSetDirectly() {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        ImageViewTarget target = new ImageViewTarget(view, Uri.parse("https://127.0.0.1/a.png"));
        Drawable first = new ColorDrawable(1);
        Drawable second = new ColorDrawable(2);
        Drawable local = new ColorDrawable(3);

        // After the second load the view holds a TransitionDrawable whose layer 0 is the drawable
        // shown before and layer 1 the new one.
        target.loadImage(first, false, false, true);
        target.loadImage(second, false, false, true);
        TransitionDrawable shown = (TransitionDrawable) view.getDrawable();
        assertSame(first, shown.getDrawable(0));
        assertSame(second, shown.getDrawable(1));

        // The first flag true skips the fade, so the view ends up holding the drawable itself.
        target.loadImage(local, true, false, true);
        assertSame(local, view.getDrawable());
    }

    // A loading image view gets the image as any other view does.
    @Test
    public void loadingImageViewGetsTheImage() {
        LoadingImageView view = new LoadingImageView(RuntimeEnvironment.getApplication());
        Drawable image = new ColorDrawable(1);
        new ImageViewTarget(view, 7).loadImage(image, true, false, false);
        assertSame(image, view.getDrawable());
    }

    @Test
    public void sizeParsesStarOrXAndRejectsOthers() {
        assertEquals(new Size(640, 480), Size.parse("640*480"));
        // Input with '*' or 'x' both print back with 'x'.
        assertEquals("1280x720", Size.parse("1280x720").toString());
        try {
            // '-' is neither separator, so parsing throws.
            Size.parse("1280-720");
            fail();
        } catch (NumberFormatException expected) {
            assertEquals("Invalid Size: \"1280-720\"", expected.getMessage());
        }
    }
}
