/*
 * Clears pending, then asks the attached screen, if there is one, to update with the lists
 * refreshed.
 */
package unnamed;

/**
 * After a Nikon body took the remote mode: the pending write is over and the screen shows the
 * camera's values again.
 */
public final class SettingsRunnable implements Runnable {
    public final NikonShootingSettings settings;
    public final byte kind;

    public SettingsRunnable(NikonShootingSettings settings, byte kind) {
        this.settings = settings;
        this.kind = kind;
    }

    @Override
    public final void run() {
        settings.pending = false;
        // The screen may be absent; then only the flag is cleared.
        if (settings.settings != null) {
            settings.settings.update(true);
        }
    }
}
