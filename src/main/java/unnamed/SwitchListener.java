/*
 * Bridges the grid menu's switch to the activity's auto-download state and redraws the menu after
 * each change.
 */
package unnamed;

import android.widget.CompoundButton;

import com.ralrovik.cameraconnectcast.GridActivity;

/**
 * The auto-download switch in the grid's menu: a user flip starts or stops auto download.
 */
public final class SwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final GridActivity activity;
    public final byte kind;

    public SwitchListener(GridActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        // When the switch already matches the activity's flag nothing happens, so setting the
        // switch during a menu redraw cannot toggle again.
        if (checked != activity.autoDownloadActive) {
            activity.toggleAutoDownload();
            activity.invalidateOptionsMenu();
        }
    }
}
