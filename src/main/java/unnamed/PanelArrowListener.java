/*
 * Keeps the two arrow icons opposite each other: in every settled panel state one is visible and
 * the other is gone. Slide offsets are ignored.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;

import com.ralrovik.cameraconnectcast.ImageViewerActivity;
import com.ralrovik.commonlib.slideuppanel.SlidingUpPanelLayout;

/**
 * Shows the info panel's up arrow while it is collapsed and its down arrow while it is open.
 */
public final class PanelArrowListener implements SlidingUpPanelLayout.PanelSlideListener {
    public final ImageViewerActivity activity;
    public final ImageView arrowUp;
    public final ImageView arrowDown;

    public PanelArrowListener(ImageViewerActivity activity, ImageView arrowUp, ImageView arrowDown) {
        this.activity = activity;
        this.arrowUp = arrowUp;
        this.arrowDown = arrowDown;
    }

    @Override
    public void onPanelSlide(View panel, float slideOffset) {
    }

    @Override
    public void onPanelStateChanged(View panel, PanelState previousState, PanelState newState) {
        // While the panel is dragged the arrows keep their last state, so they do not flicker as
        // the finger moves.
        if (newState == PanelState.DRAGGING) {
            return;
        }
        // ANCHORED counts as open along with EXPANDED. COLLAPSED and HIDDEN both show the up
        // arrow.
        boolean open = newState == PanelState.EXPANDED || newState == PanelState.ANCHORED;
        arrowUp.setVisibility(open ? View.GONE : View.VISIBLE);
        arrowDown.setVisibility(open ? View.VISIBLE : View.GONE);
    }
}
