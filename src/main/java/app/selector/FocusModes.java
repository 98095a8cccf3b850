package app.selector;

import android.hardware.Camera;

import selection.SizeSelector;

/**
 * focus mode of {@link Camera.Parameters#getFocusMode()} selector.
 * simple arrangement of supported focus modes.
 */
public class FocusModes {

    // auto focus mode
    public static ValueSelector<String> auto() {
        return create(Camera.Parameters.FOCUS_MODE_AUTO);
    }

    // camera ValueSelector
    public static ValueSelector<String> create(final String focusMode) {
        return new ValueSelector<>(focusMode);
    }

    // focus mode selection chain:
    // video continuous->auto focus->static focus
    public static SizeSelector<String> defaultChain() {
        return FlashModes.chain(continuousVideo(), auto(), fixed());
    }

    // auto focus for still images
    public static ValueSelector<String> continuousPicture() {
        return create(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
    }

    // continuous auto focus mode intended for video recording
    public static ValueSelector<String> continuousVideo() {
        return create(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
    }

    // fixed focus mode
    public static ValueSelector<String> fixed() {
        return create(Camera.Parameters.FOCUS_MODE_FIXED);
    }
}
