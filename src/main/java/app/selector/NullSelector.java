/*
 * A selector that ignores its input and always returns null, so inside ChainSelector it defers to
 * later entries.
 */
package app.selector;

import java.util.List;

import params.SelectionParams;
import selection.SizeSelector;

/**
 * 一个null 选择器.
 */
public class NullSelector<T> implements SizeSelector<T> {

    public static NullSelector EMPTY = new NullSelector();

    @Override
    public T select(List<T> list, SelectionParams params) {
        return null;
    }
}
