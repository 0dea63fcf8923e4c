/*
 * Exposes camera objects through content URIs whose last path segment is the integer item handle.
 * query builds a one-row cursor from the session's ObjectInfo. openFile copies the whole object
 * from the camera into the public Downloads directory, part by part through a pipe fed on the
 * session's dispatcher, then returns a read-only descriptor. Insert, update and delete change
 * nothing. Both read paths get null when the application has no camera session.
 */
package com.ralrovik.cameraconnectcast;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

import unnamed.CameraDownloadManager;
import unnamed.ObjectInfo;
import unnamed.PartialObjectWriter;

public class ImageContentProvider extends ContentProvider {
    /**
     * Objects are read from the camera in parts of this size.
     */
    public static final int PART_SIZE = 0x200000;

    public ImageContentProvider() {
    }

    /**
     * The app's camera session, or null when no camera is connected.
     */
    public CameraDownloadManager connection() {
        // Looked up again on each call, so query and openFile see whichever session the
        // application holds at that moment.
        return ((CCC) getContext().getApplicationContext()).cameraSession;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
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
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (projection == null) {
            projection = new String[]{MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.SIZE, MediaStore.Files.FileColumns._ID, MediaStore.Video.Media.MIME_TYPE};
        }

        String lastPart = uri.getLastPathSegment();
        // A missing or non-numeric last segment throws NumberFormatException to the caller before
        // any session lookup.
        int item = Integer.parseInt(lastPart);

        CameraDownloadManager connection = connection();
        // Returns null when there is no session or the handle is unknown; a missing session is not
        // checked against connected here, unlike in openFile.
        if (connection == null || connection.getObjectInfo(item) == null)
            return null;

        ObjectInfo details = connection.getObjectInfo(item);

        String filename = "temp" + item + ".jpg";
        File file = new File(getContext().getCacheDir(), filename);

        Object values[] = new Object[projection.length];
        MatrixCursor cursor = new MatrixCursor(projection);
        // Column names are matched case-insensitively, and each value lands at the same index as
        // its column; an unrecognized column stays null in the row.
        for (int i = 0; i < projection.length; i++) {
            if (projection[i].compareToIgnoreCase(MediaStore.MediaColumns.DISPLAY_NAME) == 0) {
                values[i] = details.getFileName();
            } else if (projection[i].compareToIgnoreCase(MediaStore.MediaColumns.SIZE) == 0) {
                values[i] = details.getFileSize();
            } else if (projection[i].compareToIgnoreCase(MediaStore.MediaColumns.DATE_ADDED) == 0 ||
                    projection[i].compareToIgnoreCase(MediaStore.MediaColumns.DATE_MODIFIED) == 0 ||
                    projection[i].compareToIgnoreCase(MediaStore.MediaColumns.DATE_TAKEN) == 0) {
                // DATE_TAKEN counts milliseconds, DATE_ADDED and DATE_MODIFIED seconds.
                long time = details.getCaptureDate().getTime();
                // A capture time of 90,500 ms gives 90,500 for DATE_TAKEN and 90 for DATE_ADDED or
                // DATE_MODIFIED, because the integer division drops the remainder.
                values[i] = projection[i].compareToIgnoreCase(MediaStore.MediaColumns.DATE_TAKEN) == 0 ? time : time / 1000;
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


        CameraDownloadManager connection = connection();
        // Unlike query, a session that exists but is not connected is refused, because the bytes
        // have to come from the camera.
        if (connection == null || !connection.connected)
            return null;

        ObjectInfo details = connection.getObjectInfo(item);
        if (details == null) {
            return null;
        }

        try {
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            File file = new File(dir, details.getFileName());
            // The camera supplies the file name, so it is resolved against the Downloads directory
            // first; a name that resolves outside it, for example one containing ../, gives null
            // without writing anything.
            if (!file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
                return null;
            }
            file.setReadable(true, false);
            // The copy is removed when the VM exits normally, not when the reader closes it.
            file.deleteOnExit();
            // The object is copied from the camera part by part (GetPartialObject on the camera's
            // worker), then the file is handed out for reading.
            OutputStream out = new FileOutputStream(file);
            try {
                long size = details.getFileSize();
                for (long offset = 0; offset < size; offset += PART_SIZE) {
                    int length = (int) Math.min(PART_SIZE, size - offset);
                    PipedOutputStream pipeOut = new PipedOutputStream();
                    // Each part gets a fresh pipe with a 0x8000-byte buffer. The writer fills it
                    // on the dispatcher's side while this thread blocks in read until bytes arrive
                    // or the write end closes.
                    InputStream pipeIn = new PipedInputStream(pipeOut, 0x8000);
                    connection.dispatcher.post(new PartialObjectWriter(connection, item, offset, length, pipeOut));
                    byte[] buffer = new byte[0x8000];
                    int copied = 0;
                    try {
                        // PipedInputStream reports end of stream only after the write end is
                        // closed, so this loop ends once the writer has closed pipeOut for this
                        // part.
                        for (int n; (n = pipeIn.read(buffer)) > 0; copied += n) {
                            out.write(buffer, 0, n);
                        }
                    } finally {
                        pipeIn.close();
                    }
                    // A part shorter than requested aborts the copy; the exception is caught
                    // below, so the caller gets null and the partly written file stays.
                    if (copied < length) {
                        throw new java.io.IOException("object " + item + " ended at " + (offset + copied));
                    }
                }
            } finally {
                out.close();
            }
            // Opened only after every part has been written and out is closed, so the reader sees
            // the full object.
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
