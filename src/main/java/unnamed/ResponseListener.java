/*
 * Single-method callback that receives the BillingResult of a billing request.
 */
package unnamed;

import com.android.billingclient.api.BillingResult;

/**
 * Hears the result code of a billing request.
 */
public interface ResponseListener {
    void onResponse(BillingResult response);
}
