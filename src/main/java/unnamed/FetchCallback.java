/*
 * Shows a fetched party-mode image, drops its id from the pending handles, refreshes the list and
 * schedules the next poll.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;

import com.ralrovik.cameraconnectcast.PartymodeActivity;

/**
 * Party mode (kind 3): the next shot's full image is shown and leaves the queue; the poll resumes
 * after the minimum display time.
 */
public final class FetchCallback implements BitmapCallback {
    public final MessageHandler handler;
    public final int id;
    public final byte kind;

    public FetchCallback(MessageHandler handler, int id, byte kind) {
        this.handler = handler;
        this.id = id;
        this.kind = kind;
    }

    @Override
    public void onBitmap(int handle, Bitmap bitmap) {
        PartymodeActivity activity = (PartymodeActivity) handler.target;
        // A stopped activity gets no update and no new poll, so the poll loop ends here.
        if (!activity.running) {
            return;
        }
        // A null bitmap still removes the id and resumes the poll, so a failed fetch is skipped
        // rather than retried.
        if (bitmap != null) {
            activity.currentImage.setImageBitmap(bitmap);
            activity.startText.setVisibility(View.GONE);
            activity.shownId = id;
        }
        // Integer.valueOf makes the id be removed as a value, not taken as an index.
        activity.objectHandles.remove(Integer.valueOf(id));
        activity.adapter.refresh();
        // Message 1 is the poll; intervalSeconds times 1000 gives milliseconds, so 5 seconds waits
        // 5000 ms.
        handler.sendMessageDelayed(Message.obtain(null, 1), activity.intervalSeconds * 1000L);
    }
}
