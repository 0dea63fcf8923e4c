/*
 * Immutable holder of one kind byte set at construction.
 */
package unnamed;

/**
 * The protocol state of a connection, picked by kind.
 */
public final class ProtocolState {
    public final byte kind;

    public ProtocolState(byte kind) {
        this.kind = kind;
    }
}
