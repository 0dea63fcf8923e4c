/*
 * Measures how long the user stayed engaged, logs it as an _e event with an _et duration, and then
 * restarts the engagement task. Both timestamps start from SystemClock.elapsedRealtime, so
 * endMillis passed to recordEngagement must use that same clock for the differences to mean
 * anything. startMillis marks the last recording and lastMillis the last reported event.
 */
package unnamed;

import android.os.Bundle;
import android.os.SystemClock;

public final class EngagementTimer {
    public final EngagementHost owner;
    public final EngagementTask tracker;
    public long startMillis;
    public long lastMillis;

    public EngagementTimer(EngagementHost engagementHost) {
        this.owner = engagementHost;
        AppMeasurementContext appMeasurementContext = (AppMeasurementContext) engagementHost.context;
        this.tracker = new EngagementTask(this, appMeasurementContext, (byte) 0);
        appMeasurementContext.clock.getClass();
        this.lastMillis = SystemClock.elapsedRealtime();
        this.startMillis = this.lastMillis;
    }

    /**
     * After the owner's thread and initialization checks, stamps lastActiveTime with wall-clock
     * time when enabled. Returns true when a duration was recorded, and false when it was under
     * 1000 ms and not manual.
     */
    public final boolean recordEngagement(boolean isManual, boolean start, long endMillis) {
        this.owner.checkOnWorkerThread();
        this.owner.checkInitialized();
        AppMeasurementContext appMeasurementContext = (AppMeasurementContext) this.owner.context;
        if (appMeasurementContext.isEnabled()) {
            PreferenceStore preferenceStore = appMeasurementContext.preferences;
            AppMeasurementContext.requireStore(preferenceStore);
            CachedLongPreference cachedLongPreference = preferenceStore.lastActiveTime;
            appMeasurementContext.clock.getClass();
            cachedLongPreference.set(System.currentTimeMillis());
        }
        long j = endMillis - this.startMillis;
        // Example: startMillis 5000, lastMillis 2000 and endMillis 6500 give 1500 ms, which is
        // enough to record. With start false, the reported value becomes 6500 - 2000 = 4500 and
        // lastMillis moves to 6500.
        if (isManual || j >= 1000) {
            if (!start) {
                j = endMillis - this.lastMillis;
                this.lastMillis = endMillis;
            }
            AppMeasurementContext.requireLogger(appMeasurementContext.logger);
            appMeasurementContext.logger.verbose.log(Long.valueOf(j), "Recording user engagement, ms");
            Bundle bundle = new Bundle();
            bundle.putLong("_et", j);
            AppMeasurementContext.requireComponent(appMeasurementContext.screenService);
            EventParams.putScreenParams(appMeasurementContext.screenService.currentScreen(!appMeasurementContext.config.isRestricted()), bundle, true);
            // A start call only resets startMillis and reschedules the task; it logs no event.
            if (!start) {
                AppMeasurementContext.requireComponent(appMeasurementContext.eventLogger);
                appMeasurementContext.eventLogger.logEvent("auto", "_e", bundle);
            }
            // startMillis moves to endMillis on every recorded call, start or not, so the next
            // 1000 ms check measures from here.
            this.startMillis = endMillis;
            EngagementTask engagementTask = this.tracker;
            engagementTask.cancel();
            engagementTask.schedule(((Long) Flags.engagementInterval.get(null)).longValue());
            return true;
        }
        AppMeasurementContext.requireLogger(appMeasurementContext.logger);
        appMeasurementContext.logger.verbose.log(Long.valueOf(j), "Screen exposed for less than 1000 ms. Event not sent. time");
        return false;
    }
}
