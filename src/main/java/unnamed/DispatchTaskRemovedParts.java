/*
 * Applies one int value to a target picked by kind. Kind 0 handles a Bluetooth adapter state
 * change that may restart discovery and scanning, kind 1 passes a GATT state to a device listener,
 * kind 2 calls an escaper's handle, kinds 4 and 5 make single calls on their targets, and every
 * other kind sends the value to an EventHost's receiver. The two constructors fix the kind, so
 * only kinds 6 and 1 can come from them.
 */
package unnamed;

import android.os.Build;

import java.util.ArrayList;
import java.util.Objects;

// Parts moved verbatim out of DispatchTask: the TaskSource/EventHost and GattCallbackHandler/DispatchToken constructors and kinds
// 0-2, 4, 5 and the default (Bluetooth-adapter scan restart on members this version does not have, and copied material date
// picker, text-appearance and task-completion internals on obfuscated classes); nothing in the app creates DispatchTask with
// these kinds. Left out of the build.
final class DispatchTaskRemovedParts {
    static final class DispatchTask implements Runnable {
    public final byte kind;
    public final Object target;
    public final int value;

    public DispatchTask(final TaskSource source, final EventHost target, final int value) {
        // Kind 6 has no case, so run() takes the default branch and casts target to EventHost.
        this.kind = 6;
        this.target = target;
        this.value = value;
    }
    
    public DispatchTask(final GattCallbackHandler target, final int value, final DispatchToken token) {
        // Kind 1 makes run() pass value to the handler's device listener as a state change.
        this.kind = 1;
        this.value = value;
        this.target = target;
    }
    
    @Override
    public final void run() {
        final byte kind = this.kind;
        final int value = this.value;
        final Object target = this.target;
        switch (kind) {
            case 0: {
                // The dispatcher is reached through the receiver's target registry and its session
                // listener; a null registry skips the whole case, including the log line.
                final ListenerDispatcher dispatcher = (ListenerDispatcher)((DeviceRegistry)((DispatchingReceiver)target).target).session.listener;
                if (dispatcher.registry != null) {
                    AppLog.instance.log("bluetooth adapter changed state to %d", new Object[] { value });
                    // 12: the adapter has been switched on
                    if (value == 12) {
                        final DeviceRegistry registry = dispatcher.registry;
                        // For the manufacturer named in this case-insensitive test, discovery and
                        // the task due 1000 ms later are skipped; the filter scan below still
                        // runs.
                        if (!Build.MANUFACTURER.equalsIgnoreCase("samsung")) {
                            registry.adapter.startDiscovery();
                            registry.handler.postDelayed(new ScheduledTask(registry, (byte)0), 1000L);
                        }
                        final DeviceRegistry scanRegistry = dispatcher.registry;
                        final ArrayList filters = dispatcher.filters;
                        // A null filter list throws; an empty list is reported as an invalid
                        // argument, and no scan starts.
                        Objects.requireNonNull(filters, "no filters supplied");
                        if (!filters.isEmpty()) {
                            scanRegistry.startScan(filters, scanRegistry.settings, scanRegistry.callback);
                        }
                        else {
                            ExtensionVersion.reportInvalidArgument("at least one scan filter must be supplied");
                        }
                    }
                }
                return;
            }
            case 1: {
                ((GattCallbackHandler)target).device.listener.onStateChanged(value);
                return;
            }
            case 2: {
                final TextEscaper escaper = (TextEscaper)((ServiceAdapter)target).target;
                // A null target on the adapter skips the call.
                if (escaper != null) {
                    escaper.handle(value);
                }
                return;
            }
            case 4: {
                ((com.google.android.material.datepicker.e)target).l0.j0(value);
                return;
            }
            case 5: {
                ((da2)target).b(value);
                return;
            }
            default: {
                ((EventHost)target).receiver.onEvent(value);
                return;
            }
        }
    }
}
}
