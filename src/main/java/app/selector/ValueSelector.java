package app.selector;

import java.util.List;

import params.SelectionParams;
import selection.SizeSelector;

/**
 * 基于检查是否与给定值匹配的选择器.
 * A simple selector whose logic is to see whether a value is matched or not.
 */
public class ValueSelector<T> implements SizeSelector<T> {

    public T target; // 目标值

    public ValueSelector(T target) {
        this.target = target;
        if (target == null) {
            throw new IllegalArgumentException("target cannot be null");
        }
    }

    @Override
    public T select(List<T> list, SelectionParams params) {
        if (list != null && list.size() != 0) {
            for (T o : list) {
                if (target.equals(o)) {
                    return target;
                }
            }
        }
        return null;
    }
}
