/*
 * Checks whether the public Downloads directory can hold requiredBytes, then posts the outcome to
 * the activity's uiHandler as a ResultTask that carries itemId. Every path, including a caught
 * Throwable, ends in exactly one post, because the post comes after the try block.
 */
package unnamed;

import android.os.Environment;
import android.os.StatFs;

import com.ralrovik.cameraconnectcast.ImageViewerActivity;

import java.io.File;

public final class DownloadSpaceCheck implements Runnable {
    public final ImageViewerActivity activity;
    public final long requiredBytes;
    public final int itemId;

    public DownloadSpaceCheck(ImageViewerActivity imageViewerActivity, long j, int i) {
        this.activity = imageViewerActivity;
        this.requiredBytes = j;
        this.itemId = i;
    }

    @Override
    public final void run() {
        Result result;
        int defaultPosition = ImageViewerActivity.DEFAULT_POSITION;
        long j3 = this.requiredBytes;
        ImageViewerActivity imageViewerActivity = this.activity;
        try {
            // A negative size marks the item info as invalid. A size of zero passes the space
            // check as long as the directory exists.
            if (j3 < 0) {
                result = Result.error("Invalid item info.");
            } else {
                File publicDownloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                if (!publicDownloadDir.exists()) {
                    imageViewerActivity.app.logInfoEvent("Download path invalid", publicDownloadDir.getPath());
                    result = Result.error("Path does not exist: " + publicDownloadDir.getPath());
                } else {
                    long usableSpace = publicDownloadDir.getUsableSpace();
                    if (usableSpace == 0) {
                        // Fall back to the file system block count when usable space is reported as zero
                        StatFs stat = new StatFs(publicDownloadDir.getPath());
                        usableSpace = stat.getBlockSizeLong() * stat.getAvailableBlocksLong();
                    }
                    // Example: needing 500 MB with 200 MB usable fails, and the message reports
                    // the 300 MB shortfall through formatMegabytes.
                    if (j3 > usableSpace) {
                        result = Result.error("Not enough Diskspace. Need " + ImageViewerActivity.formatMegabytes(j3 - usableSpace) + " more.");
                    } else {
                        result = new Result(true, null);
                    }
                }
            }
        } catch (Throwable th) {
            // Any Throwable from the storage checks replaces the specific message with a generic
            // failure.
            result = new Result(false, "Unable to access download directory.");
        }
        imageViewerActivity.uiHandler.post(new ResultTask(imageViewerActivity, result, this.itemId, (byte) 6));
    }
}
