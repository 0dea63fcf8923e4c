/*
 * When run, asks the TypedHolder's billing client for the owned purchases of both product types
 * and hands each returned purchase to the holder's acknowledgePurchase. The results arrive later,
 * on the billing callbacks.
 */
package unnamed;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryPurchasesParams;

/**
 * Runs once the billing client is connected: owned purchases that are not acknowledged yet are
 * acknowledged, since the store refunds them otherwise.
 */
public final class AcquireRunnable implements Runnable {
    public final TypedHolder helper;

    public AcquireRunnable(TypedHolder helper) {
        this.helper = helper;
    }

    @Override
    public void run() {
        BillingClient client = helper.billingClient;
        // With no client set, nothing is queried and no callback is registered.
        if (client == null)
            return;
        // Each type gets its own asynchronous query, and the two callbacks may arrive in either
        // order.
        for (String type : new String[]{BillingClient.ProductType.INAPP, BillingClient.ProductType.SUBS}) {
            client.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(type).build(),
                    (result, purchases) -> {
                        // A failed query skips only its own type, and the other type's purchases
                        // are still handled.
                        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK)
                            return;
                        for (Purchase purchase : purchases)
                            helper.acknowledgePurchase(purchase);
                    });
        }
    }
}
