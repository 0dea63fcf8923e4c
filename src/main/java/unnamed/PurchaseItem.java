/*
 * Plain holder for one purchase: product id, purchase time and renewal flag, all filled in by its
 * users.
 */
package unnamed;

/**
 * One owned product.
 */
public final class PurchaseItem {
    public String productId;
    public long purchaseTime;
    public boolean autoRenewing;
}
