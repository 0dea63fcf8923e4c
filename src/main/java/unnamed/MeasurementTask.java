/*
 * Defers a call on the host's MeasurementService, chosen by which constructor built the task: kind
 * 0 fetches user properties into a callback, kind 1 logs an event from a Bundle. execute
 * dispatches on kind, and onCleanup lets kind 0 answer its callback.
 */
package unnamed;

import android.os.Bundle;

public final class MeasurementTask extends TimedTask {
    public final byte kind;
    public final MeasurementHost host;
    public final String name;
    public final String tag;
    /**
     * A UserPropertiesCallback for kind 0 or a Bundle for kind 1; execute and onCleanup cast it by
     * kind.
     */
    public final Object payload;
    public final boolean flag;

    public MeasurementTask(MeasurementHost host, String source, String target, boolean includeReserved, UserPropertiesCallback cb) {
        super(host, true);
        this.kind = 0;
        this.name = source;
        this.tag = target;
        this.flag = includeReserved;
        this.payload = cb;
        this.host = host;
    }

    public MeasurementTask(MeasurementHost host, String source, String target, Bundle params, boolean logUrgent) {
        super(host, true);
        this.kind = 1;
        this.name = source;
        this.tag = target;
        this.payload = params;
        this.flag = logUrgent;
        this.host = host;
    }

    @Override
    public final void execute() {
        // Any kind other than 0 falls to the default branch and logs an event.
        switch (this.kind) {
            case 0: {
                // The service is read from the host when the task executes, not when it is built.
                MeasurementService service = this.host.service;
                Preconditions.checkNotNull(service);
                service.getUserProperties(this.name, this.tag, this.flag, (UserPropertiesCallback) this.payload);
            }
            break;

            default: {
                // Timing values inherited from TimedTask are forwarded with the event.
                long createdAt = this.createdAt;
                long startElapsed = this.startElapsed;
                MeasurementService service = this.host.service;
                Preconditions.checkNotNull(service);
                service.logEventWithElapsedTime(this.name, this.tag, (Bundle) this.payload, this.flag, true, createdAt, startElapsed);
            }
            break;
        }
    }

    @Override
    public void onCleanup() {
        switch (this.kind) {
            // Only kind 0 has cleanup work: its callback receives a null result.
            case 0:
                ((UserPropertiesCallback) this.payload).onResult(null);
                break;
        }
    }
}
