/*
 * Checked exception pairing a message with the HTTP status code to answer with.
 */
package unnamed;

/**
 * A request the image server cannot serve; status is the HttpResponse status to answer with.
 */
public final class ResponseException extends Exception {
    public final int status;

    public ResponseException(int status, String message) {
        super(message);
        this.status = status;
    }
}
