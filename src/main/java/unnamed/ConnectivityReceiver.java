/*
 * Turns each broadcast it receives into an ActivityTask of kind 4, posted to the purchase screen's
 * handler, so the work runs after onReceive returns.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralrovik.cameraconnectcast.PurchaseActivity;

/**
 * Networks of the purchase screen changed: the process is bound again to a network with internet
 * (the camera's Wi-Fi has none) and the products are loaded once it is reachable. The broadcasts
 * are sticky, so the first one arrives at registration and starts the screen's first load.
 */
public final class ConnectivityReceiver extends BroadcastReceiver {
    public final PurchaseActivity activity;

    public ConnectivityReceiver(PurchaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts that arrive while the screen is not resumed, or while it is finishing, are
        // dropped rather than queued.
        if (activity.isResumed && !activity.isFinishing()) {
            activity.handler.post(new ActivityTask(activity, (byte) 4));
        }
    }
}
