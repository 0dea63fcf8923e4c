/*
 * Builds the update service from an application context when the manager is constructed.
 */
package unnamed;

import android.content.Context;

/**
 * Entry to the in-app update check of the app's store.
 */
public final class AppUpdateManager {
    public final Context context;
    public final AppUpdateService service;

    public AppUpdateManager(Context context) {
        // Only the application context is kept and passed on, so the manager holds no reference to
        // an activity.
        this.context = context.getApplicationContext();
        this.service = new AppUpdateService(this.context);
    }
}
