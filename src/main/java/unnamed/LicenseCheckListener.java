/*
 * Completion listener for a Status task; only kind 0 does anything. A failed task is logged with
 * its exception and clears the app's hasEntitlement flag; a successful one leaves that flag as it
 * is. In both cases the app then recomputes its licence state with false.
 */
package unnamed;

import android.util.Log;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.ralrovik.cameraconnectcast.CCC;

/**
 * Kind 0: the end of the licence check the grid starts when the camera disconnects. The check's
 * answer is a bare status, which names no product, so it confirms no licence. When it fails (no
 * Play service) no entitlement is held; either way the licence state is passed on again from the
 * flags the purchase query set (disconnected, so not active).
 */
public final class LicenseCheckListener implements OnCompleteListener<Status> {
    public final CCC app;
    public final byte kind;

    public LicenseCheckListener(CCC app, byte kind) {
        this.app = app;
        this.kind = kind;
    }

    @Override
    public void onComplete(Task<Status> task) {
        // Kinds other than 0 complete without any effect.
        switch (kind) {
            case 0:
                if (!task.isSuccessful()) {
                    Log.w("CCC", "Licence check failed", task.getException());
                    app.hasEntitlement = false;
                }
                app.updateLicenseState(false);
                break;
        }
    }
}
