/*
 * Holds a nested class whose type byte and two loosely typed fields, bits and next, mean different
 * things depending on the constructor used. As a data listener, next is the download manager and
 * bits the current file's size. onData writes incoming bytes, updates per-file and batch progress,
 * and refreshes a notification at a throttled rate. As an error callback, type 3 passes an error
 * to every registered listener, while other types store bits into an AtomicLong. The
 * health-monitor constructor keeps a preference store that resetHealthMonitor later uses.
 */
package unnamed;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import com.ralrovik.cameraconnectcast.R;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicLong;

// Roles of ChainedBitSet that nothing in this version creates, moved verbatim out of it: a bulk-download
// progress callback from another version of the app (it reads CameraDownloadManager and PickerItem fields
// this version does not have; CameraDownloadManager.continueBulkDownload does this work itself), and
// library pieces (an error fan-out to listeners, the measurement health monitor). Left out of the build.
class ChainedBitSetUnusedParts {
    /**
     * Every method casts next to the type its role needs, so each instance must be built with the
     * constructor matching the method that will be called on it.
     */
    static final class ChainedBitSet implements Callback, DataListener {
    /**
     * Chooses the onError branch. The health-monitor constructor sets it to 5.
     */
    public final byte type;
    public long bits;
    public Object next;

    @Override
    public void onData(int index, long offset, long totalSize, byte[] buffer, int start, int count) {
        CameraDownloadManager dl = (CameraDownloadManager) this.next;
        // currentIndex -1 means no file is in progress, so incoming data is dropped.
        if (dl.currentIndex != -1) {
            try {
                // Bytes are written before any counter moves, so a failed write leaves both byte
                // counts unchanged.
                dl.currentOutputStream.write(buffer, start, count);
                dl = (CameraDownloadManager) this.next;
                // downloadedBytes counts the current file and totalDownloadedBytes the whole
                // batch. Only the batch total feeds the percentage.
                long written = count;
                dl.downloadedBytes += written;
                double doneForAll = dl.totalDownloadedBytes += written;
                PickerItem download = dl.bulkDownload;
                // Progress over the whole batch, e.g. 3,000,000 of 12,000,000 bytes gives 25.
                int progress = (int) (doneForAll / download.size * 100.);
                int id = dl.currentIndex;
                // The per-file fraction and the thumbnail update are posted only while
                // currentIndex is a valid index into the batch's URL list.
                if (id >= 0 && download.urls != null && id < download.urls.size()) {
                    dl = (CameraDownloadManager) this.next;
                    // Here bits holds the current file's size, giving a fraction such as 512 of
                    // 2048 bytes = 0.25.
                    dl.downloadProgress = (float) dl.downloadedBytes / this.bits;
                    // Both values are read now and passed into ProgressRunnable, so the posted
                    // update sees them as they were at this point, even if later data changes the
                    // fields.
                    int thumbIndex = ((CameraDownloadManager) this.next).thumbIndex;
                    float downloadProgress = ((CameraDownloadManager) this.next).downloadProgress;
                    ((CameraDownloadManager) this.next).mainHandler.post(new ProgressRunnable(this, thumbIndex, downloadProgress));
                }
                // Example: if the last update was at t=1000 with 24 %, data at t=1400 is skipped,
                // data at t=1600 still at 24 % is skipped, and data at t=1600 at 25 % posts.
                long now = System.currentTimeMillis();
                CameraDownloadManager manager = (CameraDownloadManager) this.next;
                // Update the notification at most every 500 ms and only when the percentage changed
                if (now - manager.lastNotifyTime > 500 && progress != manager.lastNotifyProgress) {
                    manager.startDownloadService(offset);
                    manager = (CameraDownloadManager) this.next;
                    // Recorded before the notification is built, so the next throttle check
                    // compares against this update.
                    manager.lastNotifyTime = now;
                    manager.lastNotifyProgress = progress;
                    NotificationBuilder builder = manager.bulkDownload.metadata;
                    Resources resources = manager.context.getResources();
                    // The title arguments are the current file's path, its 1-based position and
                    // the batch's file count. For example, index 2 in a batch of 5 gives 3 and 5.
                    Object[] args = new Object[3];
                    CameraDownloadManager current = (CameraDownloadManager) this.next;
                    args[0] = current.bulkDownload.paths.get(current.currentIndex);
                    args[1] = "" + (((CameraDownloadManager) this.next).currentIndex + 1);
                    args[2] = "" + ((CameraDownloadManager) this.next).bulkDownload.urls.size();
                    String title = resources.getString(R.string.bulk_download, args);
                    builder.contentTitle = NotificationBuilder.textOf(title);
                    // A determinate bar on a 0 to 100 scale, the same scale as progress.
                    builder.setProgress(100, progress, false);
                    builder.channelId = "Download";
                    builder.setContentIntent(null);
                    builder.notification.icon = R.drawable.ic_notify_download;
                    builder.contentText = NotificationBuilder.textOf(progress + " %");
                    // A single-file batch replaces the title with the text that has no index or
                    // count.
                    if (((CameraDownloadManager) this.next).bulkDownload.urls.size() == 1) {
                        manager = (CameraDownloadManager) this.next;
                        NotificationBuilder single = manager.bulkDownload.metadata;
                        Resources singleResources = manager.context.getResources();
                        Object[] singleArgs = new Object[1];
                        current = (CameraDownloadManager) this.next;
                        singleArgs[0] = current.bulkDownload.paths.get(current.currentIndex);
                        String singleTitle = singleResources.getString(R.string.bulk_download_1, singleArgs);
                        single.contentTitle = NotificationBuilder.textOf(singleTitle);
                        single.setContentIntent(null);
                        single.channelId = "Download";
                        single.notification.icon = R.drawable.ic_notify_download;
                    }
                    manager = (CameraDownloadManager) this.next;
                    PickerItem item = manager.bulkDownload;
                    NotificationBuilder serviceBuilder = item.metadata;
                    // Priority, the service category and, from API 31 on, immediate foreground
                    // display are set again on every throttled update.
                    serviceBuilder.priority = 3;
                    serviceBuilder.category = "service";
                    if (Build.VERSION.SDK_INT >= 31) {
                        serviceBuilder.immediateForeground = true;
                    }
                    // The notification at item.position is cancelled before the batch notification
                    // is posted under the fixed id 9999.
                    manager.notificationManager.cancel(item.position);
                    manager = (CameraDownloadManager) this.next;
                    // build is called on every post, so the posted notification carries all the
                    // fields set above.
                    manager.notificationManager.notify(9999, manager.bulkDownload.metadata.build());
                }
            } catch (IOException e) {
                // A failed write is printed and that chunk dropped. No counter or notification
                // changes for it.
                e.printStackTrace();
                return;
            }
        }
    }

