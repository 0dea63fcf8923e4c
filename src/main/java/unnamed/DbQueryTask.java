/*
 * Runs as a Callable that reads one value from the listener's cache database, and kind picks which
 * table is queried. Both branches open the databases, bind the handle and the helper's device id,
 * read only the first matching row, and close the cursor in finally however the query ends.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;

import java.util.concurrent.Callable;

/**
 * Looks up one row by handle and the current device id. Kind 0 returns the filename from
 * "downloaded", and other kinds return an ImageMetadata from "exifdata".
 */
public final class DbQueryTask implements Callable {
  public final byte kind;
  public final CameraDownloadManager listener;
    public final int handle;

    public DbQueryTask(CameraDownloadManager listener, int handle, byte kind) {
        this.kind = kind;
        this.listener = listener;
        this.handle = handle;
    }

  @Override
  public final Object call() {
    switch (kind) {
        case 0:
            Cursor handleCursor = null;
            String handleFilename = null;
            final CameraDownloadManager listener = this.listener;
            final CacheDatabaseHelper db = listener.database;
            // This runs before readDb and deviceId are read below, so the query uses the state it
            // leaves behind.
            db.openDatabases();
            final String[] handleColumns = {"filename"};
            // Selection arguments are strings, so the handle is bound as its decimal text; 42
            // becomes "42".
            String handleArg0 = String.valueOf(this.handle);
            final String[] handleArgs = {handleArg0, db.deviceId};
            try {
                final SQLiteDatabase readDb = db.readDb;
                final String handleWhere = "handle=? AND device=?";
                // If several rows match, descending order puts the greatest filename first, and
                // that is the one returned.
                handleCursor = readDb.query(
                        /* table= */ "downloaded",
                        /* columns= */ handleColumns,
                        /* selection= */ handleWhere,
                        /* selectionArgs= */ handleArgs,
                        /* groupBy= */ null,
                        /* having= */ null,
                        /* orderBy= */ "filename DESC");

                if (handleCursor.moveToFirst()) {
                    handleFilename = handleCursor.getString(handleCursor.getColumnIndexOrThrow("filename"));
                } else {
                    // A missing row gives an empty string, so callers can tell "no row" apart from
                    // the null left by a thrown exception.
                    handleFilename = "";
                }
            } catch (final Exception ignored) {
                // A failed lookup yields null.
            } finally {
                if (handleCursor != null) {
                    handleCursor.close();
                }
            }
            return handleFilename;
        default:
            // Covers every kind other than 0.
            Cursor exifCursor = null;
            ImageMetadata exifResult = null;
            final CameraDownloadManager listener2 = this.listener;
            final CacheDatabaseHelper db2 = listener2.database;
            db2.openDatabases();
            final String[] exifColumns = {"exif"};
            String exifArg0 = String.valueOf(this.handle);
            final String[] exifArgs = {exifArg0, db2.deviceId};
            try {
                final SQLiteDatabase readDb = db2.readDb;
                final String exifWhere = "handle=? AND device=?";
                // No orderBy is given, so with several matches SQLite decides which row comes
                // first.
                exifCursor = readDb.query(
                        /* table= */ "exifdata",
                        /* columns= */ exifColumns,
                        /* selection= */ exifWhere,
                        /* selectionArgs= */ exifArgs,
                        /* groupBy= */ null,
                        /* having= */ null,
                        /* orderBy= */ null);

                if (exifCursor.moveToFirst()) {
                    // The blob holds a marshalled Parcel, which is rebuilt below before
                    // ImageMetadata reads it.
                    final byte[] blob = exifCursor.getBlob(exifCursor.getColumnIndexOrThrow("exif"));
                    final Parcel parcel = Parcel.obtain();
                    parcel.unmarshall(blob, 0, blob.length);
                    // The position is reset to 0 after unmarshall so ImageMetadata reads from the start.
                    parcel.setDataPosition(0);
                    exifResult = new ImageMetadata(parcel);
                    parcel.recycle();
                }
            } catch (final Exception ignored) {
                // A failed lookup yields null.
            } finally {
                if (exifCursor != null) {
                    exifCursor.close();
                }
            }
            // This is null when no row matched or when any step threw.
            return exifResult;
    }
  }
}
