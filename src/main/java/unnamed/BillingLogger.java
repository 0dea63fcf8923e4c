/*
 * Writes billing warnings to the Android log and turns an activity result intent, or an exception,
 * into a BillingResult or log text.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.android.billingclient.api.BillingResult;

/**
 * Logging and result helpers of the billing code.
 */
public final class BillingLogger {

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    /** The billing result an activity returned in its intent; 6 (ERROR) when there is none. */
    public static BillingResult resultFromIntent(String tag, Intent data) {
        // A null intent and an intent without extras both take the error path below.
        Bundle extras = data == null ? null : data.getExtras();
        if (extras == null) {
            warn(tag, "Unexpected null intent or extras in the activity result.");
            return BillingResult.newBuilder().setResponseCode(6).setDebugMessage("An internal error occurred.").build();
        }
        Object code = extras.get("RESPONSE_CODE");
        // RESPONSE_CODE may arrive as Integer or Long; a Long is narrowed to int (7L becomes 7),
        // and a missing key or any other type gives 6.
        int responseCode = code instanceof Integer ? (Integer) code : code instanceof Long ? (int) (long) (Long) code : 6;
        // A missing DEBUG_MESSAGE becomes an empty string.
        return BillingResult.newBuilder().setResponseCode(responseCode).setDebugMessage(extras.getString("DEBUG_MESSAGE", "")).build();
    }

    /** The exception's class and message, for the log details of an error bundle. */
    public static String getLogDetails(Exception e) {
        // Example: an IllegalStateException with message "x" gives "IllegalStateException: x"; a
        // null exception gives null.
        return e == null ? null : e.getClass().getSimpleName() + ": " + e.getMessage();
    }
}
