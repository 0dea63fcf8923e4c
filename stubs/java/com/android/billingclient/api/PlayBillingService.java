// Stand-in for the Play Store billing service (absent here): answers unpaid unless a test calls setOwned.
package com.android.billingclient.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The billing helper gets its client here. The client owns nothing, builds product details from
 * the product ids it is asked for, and cannot take a payment. Only setOwned, called by a test,
 * makes it report a product as owned.
 */
public final class PlayBillingService {
    private static final Map<String, String> owned = new LinkedHashMap<>();
    /** The product id of the last purchase flow the app started, for tests. */
    public static volatile String lastFlowProductId;

    private PlayBillingService() {
    }

    /** Test-only: from now on the product counts as bought (type "inapp" or "subs"). */
    public static synchronized void setOwned(String productId, String productType) {
        owned.put(productId, productType);
    }

    /** Test-only: back to owning nothing. */
    public static synchronized void clear() {
        owned.clear();
        lastFlowProductId = null;
    }

    public static BillingClient newClient(PurchasesUpdatedListener listener) {
        return new Client(listener);
    }

    static synchronized List<Purchase> ownedPurchases(String productType) {
        List<Purchase> list = new ArrayList<>();
        for (Map.Entry<String, String> e : owned.entrySet()) {
            if (!e.getValue().equals(productType)) continue;
            try {
                JSONObject json = new JSONObject().put("orderId", "standin." + e.getKey())
                        .put("productId", e.getKey()).put("purchaseTime", 0L).put("purchaseState", 0)
                        .put("purchaseToken", "token." + e.getKey()).put("acknowledged", true)
                        .put("autoRenewing", "subs".equals(productType));
                list.add(new Purchase(json.toString(), ""));
            } catch (JSONException ex) {
                throw new IllegalStateException(ex);
            }
        }
        return list;
    }

    static synchronized boolean isOwned(String productId) {
        return owned.containsKey(productId);
    }

    static ProductDetails details(String productId, String productType) {
        try {
            // Every product gets the same fixed price, and a subscription one yearly base plan,
            // whatever the id; the real client returns the details configured for each product in
            // the Play Console.
            JSONObject price = new JSONObject().put("priceAmountMicros", 4990000L)
                    .put("priceCurrencyCode", "EUR").put("formattedPrice", "4,99 €");
            JSONObject json = new JSONObject().put("productId", productId).put("type", productType)
                    .put("title", productId).put("name", productId).put("description", productId);
            if ("subs".equals(productType)) {
                price.put("billingPeriod", "P1Y").put("recurrenceMode", 1).put("billingCycleCount", 0);
                JSONObject offer = new JSONObject().put("basePlanId", "yearly").put("offerIdToken", "offer." + productId)
                        .put("pricingPhases", new JSONArray().put(price)).put("offerTags", new JSONArray());
                json.put("subscriptionOfferDetails", new JSONArray().put(offer));
            } else {
                json.put("oneTimePurchaseOfferDetails", price);
            }
            return new ProductDetails(json.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    /** Answers on the main thread, as the real client does. */
    static final class Client extends BillingClient {
        private final PurchasesUpdatedListener listener;
        private final Handler main = new Handler(Looper.getMainLooper());
        private int state = ConnectionState.DISCONNECTED;

        Client(PurchasesUpdatedListener listener) {
            this.listener = listener;
        }

        @Override
        public int getConnectionState() {
            return state;
        }

        @Override
        public boolean isReady() {
            return state == ConnectionState.CONNECTED;
        }

        @Override
        public void startConnection(BillingClientStateListener l) {
            state = ConnectionState.CONNECTED;
            // Always reports OK without contacting any service, and the client counts as connected
            // even before the callback runs; the real client binds to the Google Play billing
            // service and can report a failure.
            main.post(() -> l.onBillingSetupFinished(result(BillingResponseCode.OK)));
        }

        @Override
        public void endConnection() {
            state = ConnectionState.CLOSED;
        }

        @Override
        public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener l) {
            List<ProductDetails> list = new ArrayList<>();
            for (Object o : params.zza()) {
                QueryProductDetailsParams.Product p = (QueryProductDetailsParams.Product) o;
                list.add(details(p.zza(), p.zzb()));
            }
            main.post(() -> l.onProductDetailsResponse(result(BillingResponseCode.OK),
                    QueryProductDetailsResult.create(list, new ArrayList<>())));
        }

        @Override
        public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener l) {
            List<Purchase> list = ownedPurchases(params.zza());
            main.post(() -> l.onQueryPurchasesResponse(result(BillingResponseCode.OK), list));
        }

        @Override
        public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
            List<?> products = params.zzk();
            String id = products == null || products.isEmpty() ? null
                    : ((BillingFlowParams.ProductDetailsParams) products.get(0)).zza().getProductId();
            lastFlowProductId = id;
            // No payment can be taken here: the flow ends as if the user cancelled it.
            int code = id != null && isOwned(id) ? BillingResponseCode.ITEM_ALREADY_OWNED : BillingResponseCode.USER_CANCELED;
            main.post(() -> listener.onPurchasesUpdated(result(code), null));
            return result(BillingResponseCode.OK);
        }

        @Override
        public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener l) {
            // Reports OK without changing anything; the real client acknowledges the purchase with
            // Google Play.
            main.post(() -> l.onAcknowledgePurchaseResponse(result(BillingResponseCode.OK)));
        }

