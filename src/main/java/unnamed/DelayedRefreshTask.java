/*
 * When it runs, clears the pending-change flag on the Nikon settings and asks their attached
 * screen to reload its values; with no screen attached, only the flag is cleared.
 */
package unnamed;

/**
 * Shortly after a Nikon setting was written: the change is done and the screen reads the values
 * again.
 */
public final class DelayedRefreshTask implements Runnable {
    public final NikonShootingSettings settings;
    public final byte kind;

    public DelayedRefreshTask(NikonShootingSettings settings, byte kind) {
        this.settings = settings;
        this.kind = kind;
    }

    @Override
    public final void run() {
        settings.settingsChanged = false;
        if (settings.settings != null) {
            settings.settings.update(true);
        }
    }
}
