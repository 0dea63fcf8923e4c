/*
 * One listener class serves two dialogs told apart by kind; both kinds dismiss the dialog first.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.ralrovik.cameraconnectcast.ConnectActivity;

/**
 * OK buttons of the connect screen's dialogs: 0 the location-off dialog opens the location
 * settings; any other kind (the no-USB-host dialog) goes on with the Wi-Fi search.
 */
public final class SettingsClickListener implements DialogInterface.OnClickListener {
    public final ConnectActivity activity;
    public final byte kind;

    public SettingsClickListener(ConnectActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (kind == 0) {
            try {
                // Any exception from starting the activity is swallowed, and the click ends here
                // without starting a search.
                activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            } catch (Exception e) {
                // no location settings screen on this device
            }
            return;
        }
        // Any nonzero kind, not just the no-USB-host one, starts the search.
        activity.startWifiSearch();
    }
}
