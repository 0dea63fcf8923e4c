/*
 * Counts down the activity's pendingCount once per result and calls shareSelected when it reaches
 * zero.
 */
package unnamed;

import android.graphics.Bitmap;

import com.ralrovik.cameraconnectcast.GridActivity;

/**
 * Receives the preview of one photo to share and writes it to a temp JPEG. When the last pending
 * photo has arrived the share starts.
 */
public final class ShareBitmapCallback implements PreviewCallback {
    public final GridActivity activity;

    public ShareBitmapCallback(GridActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(int handle, Bitmap bitmap) {
        GridActivity activity = this.activity;
        if (bitmap != null) {
            activity.saveTempBitmap(bitmap);
        }
        activity.pendingCount--;
        // Example: three photos pending and one null bitmap; after the third call the count is 0
        // with two temp files, so the share starts; if all three fail, nothing is shared.
        if (activity.pendingCount == 0 && activity.tempFiles.size() > 0) {
            activity.shareSelected();
        }
    }
}
