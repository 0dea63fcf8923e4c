/*
 * Shared-element callback for the viewer. When the framework asks for the mapping, it finds the
 * page of the current pager item and puts that page's image view under the first transition name.
 * If the pager, data model, page or image is missing, the map is left as it came in.
 */
package unnamed;

import android.view.View;

import androidx.core.app.SharedElementCallback;

import com.ralrovik.cameraconnectcast.ImageViewerActivity;
import com.ralrovik.cameraconnectcast.R;

import java.util.List;
import java.util.Map;

/**
 * Maps the image shared with the grid onto the image of the page on screen (kind 1: the viewer's
 * enter transition), so the thumbnail grows into the photo that is shown.
 */
public final class EnterTransitionCallback extends SharedElementCallback {
    public final ImageViewerActivity activity;
    public final byte kind;

    public EnterTransitionCallback(ImageViewerActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
        if (names.isEmpty() || activity.pager == null || activity.dataModel == null) {
            return;
        }
        // The pager index is turned into a photo handle, taking rtl into account, because pages
        // are tagged by handle and not by position.
        int photoId = activity.dataModel.getVisibleHandle(activity.pager.getCurrentItem(), activity.rtl);
        View page = activity.pager.findViewWithTag(Integer.valueOf(photoId));
        View image = page == null ? null : page.findViewById(R.id.imgDetail);
        if (image != null) {
            // Only the first name is mapped; any further names keep whatever entries they had.
            sharedElements.put(names.get(0), image);
        }
    }
}
