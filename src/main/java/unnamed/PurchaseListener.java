package unnamed;

/**
 * Hears about purchases.
 */
public interface PurchaseListener {
}