    @Override
    public void onError(Exception e) {
        switch (type) {
            case 3:
                // Failures that carry no code are reported as 13.
                int code = e instanceof CodedException ? ((CodedException) e).error.code : 13;
                long requestId = this.bits;
                // For type 3, bits is the request id, and every registered listener receives the
                // error.
                for (ErrorListener listener : (List<ErrorListener>) ((ListenerRegistry) ((MapEntryMeta) this.next).holder).entries.listeners) {
                    listener.onError(requestId, code, null);
                }
                return;
            default:
                // Every type except 3 takes this branch, and the exception itself is not looked
                // at.
                MapEntryMeta meta = (MapEntryMeta) this.next;
                long value = this.bits;
                ((AtomicLong) meta.holder).set(value);
                return;
        }
    }

    /**
     * Drops the count and value and records the current time as the new start.
     */
    public void resetHealthMonitor() {
        PreferenceStore store = (PreferenceStore) this.next;
        // Runs before preferences is read.
        store.ensureOpen();
        ((AppMeasurementContext) store.context).clock.getClass();
        long now = System.currentTimeMillis();
        // The removals and the new start go in one editor. apply commits them together, in the
        // background.
        SharedPreferences.Editor editor = store.preferences().edit();
        editor.remove("health_monitor:count");
        editor.remove("health_monitor:value");
        editor.putLong("health_monitor:start", now);
        editor.apply();
    }

    public ChainedBitSet(PreferenceStore store, long timestamp) {
        // Type 5 sends onError to its default branch. next holds the preference store that
        // resetHealthMonitor reads, and bits holds the timestamp.
        this.type = (byte) 5;
        this.next = store;
        ns0.h("health_monitor");
        ns0.c(timestamp > 0L);
        this.bits = timestamp;
    }

    /**
     * next holds the callback or holder, and bits holds the request id or value that onError uses.
     */
    public ChainedBitSet(Object callback, long requestId, byte type) {
        this.type = type;
        this.bits = requestId;
        this.next = callback;
    }
}
}
