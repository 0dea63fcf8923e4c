/*
 * Logs one PHY result at debug level and changes no state.
 */
package unnamed;

/**
 * A PHY read (kind 1) or update (kind 0) result; the listeners take no action on it, so it is only
 * logged.
 */
public final class PhyTask implements Runnable {
    public final GattCallbackHandler owner;
    public final int txPhy;
    public final int rxPhy;
    public final GattStatus status;
    public final byte kind;

    public PhyTask(GattCallbackHandler owner, int txPhy, int rxPhy, GattStatus status, byte kind) {
        this.owner = owner;
        this.txPhy = txPhy;
        this.rxPhy = rxPhy;
        this.status = status;
        this.kind = kind;
    }

    @Override
    public void run() {
        // kind 1 logs as a read and any other kind as an update. The two PHY values are printed as
        // raw numbers, not through PhyFormat.
        AppLog.logger.debug("phy %s for '%s': tx %d, rx %d (%s)", this.kind == 1 ? "read" : "update", this.owner.device.getName(), this.txPhy, this.rxPhy, this.status);
    }
}
