/*
 * Wraps one BillingClient for one activity and makes every operation start with startConnection.
 * Each query first makes sure the client is connected, then makes the billing call. Results reach
 * a RefreshCallback either through PurchaseResultHandler or, when setup fails or the service
 * disconnects, through a ProductListRunnable on the activity's UI thread. The helper is also the
 * client's purchases listener, so a flow begun by launchPurchase comes back in onPurchasesUpdated.
 * Store pages are opened with view intents from the same activity.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PlayBillingService;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.ralrovik.cameraconnectcast.CCC;
import com.ralrovik.cameraconnectcast.PurchaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Billing helper of one screen: holds the billing client (from the Play billing service), queries
 * products and purchases, starts a purchase, acknowledges purchases and opens the store pages.
 */
public class TypedHolder implements PurchasesUpdatedListener {
    /**
     * Created in the constructor with this helper as its purchases listener, so every purchase
     * result arrives in onPurchasesUpdated.
     */
    public BillingClient billingClient;
    /** The screen the helper belongs to; results are delivered on its UI thread. */
    public Activity primary;
    public Application application;

    public TypedHolder(Activity primary, Application application) {
        this.primary = primary;
        this.application = application;
        this.billingClient = PlayBillingService.newClient(this);
    }

    /** Null when the activity does not run in the app's own application. */
    public static TypedHolder create(Activity activity) {
        Application application = activity.getApplication();
        // Callers must handle null, which comes back for any application that is not CCC.
        if (!(application instanceof CCC)) {
            return null;
        }
        return new TypedHolder(activity, application);
    }

    public static TypedHolder forActivity(Activity activity) {
        return create(activity);
    }

    /** Connects if needed; the listener hears about the setup result or a lost connection. */
    public void startConnection(BillingClientStateListener listener) {
        // A client that is already ready gets an OK result built here and passed straight to the
        // listener, on the calling thread. Otherwise the listener is called later, when the client
        // has finished connecting.
        if (billingClient.isReady()) {
            listener.onBillingSetupFinished(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build());
        } else {
            billingClient.startConnection(listener);
        }
    }

    /** Runs the task on the UI thread once the billing client is connected. */
    public void runWhenReady(final Runnable task) {
        startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // The task runs only on an OK setup. On a failed setup or a disconnect it is
                    // dropped without notice.
                    primary.runOnUiThread(task);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    /** One-time products with these ids; the listener gets ProductItems, or null on failure. */
    public void queryProductDetails(List<String> productIds, RefreshCallback listener) {
        ArrayList<QueryProductDetailsParams.Product> products = new ArrayList<>();
        // Every id is asked for as a one-time (INAPP) product; an empty id list gives an empty
        // product list.
        for (String productId : productIds) {
            products.add(QueryProductDetailsParams.Product.newBuilder().setProductId(productId)
                    .setProductType(BillingClient.ProductType.INAPP).build());
        }
        queryProductDetails(QueryProductDetailsParams.newBuilder().setProductList(products).build(), listener);
    }

    public void queryProductDetails(final QueryProductDetailsParams params, final RefreshCallback listener) {
        // The handler turns the billing results into the listener's callback; it is built before
        // connecting so the same one serves the query.
        final PurchaseResultHandler handler = new PurchaseResultHandler(this, listener);
        startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    billingClient.queryProductDetailsAsync(params, handler);
                } else {
                    // A failed setup reports null to the listener through kind 1; a disconnect
                    // reports null through kind 2.
                    primary.runOnUiThread(new ProductListRunnable(listener, null, (byte) 1));
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                primary.runOnUiThread(new ProductListRunnable(listener, null, (byte) 2));
            }
        });
    }

    /**
     * Owned one-time products and subscriptions together; the listener gets PurchaseItems (empty
     * when nothing is owned), or null on failure.
     */
    public void queryPurchases(final RefreshCallback listener) {
        final PurchaseResultHandler handler = new PurchaseResultHandler(this, listener);
        startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    // A failed setup goes to the same handler with an empty list, so the handler
                    // decides what the listener sees.
                    handler.handlePurchases(result, Collections.emptyList());
                    return;
                }
                // The two queries run one after the other: subscriptions are asked for only after
                // one-time products succeed. A failed one-time query stops here and passes on its
                // own result and list.
                billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                        (inappResult, inapp) -> {
                            if (inappResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                                handler.handlePurchases(inappResult, inapp);
                                return;
                            }
                            billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(),
                                    (subsResult, subs) -> {
                                        // A new list is built so the list returned by the first
                                        // query is not changed. One-time products come first: one
                                        // owned product and one subscription give a list of two,
                                        // the product first. The code sent on is that of the
                                        // subscription query.
                                        ArrayList<Purchase> all = new ArrayList<>(inapp);
                                        all.addAll(subs);
                                        handler.handlePurchases(subsResult, all);
                                    });
                        });
            }

            @Override
            public void onBillingServiceDisconnected() {
                primary.runOnUiThread(new ProductListRunnable(listener, null, (byte) 2));
            }
        });
    }

    /** Starts the store's purchase flow for the product on the helper's screen. */
    public void launchPurchase(ProductItem item) {
        BillingFlowParams.ProductDetailsParams.Builder product = BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(item.details);
        if (item.subscription) {
            // A subscription needs an offer token, and the first offer of the product is always
            // used.
            product.setOfferToken(item.details.getSubscriptionOfferDetails().get(0).getOfferToken());
        }
        BillingFlowParams params = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(Collections.singletonList(product.build())).build();
        // The outcome of the flow does not come back here; it arrives later in onPurchasesUpdated.
        billingClient.launchBillingFlow(primary, params);
    }

    /** Purchases that are not acknowledged yet are acknowledged; the store refunds them otherwise. */
    public void acknowledgePurchase(Purchase purchase) {
        // Pending purchases and purchases already acknowledged are skipped, so calling this again
        // for the same purchase does nothing.
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED || purchase.isAcknowledged()) {
            return;
        }
        AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken()).build();
        // The acknowledge result is ignored; a purchase that stays unacknowledged is only picked
        // up again by a later call to this method.
        billingClient.acknowledgePurchase(params, result -> { });
    }

    /** Result of a purchase flow: a bought product is acknowledged, then the purchase screen thanks and reloads. */
    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        // A cancelled or failed flow, or one that returns no list, ends here with nothing
        // reported.
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) {
            return;
        }
        for (Purchase purchase : purchases) {
            acknowledgePurchase(purchase);
        }
        if (primary instanceof PurchaseActivity) {
            PurchaseActivity activity = (PurchaseActivity) primary;
            // The first ActivityTask is posted at once. The second waits for internet through
            // runWhenInternetReady, with 4000 passed as its limit.
            activity.handler.post(new ActivityTask(activity, (byte) 8));
            activity.runWhenInternetReady(4000, new ActivityTask(activity, (byte) 6));
        }
    }

    /** The store's page of this app, where it can be rated. */
    public void rateApp() {
        String packageName = primary.getPackageName();
        try {
            // The store app is opened through its own URI scheme; if no app handles it, the same
            // page is opened on the web.
            primary.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            openWeb("https://play.google.com/store/apps/details?id=" + packageName);
        }
    }

    /** The store's subscription management for this app's subscription. */
    public void openSubscriptions() {
        // The subscription id and the package name are put into the query of the store's
        // subscriptions page.
        openWeb("https://play.google.com/store/account/subscriptions?sku=ccc_1year&package=" + primary.getPackageName());
    }

    private void openWeb(String url) {
        try {
            // With no app to handle the link, the request is dropped without notice.
            primary.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            // No browser: nothing to open.
        }
    }
}
