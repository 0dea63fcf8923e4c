/*
 * Toggles the purchase screen's loading indicator, reaching the activity through the owner's
 * handles field.
 */
package unnamed;

import android.view.View;

import com.ralrovik.cameraconnectcast.PurchaseActivity;

/**
 * On the purchase screen: hides the loading indicator once the products are shown (kind 0) or
 * shows it again while loading is retried (kind 1).
 */
public final class RefreshTask implements Runnable {
    public final ObjectInfoReader owner;
    public final byte kind;

    public RefreshTask(ObjectInfoReader owner, byte kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void run() {
        // handles must be a PurchaseCallbacks whose activityRef is a PurchaseActivity, or the cast
        // throws.
        PurchaseActivity activity = (PurchaseActivity) ((PurchaseCallbacks) owner.handles).activityRef;
        // A null indicator means nothing happens; kind 0 hides it, and any other kind shows it.
        if (activity.loadingIndicator != null) {
            activity.loadingIndicator.setVisibility(kind == 0 ? View.GONE : View.VISIBLE);
        }
    }
}
