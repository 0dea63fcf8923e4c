/*
 * Single callback receiving a measurement event's timestamp, parameters, origin and name.
 */
package unnamed;

import android.os.Bundle;

/**
 * Hears each measurement event: its time, parameters, origin and name.
 */
public interface AnalyticsListener {
    void onEvent(long timestamp, Bundle params, String origin, String name);
}
