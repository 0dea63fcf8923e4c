/*
 * Checked exception, so callers must catch or declare it; it carries a message and no cause.
 */
package unnamed;

/**
 * A message could not be encoded.
 */
public class EncodingException extends Exception {

    public EncodingException(String message) {
        super(message);
    }
}
