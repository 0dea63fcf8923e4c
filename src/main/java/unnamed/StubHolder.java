/*
 * A mutable slot for a listener stub, read when a remote call is built.
 */
package unnamed;

/**
 * Holds the listener stub handed to a remote service.
 */
public class StubHolder {
    public ListenerStub stub;
}
