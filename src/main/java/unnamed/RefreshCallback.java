package unnamed;

import java.util.ArrayList;

/**
 * Hears the results of billing queries; every method runs on the UI thread.
 */
public interface RefreshCallback {
    /** Product details as ProductItems, or null when the query failed. */
    void showProducts(ArrayList products);

    /** The connection to the billing service was lost. */
    void refresh();

    /** Owned purchases as PurchaseItems (empty when none), or null when the query failed. */
    default void onPurchases(ArrayList purchases) {
    }
}
