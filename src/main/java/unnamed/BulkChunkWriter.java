/*
 * Every chunk enters through onData on the transfer thread, while listener callbacks are posted to
 * the main handler. The manager's bulk fields are the state shared between chunks and the job.
 */
package unnamed;

import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

/**
 * Receives one chunk read of a bulk download: writes the bytes to the current output file,
 * advances the file offset and the job total, and reports the file's progress to the listeners
 * whenever the whole percentage changes.
 */
public final class BulkChunkWriter implements Callback {
    public final CameraDownloadManager manager;
    /**
     * Byte size of the current file. At zero or below, the percentage math is skipped and progress
     * stays 0.
     */
    public final long size;

    public BulkChunkWriter(CameraDownloadManager manager, long size) {
        this.manager = manager;
        this.size = size;
    }

    @Override
    public void onData(int transactionId, long total, long received, byte[] buffer, int offset, int count) {
        CameraDownloadManager manager = this.manager;
        // A stopped download (bulkIndex -1) drops whatever still arrives.
        if (manager.bulkIndex == -1 || manager.currentOutputStream == null) {
            return;
        }
        try {
            manager.currentOutputStream.write(buffer, offset, count);
        } catch (IOException e) {
            // A failed write returns before the counters move, so the offsets and progress count
            // only bytes that were written.
            e.printStackTrace();
            return;
        }
        // Percentage before this chunk. For example, 4000 of 10000 bytes gives 40; an 800-byte
        // chunk then makes progress 0.48, and listeners hear it because 48 differs from 40.
        int before = size > 0 ? (int) (manager.bulkOffset * 100 / size) : 0;
        manager.bulkOffset += count;
        manager.bulkBytesDone += count;
        float progress = size > 0 ? (float) manager.bulkOffset / size : 0.0F;
        manager.currentProgress = progress;
        // Comparing whole percents means listeners hear at most one update per percent, not one
        // per chunk.
        if ((int) (progress * 100) != before) {
            // The handle and progress are captured now because the posted runnable runs later,
            // when the manager may have moved to another file.
            int handle = manager.currentHandle;
            manager.mainHandler.post(() -> {
                // Iterates a copy so listeners may add or remove themselves during the callback.
                for (Iterator iterator = new Vector<>(manager.listeners).iterator(); iterator.hasNext();) {
                    ((DeviceEventListener) iterator.next()).onLevel(handle, progress);
                }
            });
        }
    }
}
