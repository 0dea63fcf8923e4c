/*
 * Builds a bulk download job from the gathered file lists, resolves its target folder, posts a
 * queued notification and hands the job to the manager. Dismissing the notification broadcasts an
 * intent whose action is the notification id, and that broadcast reaches only this job's own
 * receiver. The handles move from the manager's queued set to its bulk set before startBulkJob
 * runs, so no handle sits in both sets at once.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.util.ArrayList;

/**
 * Turns the gathered file list of a download request into a bulk job on the dispatcher thread:
 * the target folder, a "queued" notification whose dismissal cancels the job, and the job's
 * place in the queue. An idle manager starts it at once.
 */
public final class FileInfoResult implements Runnable {
    /**
     * A static counter shared by all jobs, so each job gets its own notification id and broadcast
     * action within the process; it is read and bumped only in run.
     */
    private static int nextNotificationId = 10000;

    public final CameraDownloadManager manager;
    public final Uri uri;
    public final ArrayList handles;
    public final ArrayList fileNames;
    public final ArrayList sizes;
    public final long totalSize;
    public final ArrayList dates;

    public FileInfoResult(CameraDownloadManager manager, Uri uri, ArrayList handles, ArrayList fileNames,
            ArrayList sizes, long totalSize, ArrayList dates) {
        this.manager = manager;
        this.uri = uri;
        this.handles = handles;
        this.fileNames = fileNames;
        this.sizes = sizes;
        this.totalSize = totalSize;
        this.dates = dates;
    }

    @Override
    public void run() {
        CameraDownloadManager manager = this.manager;
        Context context = manager.context;
        BulkDownloadJob job = new BulkDownloadJob();
        job.handles = handles;
        job.fileNames = fileNames;
        job.sizes = sizes;
        job.dates = dates;
        job.totalSize = totalSize;
        job.folderUri = uri;
        // A file URI names a plain directory, which mkdirs creates if it is absent; any other
        // scheme is opened as a document tree.
        if ("file".equals(uri.getScheme())) {
            job.isFileFolder = true;
            File folder = new File(uri.getPath());
            folder.mkdirs();
            job.folder = DocumentFile.fromFile(folder);
        } else {
            job.folder = DocumentFile.fromTreeUri(context, uri);
        }
        // Post-increment: the first job gets 10000, the next 10001, and so on.
        int id = nextNotificationId++;
        job.notificationId = id;
        // The cancel broadcast carries the job's notification id as its action.
        DispatchingReceiver receiver = new DispatchingReceiver(manager, (byte) 2);
        // The filter matches only the action equal to this job's id, and RECEIVER_NOT_EXPORTED
        // limits delivery to broadcasts sent from inside this app.
        ContextCompat.registerReceiver(context, receiver, new IntentFilter(String.valueOf(id)),
                ContextCompat.RECEIVER_NOT_EXPORTED);
        job.receiver = receiver;
        // setPackage restricts the intent to this app, which matches the non-exported receiver.
        Intent cancel = new Intent(String.valueOf(id)).setPackage(context.getPackageName());
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "Queued");
        builder.setContentTitle(
                context.getString(com.ralrovik.cameraconnectcast.R.string.bulk_download_1, fileNames.get(0)));
        // The sub text shows the file count; 12 handles give "12".
        builder.setSubText(handles.size() + "");
        builder.setSmallIcon(android.R.drawable.stat_sys_download);
        // Using the id as the request code gives each job its own PendingIntent instead of one
        // shared with another job.
        builder.setDeleteIntent(PendingIntent.getBroadcast(context, id, cancel, PendingIntent.FLAG_IMMUTABLE));
        job.notification = builder;
        manager.notificationManager.notify(id, builder.build());
        // The handles leave the queued set and join the bulk set before the job starts.
        manager.queuedDownloads.removeAll(handles);
        manager.bulkHandles.addAll(handles);
        manager.startBulkJob(job);
    }
}
