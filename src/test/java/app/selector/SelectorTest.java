/*
 * Tests the mode and size selectors: select takes the supported values and returns one of them, or
 * null when nothing fits, and a chain tries its members in order and takes the first non-empty
 * answer.
 */
package app.selector;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Collections;

import model.PreviewSize;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class SelectorTest {

    @Test
    public void focusChainPrefersContinuousVideoThenAutoThenFixed() {
        // Input order does not decide: continuous-video wins although it comes last.
        assertEquals("continuous-video", FocusModes.defaultChain().select(Arrays.asList("fixed", "auto", "continuous-video"), null));
        assertEquals("auto", FocusModes.defaultChain().select(Arrays.asList("fixed", "auto"), null));
        // A list with none of the three preferred modes gives null.
        assertNull(FocusModes.defaultChain().select(Collections.singletonList("macro"), null));
    }

    @Test
    public void chainSkipsEmptyResultsAndNeedsOneSelector() {
        // NullSelector.EMPTY answers nothing, so the chain falls through to the torch selector.
        assertEquals("torch", FlashModes.chain(NullSelector.EMPTY, FlashModes.torch()).select(Arrays.asList("off", "torch"), null));
        try {
            // A chain with no selectors is rejected when built, with this exact message.
            FlashModes.chain();
            fail();
        } catch (IllegalArgumentException expected) {
            assertEquals("priorities must 1 element at least", expected.getMessage());
        }
    }

    @Test
    public void defaultPreviewSizeIsFixedOnlyForOneModel() {
        // On other models the default selector returns null even when a size is offered.
        assertNull(DefaultSelector.defaultSelector().select(Collections.singletonList(new PreviewSize(640, 480)), null));
        // For this model a size comes back even from an empty list; only its area, 1280*720 =
        // 921600, is checked.
        ShadowBuild.setModel("GT-I9508");
        PreviewSize size = DefaultSelector.defaultSelector().select(Collections.<PreviewSize>emptyList(), null);
        assertEquals(1280 * 720, size.getArea());
    }
}
