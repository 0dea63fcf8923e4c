/*
 * Runs one query on the read database, with the handle and the helper's deviceId as bind
 * arguments. Kind 0 returns a String; any other kind returns an ImageMetadata rebuilt from a
 * stored Parcel blob.
 */
package unnamed;

import android.database.Cursor;
import android.os.Parcel;

import java.util.concurrent.Callable;

/**
 * Reads the cache database for one handle of the current camera: kind 0 the name under which it
 * was downloaded (table "downloaded"), kind 1 its stored metadata (table "exifdata"). Null when
 * nothing is stored.
 */
public final class CacheLookupTask implements Callable<Object> {
    public final CameraDownloadManager manager;
    public final int handle;
    public final byte kind;

    public CacheLookupTask(CameraDownloadManager manager, int handle, byte kind) {
        this.manager = manager;
        this.handle = handle;
        this.kind = kind;
    }

    @Override
    public Object call() {
        CacheDatabaseHelper database = manager.database;
        // Without a current camera id no row can match, so the lookup ends before the databases
        // are opened.
        if (database.deviceId == null) {
            return null;
        }
        // Called on every lookup, so readDb is ready before the query below.
        database.openDatabases();
        // Both are bound as strings, e.g. handle 42 becomes "42"; binding keeps the values out of
        // the SQL text.
        String[] args = {String.valueOf(handle), database.deviceId};
        // Any kind other than 0 falls through to the metadata query.
        if (kind == 0) {
            // try-with-resources closes the cursor on every return path.
            try (Cursor cursor = database.readDb.query("downloaded", new String[] {"filename"},
                    "handle=? AND device=?", args, null, null, null)) {
                // When several rows match, only the first is read.
                return cursor.moveToFirst() ? cursor.getString(0) : null;
            }
        }
        try (Cursor cursor = database.readDb.query("exifdata", new String[] {"exif"}, "handle=? AND device=?", args,
                null, null, null)) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            byte[] data = cursor.getBlob(0);
            Parcel parcel = Parcel.obtain();
            try {
                // The blob holds marshalled Parcel bytes. unmarshall loads them, and the position
                // must be reset to 0 before ImageMetadata reads.
                parcel.unmarshall(data, 0, data.length);
                parcel.setDataPosition(0);
                return new ImageMetadata(parcel);
            } finally {
                // The parcel goes back to its pool even when the ImageMetadata constructor throws.
                parcel.recycle();
            }
        }
    }
}
