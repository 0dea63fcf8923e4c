/*
 * Raw ArrayList subtype; copyOf makes a shallow copy whose elements are shared with the source
 * list.
 */
package unnamed;

import java.util.ArrayList;

/**
 * The product list of a product query.
 */
public final class ProductList extends ArrayList {

    public static ProductList copyOf(ArrayList list) {
        ProductList copy = new ProductList();
        copy.addAll(list);
        return copy;
    }
}
