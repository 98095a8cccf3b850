/*
 * Supplies a new PreviewSizeSelector as the default preview-size selector on each call.
 */
package app.selector;

import model.PreviewSize;
import selection.SizeSelector;
import turing.PreviewSizeSelector;

public class DefaultSelector {

    // 返回默认选择器
    public static SizeSelector<PreviewSize> defaultSelector() {
        return new PreviewSizeSelector();
    }
}
