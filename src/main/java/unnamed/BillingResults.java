/*
 * Builds two fixed failure results once, when the class loads, and shares them among all callers.
 */
package unnamed;

import com.android.billingclient.api.BillingResult;

/**
 * The billing results the service calls return on failure.
 */
public final class BillingResults {
    /**
     * Code -1 marks a lost connection and 6 a generic error; callers get the same instances each
     * time.
     */
    public static final BillingResult SERVICE_DISCONNECTED = make(-1, "Service connection is disconnected.");
    public static final BillingResult INTERNAL_ERROR = make(6, "An internal error occurred.");

    private static BillingResult make(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }
}
