/*
 * Attaches a new lifecycle reporter to this one activity; each call adds another reporter
 * instance.
 */
package unnamed;

import android.app.Activity;

public final class ActivityLifecycleRegistrar {
    public static void registerLifecycleCallbacks(final Activity activity) {
        activity.registerActivityLifecycleCallbacks(new LifecycleReporter.ActivityCallbacks());

    }
}
