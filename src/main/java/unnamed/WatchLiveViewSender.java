/*
 * Handles the answer to a query for watch nodes. It first sets the activity's nextWatchUpdateTime:
 * 10 s ahead when there is no watch or no usable frame, otherwise 0.5 s ahead. With a usable frame
 * it then scales the frame to 320 pixels wide, encodes it once as JPEG and sends the same bytes to
 * every node.
 */
package unnamed;

import android.graphics.Bitmap;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.wearable.CapabilityInfo;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;
import com.ralrovik.cameraconnectcast.LiveViewActivity;

import java.io.ByteArrayOutputStream;

/**
 * Sends a live view frame, made small, to the watches whose watch app is active; with none the
 * next try is in ten seconds, as after a failure. No caller shows the message path (the watch app
 * is not in the tree): "/liveview" is this build's own name.
 */
public final class WatchLiveViewSender implements OnSuccessListener<CapabilityInfo> {
    public final LiveViewActivity activity;
    public final Bitmap frame;

    public WatchLiveViewSender(LiveViewActivity activity, Bitmap frame) {
        this.activity = activity;
        this.frame = frame;
    }

    @Override
    public void onSuccess(CapabilityInfo info) {
        // A recycled bitmap cannot be scaled, so it is treated like having no watch.
        if (info.getNodes().isEmpty() || frame.isRecycled()) {
            activity.nextWatchUpdateTime = System.currentTimeMillis() + 10000L;
            return;
        }
        activity.nextWatchUpdateTime = System.currentTimeMillis() + 500L;
        int width = 320;
        // The height keeps the frame's aspect ratio with integer division. For example, 1920x1080
        // gives 1080*320/1920 = 180. Both max(1, ...) guards keep a zero width from dividing by
        // zero and keep the result from being zero pixels tall.
        int height = Math.max(1, frame.getHeight() * width / Math.max(1, frame.getWidth()));
        Bitmap small = Bitmap.createScaledBitmap(frame, width, height, true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG quality 60 of 100 keeps each message small.
        small.compress(Bitmap.CompressFormat.JPEG, 60, out);
        byte[] jpeg = out.toByteArray();
        for (Node node : info.getNodes()) {
            Wearable.getMessageClient(activity).sendMessage(node.getId(), "/liveview", jpeg);
        }
    }
}
