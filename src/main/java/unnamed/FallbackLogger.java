/*
 * Adds nothing to LoggerBase; it only passes the message to the parent constructor.
 */
package unnamed;

public final class FallbackLogger extends LoggerBase {
    public FallbackLogger(GeneratedMessage generatedMessage) {
        super(generatedMessage);
    }
}
