package selection;

import java.util.List;

import params.SelectionParams;

/** Stand-in for the face SDK camera library's feature selector: picks one of the supported values, or null. */
public interface SizeSelector<T> {
    T select(List<T> items, SelectionParams params);
}
