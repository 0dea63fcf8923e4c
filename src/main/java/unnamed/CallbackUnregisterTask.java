package unnamed;

import android.bluetooth.le.ScanResult;

/**
 * Work handed from one thread to another, chosen by kind: 3 a scan result and 4 a scan failure for
 * the Bluetooth registry, 9 a worker of LimitedDispatcher that runs its queued tasks until none is
 * left.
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
            case 9: {
                LimitedDispatcher dispatcher = (LimitedDispatcher) this.owner;
                Runnable task = (Runnable) this.argument;
                while (task != null) {
                    try {
                        task.run();
                    } catch (Throwable t) {
                        Thread.currentThread().getUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), t);
                    }
                    task = dispatcher.pollTask();
                }
                return;
            }
            default:
                return;
        }
    }
}
