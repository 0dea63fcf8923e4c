package unnamed;

import android.os.Bundle;

/**
 * Bundles in the form the Play billing service answers with.
 */
public final class ResponseBundles {

    /** A failed answer: the result's code and message, and the reason for the log. */
    public static Bundle errorBundle(int reason, ScanResponse result) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", result.responseCode);
        bundle.putString("DEBUG_MESSAGE", result.debugMessage);
        bundle.putInt("INTERNAL_LOG_ERROR_REASON", reason);
        return bundle;
    }
}
