/*
 * Serves both purchase-screen callbacks and API connection-failure handling, and reuses its
 * untyped fields for different roles depending on who set them up. A connection failure is posted
 * to the API manager's handler and then delivered to the client connection keyed by the listener
 * field. On the purchase screen, a refresh posts cleanup and retries loading. A product list is
 * indexed by product id and handed, with the screen's views, to a reader that receives the result
 * of a subscription-details query.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.android.billingclient.api.QueryProductDetailsParams;
import com.google.android.gms.common.ConnectionResult;
import com.ralrovik.cameraconnectcast.PurchaseActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class PurchaseCallbacks implements RefreshCallback, ConnectionFailedHandler {
    public Object context;
    public Object listener;
    public Object settings;
    public boolean ready;
    public Object successHandler;
    public Object activityRef;

    @Override
    public void handleConnectionFailure(ConnectionResult connectionResult) {
        // Failure handling is moved onto the manager's handler thread rather than run on the
        // calling thread.
        CallbackPoster poster = new CallbackPoster(this, connectionResult, (byte) 12, false);
        ((ApiManager) activityRef).handler.post(poster);

    }

    /**
     * Looks up the client by the key held in listener; if no client is registered for that key,
     * the failure is dropped.
     */
    public void deliverConnectionFailure(ConnectionResult connectionResult) {
        ClientConnection connection = (ClientConnection) ((ApiManager) activityRef).clients.get((ApiKey) listener);
        if (connection != null) {
            connection.failConnection(connectionResult);
        }

    }

    @Override
    public void refresh() {
        PurchaseActivity activity = (PurchaseActivity) this.activityRef;
        // Cleanup is queued on the activity's handler, while loading restarts immediately on the
        // calling thread.
        activity.handler.post(new CleanupTask(this, (byte) 22));
        activity.retryLoading();
    }

    @Override
    public void showProducts(ArrayList list) {
        PurchaseActivity activity = (PurchaseActivity) activityRef;
        // A null list is treated as a failed load and triggers another attempt.
        if (list == null) {
            activity.retryLoading();
            return;
        }


        HashMap<String, ProductItem> lists = new HashMap<>();
        for (Iterator iterator = list.iterator(); iterator.hasNext();) {
            ProductItem info = (ProductItem) iterator.next();
            // Later entries replace earlier ones with the same product id.
            lists.put(info.productId, info);
        }

        TypedHolder helper = activity.iabHelper;
        // The query always covers exactly one subscription product.
        List productIds = Arrays.asList(new String[] {
            "ccc_1year"
        });

        ObjectInfoReader reader = new ObjectInfoReader(this, lists, ready, (ListView) context, (ListView) listener, (View) settings, (View) successHandler);
        // Throws a NullPointerException right away if the activity has no billing helper.
        helper.getClass();

        ArrayList products = new ArrayList(productIds.size());
        for (Iterator iterator1 = productIds.iterator(); iterator1.hasNext(); ) {
            String productId = (String) iterator1.next();
            QueryProductDetailsParams.Product.Builder builder = QueryProductDetailsParams.Product.newBuilder();
            builder.setProductId(productId);
            // Each product is marked as a subscription; one query cannot mix product types.
            builder.setProductType("subs");
            products.add(builder.build());
        }

        QueryProductDetailsParams.Builder params = QueryProductDetailsParams.newBuilder();
        params.setProductList(products);
        // build() throws for an empty or mixed-type list. Once connected, the subscription details
        // go to the reader.
        helper.queryProductDetails(params.build(), reader);
    }

    public PurchaseCallbacks() {
    }

    /**
     * Both handlers are bound to this object and differ only in their boolean flag.
     */
    public PurchaseCallbacks(Context context, PurchaseListener listener, StillSizeSettings settings) {
        this.context = context;
        this.listener = listener;
        this.settings = settings;
        successHandler = new BillingStateHandler(this, true);
        activityRef = new BillingStateHandler(this, false);
    }
}
