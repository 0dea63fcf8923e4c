/*
 * Thumbnail callback that casts target according to kind, records the shot's handle in that
 * activity's list and refreshes its adapter.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.View;

import com.ralrovik.cameraconnectcast.PartymodeActivity;
import com.ralrovik.cameraconnectcast.PhotoBoothActivity;

/**
 * The thumbnail of a new shot has arrived. Kind 2: party mode queues the shot for display. Kind
 * 3: the photo booth adds it to the burst's pictures.
 */
public final class ObjectCallback implements ThumbnailCallback {
    public final Object target;
    public final byte kind;

    public ObjectCallback(Object target, byte kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onThumbnail(int handle, Bitmap bitmap, boolean cached) {
        if (kind == 2) {
            PartymodeActivity activity = (PartymodeActivity) target;
            // Nothing changes once running is false or the handle is already queued, so each shot
            // triggers at most one refresh.
            if (!activity.running || activity.objectHandles.contains(Integer.valueOf(handle))) {
                return;
            }
            activity.objectHandles.add(Integer.valueOf(handle));
            activity.adapter.refresh();
            return;
        }
        // Every kind other than 2 lands here, so target must be a PhotoBoothActivity or the cast
        // throws.
        PhotoBoothActivity activity = (PhotoBoothActivity) target;
        if (!activity.thumbnails.contains(Integer.valueOf(handle))) {
            activity.thumbnails.add(Integer.valueOf(handle));
        }
        // The adapter is notified and awaitingThumb is cleared even for a handle already listed.
        activity.thumbListAdapter.notifyDataSetChanged();
        activity.awaitingThumb = false;
        // The indicator hides only when the full image is no longer awaited either.
        if (!activity.awaitingImage) {
            activity.loadingIndicator.setVisibility(View.INVISIBLE);
        }
    }
}
