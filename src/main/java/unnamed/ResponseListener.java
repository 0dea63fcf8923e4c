package unnamed;

/**
 * Hears the result code of a billing request.
 */
public interface ResponseListener {
    void onResponse(ScanResponse response);
}
