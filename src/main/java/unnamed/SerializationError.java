/*
 * Unchecked exception that carries a one-byte kind; kind 4 yields the message "serialization error
 * 4".
 */
package unnamed;

/**
 * A value the JSON writer cannot handle. kind 4: an unknown discriminator mode.
 */
public final class SerializationError extends IllegalStateException {
    public final byte kind;

    public SerializationError(byte kind) {
        super("serialization error " + kind);
        this.kind = kind;
    }
}
