/*
 * Two callbacks: a named event with its Bundle, and a crash event's Bundle.
 */
package unnamed;

import android.os.Bundle;

/**
 * Hears analytics events: a named event, or the app-exception event a crash report logs.
 */
public interface AnalyticsEventListener {
    void onEvent(String name, Bundle params);

    void logCrashEvent(Bundle params);
}
