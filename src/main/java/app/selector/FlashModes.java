package app.selector;

import selection.SizeSelector;

/**
 * flash mode of {@link Camera.Parameters#getFlashMode()} selector.
 * simple arrangement of supported flash modes.
 */
public class FlashModes {

    // auto camera flash mode
    public static SizeSelector<String> auto() {
        return create("auto");
    }

    public static SizeSelector<String> create(final String flashMode) {
        return new ValueSelector<>(flashMode);
    }

    /**
     * chain different flash mode
     */
    public static <T> SizeSelector<T> chain(SizeSelector<T>... selectors) {
        return new ChainSelector<>(selectors);
    }

    // flash off
    public static SizeSelector<String> off() {
        return create("off");
    }

    // capture image with automatic red eye reduction
    public static SizeSelector<String> redEye() {
        return create("red-eye");
    }

    // turn on the flash
    public static SizeSelector<String> torch() {
        return create("torch");
    }
}
