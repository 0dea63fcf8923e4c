/*
 * Turns Google Play Billing query results into app-level lists and delivers them to a
 * RefreshCallback on the UI thread of the holder's activity, each list wrapped in a
 * ProductListRunnable. Product details go out with kind 1 and purchases with kind 0, and a null
 * list stands for a failed query. The billing library calls onProductDetailsResponse, which
 * forwards to handleProductDetails. handlePurchases is called directly and acknowledges each
 * purchase through the holder before reading its JSON.
 */
package unnamed;

import android.app.Activity;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PurchaseResultHandler implements ProductDetailsResponseListener
{
    /**
     * Supplies, through primary, the activity whose UI thread receives the results, and also
     * acknowledges purchases.
     */
    public final TypedHolder billing;
    public final RefreshCallback listener;
    
    public PurchaseResultHandler(final TypedHolder typedHolder, final RefreshCallback listener) {
        super();
        this.billing = typedHolder;
        this.listener = listener;
    }
    
    @Override
    public void onProductDetailsResponse(final BillingResult billingResult, final QueryProductDetailsResult result) {
        handleProductDetails(billingResult, result);
    }

    /**
     * Any non-zero response code sends a null list with kind 1. Success sends one list
     * of ProductItems with kind 1. An empty details list gives an empty list through the success
     * path, not the failure path.
     */
    public void handleProductDetails(final BillingResult billingResult, final QueryProductDetailsResult productDetailsList) {
        final Activity mainActivity = this.billing.primary;
        final int responseCode = billingResult.getResponseCode();
        final RefreshCallback listener = this.listener;
        // Response code 0 is the billing library's OK code; any other code is treated as a
        // failure.
        if (responseCode != 0) {
            mainActivity.runOnUiThread(new ProductListRunnable(listener, null, (byte) 1));
        }
        else {
            final ArrayList<ProductItem> list = new ArrayList<ProductItem>();
            for (final ProductDetails productDetails : productDetailsList.getProductDetailsList()) {
                // The product type "subs" marks a subscription; every other type is read as a
                // one-time purchase.
                final boolean equals = productDetails.getProductType().equals("subs");
                String price;
                if (equals) {
                    // subscriptions take the price of the first phase of the first offer
                    final ProductDetails.SubscriptionOfferDetails offerDetails = productDetails.getSubscriptionOfferDetails().get(0);
                    // Expects at least one offer with at least one pricing phase; the formatted
                    // price is Play's display string, not a number.
                    price = offerDetails.getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice();
                }
                else {
                    // Products that are not subscriptions must carry one-time offer details at
                    // this point.
                    price = productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice();
                }
                final String productId = productDetails.getProductId();
                final String title = productDetails.getTitle();
                final String description = productDetails.getDescription();
                final ProductItem productItem = new ProductItem();
                productItem.productId = productId;
                productItem.title = title;
                productItem.description = description;
                productItem.price = price;
                productItem.details = productDetails;
                // subscription records which of the two price paths was taken.
                productItem.subscription = equals;
                list.add(productItem);
            }
            mainActivity.runOnUiThread(new ProductListRunnable(listener, list, (byte) 1));
        }
    }
    
    /**
     * On success with purchases, the listener gets a PurchaseItem list with kind 0. On success
     * with an empty list, it gets an empty list. Any other response code gives a null list.
     */
    public void handlePurchases(final BillingResult billingResult, final List list) {
        final TypedHolder billing = this.billing;
        final Activity mainActivity = billing.primary;
        int responseCode = billingResult.getResponseCode();
        final RefreshCallback listener = this.listener;
        if (responseCode == 0) {
            if (!list.isEmpty()) {
                final ArrayList<PurchaseItem> purchaseItems = new ArrayList<PurchaseItem>();
                for (final Purchase purchase : (List<Purchase>) list) {
                    // Acknowledgement comes before parsing, so purchases whose JSON fails to parse
                    // or whose state is 4 are still acknowledged.
                    billing.acknowledgePurchase(purchase);
                    final JSONObject json;
                    try {
                        json = new JSONObject(purchase.getOriginalJson());
                    } catch (JSONException e) {
                        // Purchase JSON that fails to parse is skipped without adding an item.
                        continue;
                    }
                    // purchase state 4 is skipped
                    if (json.optInt("purchaseState", 1) != 4) {
                        final ArrayList productIds = new ArrayList();
                        // A productIds array takes precedence over a single productId field; for
                        // example {"productIds":["pro","extra"]} gives "pro" as the item id.
                        if (json.has("productIds")) {
                            final JSONArray optJSONArray = json.optJSONArray("productIds");
                            if (optJSONArray != null) {
                                for (int j = 0; j < optJSONArray.length(); j++) {
                                    productIds.add(optJSONArray.optString(j));
                                }
                            }
                        }
                        else if (json.has("productId")) {
                            productIds.add(json.optString("productId"));
                        }
                        // Only the first id is used, and the JSON must hold at least one, because
                        // get(0) on an empty list throws.
                        final String productId = (String)productIds.get(0);
                        // A missing purchaseTime reads as 0, and a missing autoRenewing reads as
                        // false.
                        final long optLong = json.optLong("purchaseTime");
                        json.optString("token", json.optString("purchaseToken"));
                        final boolean optBoolean = json.optBoolean("autoRenewing");
                        final PurchaseItem purchaseItem = new PurchaseItem();
                        purchaseItem.productId = productId;
                        purchaseItem.purchaseTime = optLong;
                        purchaseItem.autoRenewing = optBoolean;
                        purchaseItems.add(purchaseItem);
                    }
                }
                // The list can be empty here when every purchase was skipped, and it is still sent
                // with kind 0.
                mainActivity.runOnUiThread(new ProductListRunnable(listener, purchaseItems, (byte)0));
            }
            else {
                mainActivity.runOnUiThread(new ProductListRunnable(listener, new ArrayList(), (byte)0));
            }
        }
        else {
            mainActivity.runOnUiThread(new ProductListRunnable(listener, null, (byte)0));
        }
    }
}
