/*
 * Plain holder of one product's display strings, its billing ProductDetails and whether it is a
 * subscription.
 */
package unnamed;

import com.android.billingclient.api.ProductDetails;

/**
 * One product the store offers, as the purchase screen lists it.
 */
public final class ProductItem {
    public String productId;
    public String title;
    public String description;
    public String price;
    public ProductDetails details;
    public boolean subscription;
}
