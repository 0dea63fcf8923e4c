/*
 * One listener class serves three dialogs, picked by kind. The pressed button is never read, so
 * every button of a dialog does the same thing. Kind 1 and any unknown kind only dismiss.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ralrovik.cameraconnectcast.PurchaseActivity;

/**
 * Buttons of the purchase screen's dialogs: kind 0 "billing unavailable" tries once more, kind 1
 * declines rating the app, kind 2 opens the store page to rate it (as the drawer's "rate" item:
 * the rate item is hidden from then on).
 */
public final class PurchaseDialogListener implements DialogInterface.OnClickListener {
    public final PurchaseActivity activity;
    public final byte kind;

    public PurchaseDialogListener(PurchaseActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
                dialog.dismiss();
                activity.retryPending = true;
                activity.retryLoading();
                return;
            case 2: {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
                // Both keys go in one apply(), which updates the in-memory preferences at once and
                // writes them to disk in the background.
                prefs.edit().putLong("connectcount", 250).putLong("thanks_timestamp", System.currentTimeMillis()).apply();
                activity.castApp.logTrackEvent("Iab", "rate after purchase");
                activity.iabHelper.rateApp();
                dialog.dismiss();
                return;
            }
            default:
                dialog.dismiss();
        }
    }
}