        @Override
        public void consumeAsync(ConsumeParams params, ConsumeResponseListener l) {
            // Consuming always fails with FEATURE_NOT_SUPPORTED, so an owned product stays owned;
            // the real client consumes the purchase so it can be bought again.
            main.post(() -> l.onConsumeResponse(result(BillingResponseCode.FEATURE_NOT_SUPPORTED), params.getPurchaseToken()));
        }

        @Override
        public BillingResult isFeatureSupported(String feature) {
            // Every feature is reported unsupported; the real client answers OK for features the
            // installed Play Store supports.
            return result(BillingResponseCode.FEATURE_NOT_SUPPORTED);
        }

        @Override
        public BillingResult showAlternativeBillingOnlyInformationDialog(Activity a, AlternativeBillingOnlyInformationDialogListener l) {
            return result(BillingResponseCode.FEATURE_NOT_SUPPORTED);
        }

        @Override
        public BillingResult showExternalOfferInformationDialog(Activity a, ExternalOfferInformationDialogListener l) {
            return result(BillingResponseCode.FEATURE_NOT_SUPPORTED);
        }

        @Override
        public BillingResult showInAppMessages(Activity a, InAppMessageParams p, InAppMessageResponseListener l) {
            return result(BillingResponseCode.FEATURE_NOT_SUPPORTED);
        }

        @Override
        public void createAlternativeBillingOnlyReportingDetailsAsync(AlternativeBillingOnlyReportingDetailsListener l) {
            // These calls throw instead of answering their listener as the real client does.
            throw new UnsupportedOperationException();
        }

        @Override
        public void createBillingProgramReportingDetailsAsync(BillingProgramReportingDetailsParams p, BillingProgramReportingDetailsListener l) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void createExternalOfferReportingDetailsAsync(ExternalOfferReportingDetailsListener l) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void getBillingChoiceInfoAsync(GetBillingChoiceInfoParams p, BillingChoiceInfoResponseListener l) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void getBillingConfigAsync(GetBillingConfigParams p, BillingConfigResponseListener l) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void isAlternativeBillingOnlyAvailableAsync(AlternativeBillingOnlyAvailabilityListener l) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void isBillingProgramAvailableAsync(int program, BillingProgramAvailabilityListener l) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void isExternalOfferAvailableAsync(ExternalOfferAvailabilityListener l) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void launchExternalLink(Activity a, LaunchExternalLinkParams p, LaunchExternalLinkResponseListener l) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void showBillingProgramInformationDialog(Activity a, BillingProgramInformationDialogParams p, BillingProgramInformationDialogListener l) {
            throw new UnsupportedOperationException();
        }
    }
}
