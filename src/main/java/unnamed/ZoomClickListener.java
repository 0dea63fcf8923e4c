/*
 * Steps the owner's focalIndex through the choice list the camera reports for property 20488, then
 * selects the value at the new index. Kind 0 steps up, and any other kind steps down. The index
 * lives on the owner, so both directions share it. A step is skipped when there is no camera or no
 * list, or when the index is already at that end of the range.
 */
package unnamed;

import android.view.View;

import java.util.ArrayList;

/**
 * Listener for zoom buttons
 */
public final class ZoomClickListener implements View.OnClickListener {

    public final NikonShootingSettings owner;
    public final byte kind;

    @Override
    public final void onClick(View view) {
        ArrayList choices;
        NikonShootingSettings nikonShootingActivity = owner;
        switch (kind) {
        default:
            if (nikonShootingActivity.camera != null) {
                choices = nikonShootingActivity.camera.getChoiceValues((short) 20488);
                if (choices != null && nikonShootingActivity.focalIndex > 0) {
                    nikonShootingActivity.logMessage("Zoom_W");
                    // Pre-decrement stores the new index before it is read. At focalIndex 0, the
                    // check above blocks the step, so this branch cannot make the index negative.
                    int choice = (Integer) choices.get(--nikonShootingActivity.focalIndex);
                    nikonShootingActivity.camera.selectChoice((short) 20488, choice, null);
                }
            }
            return;

        case 0:
            if (nikonShootingActivity.camera != null) {
                choices = nikonShootingActivity.camera.getChoiceValues((short) 20488);
                // With 5 choices, index 4 is the last one, so a further step up is ignored.
                if (choices != null && nikonShootingActivity.focalIndex < choices.size() - 1) {
                    nikonShootingActivity.logMessage("Zoom_T");
                    int choice = (Integer) choices.get(++nikonShootingActivity.focalIndex);
                    nikonShootingActivity.camera.selectChoice((short) 20488, choice, null);
                }
            }
            return;
        }
    }

    public ZoomClickListener(NikonShootingSettings settings, byte kind) {
        this.kind = kind;
        owner = settings;
    }
}
