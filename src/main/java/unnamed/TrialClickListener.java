/*
 * The button is disabled before the request is sent, so repeated taps cannot send more start
 * requests while one is pending. kind travels in the TaggedHolder that receives the answer.
 */
package unnamed;

import android.view.View;

import com.ralrovik.cameraconnectcast.PurchaseActivity;

/**
 * The purchase screen's "start trial" button: asks the trial server to start the trial; the
 * answer comes back to the screen's trial views.
 */
public final class TrialClickListener implements View.OnClickListener {
    public final PurchaseActivity activity;
    public final byte kind;

    public TrialClickListener(PurchaseActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        // Enabled again when the answer is a refusal (status 0).
        activity.startTrialButton.setEnabled(false);
        activity.loader.startTrial(new TaggedHolder(activity, kind));
    }
}
