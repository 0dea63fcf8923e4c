/*
 * Pairs an owning PurchaseCallbacks with a connected flag; both are set once at construction and
 * never change.
 */
package unnamed;

/**
 * Handler that a PurchaseCallbacks keeps for the connected (true) or failed (false) state.
 */
public final class BillingStateHandler {
    public final PurchaseCallbacks owner;
    public final boolean connected;

    public BillingStateHandler(PurchaseCallbacks owner, boolean connected) {
        this.owner = owner;
        this.connected = connected;
    }
}
