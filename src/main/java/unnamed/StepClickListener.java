/*
 * Click handler for the two zoom step buttons of CanonShootingControls. Direction 0 raises
 * zoomPosition by 16, and any other value lowers it by 16. Each step sends the new position to
 * camera property -12203.
 */
package unnamed;

import android.view.View;

public final class StepClickListener implements View.OnClickListener
{
    public final byte                    direction;
    public final CanonShootingControls   owner;

    public StepClickListener(final CanonShootingControls canonShootingControls, final byte direction) {
        this.direction = direction;
        this.owner = canonShootingControls;
    }

    @Override
    public final void onClick(final View view) {
        final CanonShootingControls o = owner;
        switch (direction) {
        default: {
            final int zoomPosition = o.zoomPosition;
            // At or below 0 a step down does nothing.
            if (zoomPosition <= 0) {
                return;
            }
            o.zoomPosition = zoomPosition - 16;
            // The value sent is clamped at 0; for example, from position 10 the camera receives 0.
            o.camera.selectChoice((short)-12203, Math.max(zoomPosition - 16, 0), null);
            return;
        }
        case 0: {
            final int zoomPosition2 = o.zoomPosition;
            // At or above zoomSteps a step up does nothing.
            if (zoomPosition2 >= o.zoomSteps) {
                return;
            }
            o.zoomPosition = zoomPosition2 + 16;
            final CameraDownloadManager d = o.camera;
            final short n = -12203;
            // The value sent is clamped at zoomSteps; for example, position 120 with 128 steps
            // sends 128.
            d.selectChoice(n, Math.min(zoomPosition2 + 16, o.zoomSteps), null);
        }
        }
    }
}
