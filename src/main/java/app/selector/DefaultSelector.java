package app.selector;

import preview.PreviewSize;
import selection.SizeSelector;

public class DefaultSelector {

    // 返回默认选择器
    public static SizeSelector<PreviewSize> defaultSelector() {
        return new PreviewSizeSelector();
    }
}
