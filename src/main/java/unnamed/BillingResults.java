package unnamed;

/**
 * The billing results the service calls return on failure.
 */
public final class BillingResults {
    public static final ScanResponse SERVICE_DISCONNECTED = make(-1, "Service connection is disconnected.");
    public static final ScanResponse INTERNAL_ERROR = make(6, "An internal error occurred.");

    private static ScanResponse make(int code, String message) {
        ScanResponse result = new ScanResponse();
        result.responseCode = code;
        result.debugMessage = message;
        return result;
    }
}
