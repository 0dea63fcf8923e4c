/*
 * Click handler that launches one of two pending intents from a PendingHolder through the
 * ConnectActivity held by connector. Action 1 picks primary, action 0 picks secondary, and any
 * other action does nothing. The holder's inProgress flag blocks a second launch while it is set,
 * and this class only ever sets it.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.IntentSender;
import android.view.View;

import com.ralrovik.cameraconnectcast.ConnectActivity;

public final class PendingIntentClickListener implements View.OnClickListener {
    public final MapEntryMeta connector;
    public final PendingHolder pendingHolder;
    public final int action;

    public PendingIntentClickListener(MapEntryMeta connector, PendingHolder pendingHolder, int action) {
        this.connector = connector;
        this.pendingHolder = pendingHolder;
        this.action = action;
    }

    @Override
    public final void onClick(View v) {
        MapEntryMeta connector = this.connector;
        PendingHolder pendingHolder = this.pendingHolder;
        PendingIntent positiveIntent = pendingHolder.primary;
        PendingIntent negativeIntent = pendingHolder.secondary;
        ConnectActivity activity;
        PendingIntent pendingIntent = null;
        try {
            // connector.activity must be a ConnectActivity.
            activity = (ConnectActivity) connector.activity;

            int action = this.action;
            if (action != 0) {
                if (action == 1 && positiveIntent != null) {
                    pendingIntent = positiveIntent;
                }
            } else if (negativeIntent != null) {
                pendingIntent = negativeIntent;
            }

            // Returns without launching when no intent matches the action or a launch is already
            // in progress, for example action 1 with a null primary.
            if (pendingIntent == null || pendingHolder.inProgress) {
                return;
            }

            // The flag is set before launching so repeated taps are ignored; the intent is then
            // chosen again by the same rules, which gives the same result.
            pendingHolder.inProgress = true;
            pendingIntent = null;
            action = this.action;
            if (action != 0) {
                if (action == 1 && positiveIntent != null) {
                    pendingIntent = positiveIntent;
                }
            } else if (negativeIntent != null) {
                pendingIntent = negativeIntent;
            }

            // Starts the intent's sender with request code 12346 and no fill-in intent, flags or
            // options; the result comes back through the activity's onActivityResult.
            activity.startIntentSenderForResult(pendingIntent.getIntentSender(), 12346, null, 0, 0, 0, null);

        } catch (IntentSender.SendIntentException cause) {
        }
    }
}
