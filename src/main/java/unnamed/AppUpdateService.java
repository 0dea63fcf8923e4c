/*
 * Checks once, when constructed, whether the store package offers the update binding action, and
 * creates a connection manager for that intent only if it does.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

/**
 * The store's update service. connection stays null where no installed store offers the service,
 * and the check then fails with -9 (API not available).
 */
public final class AppUpdateService {
    public static final String ACTION = "com.google.android.play.core.install.BIND_UPDATE_SERVICE";
    public static final UpdateLogger logger = new UpdateLogger("AppUpdateService");
    public final Context context;
    public final ServiceConnectionManager connection;

    public AppUpdateService(Context context) {
        this.context = context;
        // The intent is pinned to the store's package, so another app exporting the same action is
        // not matched.
        Intent intent = new Intent(ACTION).setPackage("com.android.vending");
        // The lookup runs only here; a store service that appears later is not picked up until a
        // new instance is built.
        this.connection = context.getPackageManager().queryIntentServices(intent, 0).isEmpty()
                ? null : new ServiceConnectionManager(context, intent);
    }
}
