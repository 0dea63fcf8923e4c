/*
 * Keeps a tracking flag and a set of transfer settings per instance, next to one logger shared by
 * all instances.
 */
package unnamed;

/**
 * Follows whether a cast session is being transferred between devices.
 */
public final class TransferTracker {
    public static final CastLogger logger = new CastLogger("TransferTracker");
    public boolean tracking;
    public final Settings settings = new Settings();

    /** The cast options that concern transfers. */
    public static final class Settings {
        public boolean enabled;
    }

    /** Called on every session change; nothing is reported while no transfer is followed. */
    public void update() {
    }
}
