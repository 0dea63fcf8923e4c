/*
 * Keeps the pager in step with the strip: selecting a thumbnail moves the pager to the same
 * position at once, without smooth scrolling.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.ralrovik.cameraconnectcast.ImageViewerActivity;

/**
 * The viewer's thumbnail strip: selecting a thumbnail shows that page (the strip and the pager
 * share their positions).
 */
public final class ThumbRollSelectListener implements AdapterView.OnItemSelectedListener {
    public final ImageViewerActivity activity;

    public ThumbRollSelectListener(ImageViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The pager changes only when the positions differ, so selecting the page already shown
        // does nothing.
        if (activity.pager.getCurrentItem() != position) {
            activity.pager.setCurrentItem(position, false);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
