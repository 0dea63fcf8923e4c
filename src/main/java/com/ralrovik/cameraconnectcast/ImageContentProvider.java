package com.ralrovik.cameraconnectcast;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import util.StringUtils;

import camera.ObjectInfo;

import java.io.File;
import java.io.RandomAccessFile;

/**
 * Exposes camera objects addressed by a numeric id in the URI's last path segment.
 */
public class ImageContentProvider extends ContentProvider {

    public ImageContentProvider() {
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // The provider is read only: delete and update report 0 rows and insert creates nothing.
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return "video/*";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // A null projection asks for all columns, so this default set is returned.
        if (projection == null) {
            projection = new String[]{MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.SIZE, MediaStore.Files.FileColumns._ID, MediaStore.Video.Media.MIME_TYPE};
        }

        String lastPart = uri.getLastPathSegment();
        // The last segment must be a decimal int, otherwise NumberFormatException is thrown.
        int item = Integer.parseInt(lastPart);

        Object media = ConnectActivity.connection.getObject(item);
        // An unknown id gives a null cursor rather than an empty one.
        if (media == null)
            return null;

        ObjectInfo details = ConnectActivity.connection.getObjectInfo(item);

        String filename = "temp" + StringUtils.format(item) + ".jpg";
        File file = new File(getContext().getCacheDir(), filename);

        Object values[] = new Object[projection.length];
        MatrixCursor cursor = new MatrixCursor(projection);
        // Column names match case-insensitively. Columns not listed below stay null in the row.
        for (int i = 0; i < projection.length; i++) {
            if (projection[i].compareToIgnoreCase(MediaStore.MediaColumns.DISPLAY_NAME) == 0) {
                values[i] = details.getFileName();
            } else if (projection[i].compareToIgnoreCase(MediaStore.MediaColumns.SIZE) == 0) {
                values[i] = 0;
            } else if (projection[i].compareToIgnoreCase(MediaStore.MediaColumns.DATE_ADDED) == 0 ||
                    projection[i].compareToIgnoreCase(MediaStore.MediaColumns.DATE_MODIFIED) == 0 ||
                    projection[i].compareToIgnoreCase(MediaStore.MediaColumns.DATE_TAKEN) == 0) {
                values[i] = details.getDate();
            } else if (projection[i].compareToIgnoreCase(MediaStore.MediaColumns.DATA) == 0) {
                values[i] = file;
            } else if (projection[i].compareToIgnoreCase(MediaStore.MediaColumns.ORIENTATION) == 0) {
                values[i] = "horizontal";
            } else if (projection[i].compareToIgnoreCase(MediaStore.MediaColumns.MIME_TYPE) == 0) {
                values[i] = "image/png";
            } else if (projection[i].compareToIgnoreCase(MediaStore.MediaColumns._ID) == 0) {
                values[i] = item;
            }
        }
        // The cursor always holds exactly one row, for the requested id.
        cursor.addRow(values);
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        return 0;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        String lastPart = uri.getLastPathSegment();
        int item = Integer.parseInt(lastPart);


        // Unknown ids or ids without object info give a null descriptor.
        if (!ConnectActivity.connection.hasObject(item))
            return null;

        ObjectInfo details = ConnectActivity.connection.getObjectInfo(item);
        if (details == null) {
            return null;
        }

        try {
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            File file = new File(dir, details.getFileName());
            // The camera file name must not escape Downloads through ".." or separators. The
            // trailing separator stops a sibling such as "Downloads2/x" from passing the prefix
            // test.
            if (!file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
                return null;
            }
            file.setReadable(true, false);
            // The file is removed when the VM exits, not when the descriptor is closed.
            file.deleteOnExit();
            // reserve a file of the object's full size and hand out its descriptor
            RandomAccessFile f = new RandomAccessFile(file, "rw");
            f.setLength(details.getSize());

            // The duplicate is an independent descriptor for the same open file.
            final ParcelFileDescriptor fd = ParcelFileDescriptor.dup(f.getFD());

            Thread.sleep(12000);
            return fd;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
