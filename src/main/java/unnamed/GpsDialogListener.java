/*
 * Dismisses the dialog and asks for fine and coarse location through the client's activity.
 */
package unnamed;

import android.Manifest;
import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

/**
 * OK on the Wi-Fi search's "location needed" dialog: asks for the location permission (request
 * code 32, answered in the connect screen's onRequestPermissionsResult).
 */
public final class GpsDialogListener implements DialogInterface.OnClickListener {
    public final CameraClient client;
    public final byte kind;

    public GpsDialogListener(CameraClient client, byte kind) {
        this.client = client;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Both permissions are requested together for any button that reaches this listener, and
        // the result returns with request code 32.
        ActivityCompat.requestPermissions(client.activity, new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, 32);
    }
}
