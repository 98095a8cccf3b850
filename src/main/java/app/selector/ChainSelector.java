/*
 * Tries each selector in array order and returns the first non-null result, or null if none
 * matches. Null entries are skipped. The constructor rejects a null or empty array.
 */
package app.selector;

import java.util.List;

import params.SelectionParams;
import selection.SizeSelector;

/**
 * 尺寸选择器链，按顺序调用，并且进行优先级顺序选择，
 * 第一个返回非null结果的优先总的结果.
 * A chain selector based on {@link SizeSelector}
 *
 * @see ValueSelector
 */
public class ChainSelector<T> implements SizeSelector<T> {

    // 优先级顺序 original priority array.
    public SizeSelector<T>[] selectors;

    public ChainSelector(SizeSelector<T>[] selectors) {
        this.selectors = selectors;
        if (selectors == null || selectors.length == 0) {
            throw new IllegalArgumentException("priorities must 1 element at least");
        }
    }

    @Override
    public T select(List<T> list, SelectionParams params) {
        for (SizeSelector<T> selector : selectors) {
            // For example, with selectors continuousVideo, auto and fixed over ["auto","fixed"],
            // the first returns null and the second returns "auto".
            if (selector == null) continue;

            T target = selector.select(list, params);
            if (target != null) {
                return target;
            }
        }
        return null;
    }
}
