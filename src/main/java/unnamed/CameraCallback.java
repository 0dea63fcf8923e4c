/*
 * Adapts one LiveViewActivity to several listener interfaces, so a single object can be registered
 * for camera responses, loaded previews, thumbnails, a failed watch query and a button click.
 * Every callback reads or writes the activity's fields directly; onBitmap and onResult share
 * showPreview.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.View;

import com.google.android.gms.tasks.OnFailureListener;
import com.ralrovik.cameraconnectcast.GridActivity;
import com.ralrovik.cameraconnectcast.LiveViewActivity;

/**
 * Callbacks of the live view screen, chosen by kind: 9/10 mirror up/down answered, 11 preview of
 * a taken picture loaded, 12 watch query failed, 13 thumbnail loaded, 14 setting answered,
 * 15 rotate button.
 */
public final class CameraCallback implements CameraEventListener, BitmapCallback, PreviewCallback, ThumbnailCallback,
        OnFailureListener, View.OnClickListener {
    public final LiveViewActivity activity;
    public final byte kind;

    public CameraCallback(LiveViewActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    /**
     * Any code but 8193 (OK) shows the camera's error.
     */
    @Override
    public final void onResponse(short code) {
        LiveViewActivity activity = this.activity;
        // isFinishing keeps the error dialog off a screen that is closing; the controls are
        // refreshed for every code, success included.
        if (code != 8193 && !activity.isFinishing()) {
            GridActivity.showResponseError(activity, code);
        }
        activity.updateControls();
    }

    @Override
    public final void onBitmap(int handle, Bitmap bitmap) {
        showPreview(handle, bitmap);
    }

    @Override
    public final void onResult(int handle, Bitmap bitmap) {
        showPreview(handle, bitmap);
    }

    /**
     * The full preview replaces the thumbnail while the preview of that picture is still open.
     */
    public final void showPreview(int handle, Bitmap bitmap) {
        LiveViewActivity activity = this.activity;
        // The spinner is hidden even when the bitmap is null, so a failed load does not leave it
        // spinning.
        activity.previewProgress.setVisibility(View.INVISIBLE);
        // Comparing previewPosition with handle drops a preview that arrives after the user moved
        // on to another picture.
        if (bitmap != null && activity.previewOpen && activity.previewPosition == handle) {
            activity.previewImage.setImageBitmap(bitmap);
        }
    }

    @Override
    public final void onThumbnail(int handle, Bitmap bitmap, boolean placeholder) {
        // Only the row position matters here; the bitmap is not used, and a handle not in the list
        // gives -1 and changes nothing.
        int position = activity.thumbnailAdapter.photoIds.indexOf(handle);
        if (position >= 0) {
            activity.thumbnailAdapter.notifyItemChanged(position);
        }
    }

    @Override
    public final void onFailure(Exception e) {
        // No watch app answered: ask again in ten seconds.
        activity.nextWatchUpdateTime = System.currentTimeMillis() + 10000L;
    }

    @Override
    public final void onClick(View v) {
        // The rotate button turns automatic rotation on.
        activity.autoRotate = true;
        // apply() writes the preference in the background, so the click does not wait on storage.
        activity.preferences.edit().putBoolean("autoRotate", true).apply();
        activity.matrixDirty = true;
        v.setVisibility(View.GONE);
    }
}
