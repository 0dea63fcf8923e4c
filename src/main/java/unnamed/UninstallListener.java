/*
 * Dialog button handler that logs a tracking event and then asks the system to show its uninstall
 * screen for one fixed package.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.ralrovik.cameraconnectcast.ConnectActivity;

/**
 * "Uninstall" in the dialog about the other camera app: opens the system's uninstall screen for
 * it.
 */
public final class UninstallListener implements DialogInterface.OnClickListener {
    public final ConnectActivity activity;
    public final byte kind;

    public UninstallListener(ConnectActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.app.logTrackEvent("Connect", "uninstall Nikon app");
        // ACTION_DELETE with a package: URI opens the system uninstall prompt; if no activity
        // handles it, the exception is swallowed and nothing else happens.
        try {
            activity.startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:com.belvelia.wu.wmau")));
        } catch (Exception e) {
            // no package installer
        }
    }
}
