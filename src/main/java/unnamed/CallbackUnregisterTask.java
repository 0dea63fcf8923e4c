/*
 * Packs one Bluetooth scan event into a Runnable so it can be handed to another thread and
 * replayed there on the DeviceRegistry held as owner. run() casts owner and argument by kind: 3
 * delivers a ScanResult, 4 a ScanError, and any other kind does nothing.
 */
package unnamed;

import android.bluetooth.le.ScanResult;

/**
 * Work handed from one thread to another, chosen by kind: 3 a scan result and 4 a scan failure for
 * the Bluetooth registry.
 */
public final class CallbackUnregisterTask implements Runnable {
    public final Object owner;
    public final Object argument;
    public final byte kind;

    public CallbackUnregisterTask(Object owner, Object argument, byte kind, boolean unused) {
        this.owner = owner;
        this.argument = argument;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 3:
                ((DeviceRegistry) this.owner).onScanResult((ScanResult) this.argument);
                return;
            case 4:
                ((DeviceRegistry) this.owner).onScanFailed((ScanError) this.argument);
                return;
            default:
                return;
        }
    }
}
