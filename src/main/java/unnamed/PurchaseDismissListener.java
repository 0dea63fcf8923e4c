/*
 * Closes the purchase screen with RESULT_OK whenever its dialog is dismissed, by any means, so the
 * screen that started it learns through its activity result that it should query again.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

import com.ralrovik.cameraconnectcast.PurchaseActivity;

/**
 * The thank-you dialog after a purchase is gone: the purchase screen closes, and the screen that
 * opened it queries the licences again.
 */
public final class PurchaseDismissListener implements DialogInterface.OnDismissListener {
    public final PurchaseActivity activity;
    public final byte kind;

    public PurchaseDismissListener(PurchaseActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The result is set before finish so it is delivered as the screen closes.
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
