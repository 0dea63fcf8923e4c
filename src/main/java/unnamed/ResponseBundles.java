/*
 * Builds billing response bundles: errorBundle copies the result's code and debug message under
 * fixed keys and adds the given reason for logging.
 */
package unnamed;

import android.os.Bundle;

import com.android.billingclient.api.BillingResult;

/**
 * Bundles in the form the Play billing service answers with.
 */
public final class ResponseBundles {

    /** A failed answer: the result's code and message, and the reason for the log. */
    public static Bundle errorBundle(int reason, BillingResult result) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", result.getResponseCode());
        bundle.putString("DEBUG_MESSAGE", result.getDebugMessage());
        bundle.putInt("INTERNAL_LOG_ERROR_REASON", reason);
        return bundle;
    }
}
