package unnamed;

/**
 * Base of MessageException: an unchecked exception with a message.
 */
public class MessageExceptionBase extends RuntimeException {
    public MessageExceptionBase(String message) {
        super(message);
    }
}
