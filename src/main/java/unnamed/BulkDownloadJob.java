/*
 * Holds one bulk download as plain fields that the download manager fills and reads. The four
 * lists run in parallel, so the same index describes the same file in each.
 */
package unnamed;

import android.net.Uri;

import androidx.core.app.NotificationCompat;
import androidx.documentfile.provider.DocumentFile;

import java.util.ArrayList;

/**
 * One queued bulk download: the handles with their file names, sizes and dates (same index), the
 * target folder and the job's notification and cancel receiver.
 */
public final class BulkDownloadJob {
    /**
     * Raw lists; their element types are set by the code that fills them.
     */
    public ArrayList handles;
    public ArrayList fileNames;
    public ArrayList sizes;
    public ArrayList dates;
    public long totalSize;
    public Uri folderUri;
    public DocumentFile folder;
    /** true for a plain file:// folder, false for a document tree. */
    public boolean isFileFolder;
    public NotificationCompat.Builder notification;
    public int notificationId;
    public DispatchingReceiver receiver;
}
