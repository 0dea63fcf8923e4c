/*
 * Runs one query on the thumbs table, keyed by the handle and the helper's deviceId. It hands the
 * stored blob and orientation to decodeThumbnail with the requested width and height.
 */
package unnamed;

import android.database.Cursor;
import android.graphics.Bitmap;

import java.util.concurrent.Callable;

/**
 * Builds a grid thumbnail from the thumbnail bytes stored for this handle of the current camera,
 * or returns null when none are stored.
 */
public final class CachedBitmapTask implements Callable<Bitmap> {
    public final CameraDownloadManager manager;
    public final int handle;
    public final int width;
    public final int height;

    public CachedBitmapTask(CameraDownloadManager manager, int handle, int width, int height) {
        this.manager = manager;
        this.handle = handle;
        this.width = width;
        this.height = height;
    }

    @Override
    public Bitmap call() {
        CacheDatabaseHelper database = manager.database;
        // Without a current camera id there is nothing to match.
        if (database.deviceId == null) {
            return null;
        }
        database.openDatabases();
        String[] args = {String.valueOf(handle), database.deviceId};
        try (Cursor cursor = database.readDb.query("thumbs", new String[] {"thumb", "orientation"},
                "handle=? AND device=?", args, null, null, null)) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            // Column 1 of the projection is the orientation and column 0 the thumbnail bytes.
            Bitmap bitmap = CameraDownloadManager.decodeThumbnail(width, height, cursor.getInt(1), cursor.getBlob(0));
            // decodeThumbnail's shared placeholder is turned into null, so callers treat it the
            // same as a missing row.
            return bitmap == CameraDownloadManager.placeholderBitmap ? null : bitmap;
        }
    }
}
