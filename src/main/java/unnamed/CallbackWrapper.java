/*
 * Routes one ValueConsumer call to one of four targets, with kind choosing how target and the
 * accepted value are cast and used. Kinds 0 and 1 treat the value as a RequestResult, and kind 2
 * and every other kind treat it as a BillingResult. Kind 1 uses target as a key into the shared
 * PendingCallbacks map and drains the callbacks waiting under that key.
 */
package unnamed;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.QueryProductDetailsResult;

import java.util.ArrayList;

public final class CallbackWrapper implements ValueConsumer {
    public final byte kind;
    public final Object target;

    public CallbackWrapper(Object obj, byte b) {
        this.kind = b;
        this.target = obj;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0: {
                final RequestResult result = (RequestResult) obj;
                // A missing result is passed on as code -3.
                final RequestResult delivered = result == null ? new RequestResult(-3) : result;
                ((ActionModeOwner) this.target).onResult(delivered);
                return;
            }

            case 1: {
                final RequestResult result = (RequestResult) obj;
                // The list for this key is looked up and removed while the lock is held, and its
                // callbacks run after the lock is released. A key with no list ends the call
                // without doing anything.
                final Object lock = PendingCallbacks.lock;
                final ArrayList callbacks;
                int index;
                synchronized (lock) {
                    final Map2 pending = PendingCallbacks.pending;
                    callbacks = (ArrayList) pending.get((String) this.target);
                    if (callbacks == null) {
                        return;
                    }
                    pending.remove((String) this.target);
                    index = 0;
                }
                // Each callback in the removed list gets the same result, in list order.
                for (; index < callbacks.size(); index++) {
                    ((ValueConsumer) callbacks.get(index)).accept(result);
                }
                return;
            }

            case 2: {
                final BillingResult response = (BillingResult) obj;
                // The response is passed on with a product-details result made from two new empty
                // lists, so the handler gets no products.
                final ArrayList list = new ArrayList();
                ((PurchaseResultHandler) this.target).handleProductDetails(response, QueryProductDetailsResult.create(list, new ArrayList()));
                return;
            }

            // Any kind other than 0, 1 or 2, negative values included, forwards the response to a
            // ResponseListener.
            default:
                ((ResponseListener) this.target).onResponse((BillingResult) obj);
        }
    }
}
