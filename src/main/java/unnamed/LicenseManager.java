/*
 * A TypedHolder over an activity and its application, with static helpers for creating it and
 * checking Google Play services, and store-page methods that delegate to the inherited rateApp and
 * openSubscriptions.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.ralrovik.cameraconnectcast.CCC;

/**
 * The grid's name for the billing helper, with the grid's names for opening the store pages.
 */
public final class LicenseManager extends TypedHolder {

    public LicenseManager(Activity primary, Application application) {
        super(primary, application);
    }

    /** Null when the activity does not run in the app's own application. */
    public static LicenseManager from(Activity activity) {
        Application application = activity.getApplication();
        // Only an application of type CCC yields a manager, so callers must handle null.
        if (!(application instanceof CCC)) {
            return null;
        }
        return new LicenseManager(activity, application);
    }

    /** Casting needs Google Play services on the phone. */
    public static boolean isCastSupported(Activity activity) {
        // Only ConnectionResult.SUCCESS counts; any other result, such as services that are
        // missing, disabled or in need of an update, means no casting.
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity) == ConnectionResult.SUCCESS;
    }

    public void openStorePage() {
        rateApp();
    }

    public void openSubscriptionsPage() {
        openSubscriptions();
    }
}
