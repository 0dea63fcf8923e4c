/*
 * Hands each checked-state change to ConnectActivity.toggleOverlay together with the switch stored
 * at construction.
 */
package unnamed;

import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import com.ralrovik.cameraconnectcast.ConnectActivity;

// Forwards check changes of the switch to the activity
public final class WifiSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final ConnectActivity activity;
    public final SwitchCompat switchView;

    public WifiSwitchListener(ConnectActivity activity, SwitchCompat sw) {
        this.activity = activity;
        this.switchView = sw;
    }

    @Override
    public final void onCheckedChanged(CompoundButton notUsed, boolean on) {
        // The button the callback passes is ignored, so the stored switch is what the activity
        // sees.
        this.activity.toggleOverlay(this.switchView, on);
    }
}
