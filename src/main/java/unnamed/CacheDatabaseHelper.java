/*
 * Caches per-camera data in SQLite in four tables (downloaded, objectinfo2, thumbs, exifdata),
 * each keyed by the pair handle plus device. The device part always comes from the public deviceId
 * field, which callers must set before storing, loading or deleting. Every public operation first
 * calls openDatabases, which lazily opens one readable and one writable handle and keeps them in
 * fields until close. Object info and EXIF records are serialized through an android Parcel and
 * stored as marshalled blobs, and loadObjectInfos reverses this. The blob store methods try an
 * insert first and fall back to updating the existing row when the insert reports -1.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Parcel;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public final class CacheDatabaseHelper extends SQLiteOpenHelper {
    public SQLiteDatabase readDb;
    public SQLiteDatabase writeDb;
    public String deviceId;

    /**
     * Value written to every row's timestamp column, formatted as year-month-day
     * hour:minute:second in the default time zone and locale.
     */
    public static String getStamp() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                Locale.getDefault());
        return sdf.format(new Date());
    }

    /**
     * The empty where clause deletes every row, so all four tables are emptied for all devices;
     * the result is the sum of rows removed from each table.
     */
    public final int clearAll() {
        this.openDatabases();
        return this.writeDb.delete("objectinfo2", "", new String[0]) + this.writeDb.delete("downloaded", "", new String[0]) + this.writeDb.delete("thumbs", "", new String[0]) + this.writeDb.delete("exifdata", "", new String[0]);
    }

    @Override
    public final void close() {
        // Closes whichever cached handles were opened before the helper's own close.
        if (this.readDb != null) {
            this.readDb.close();
        }

        if (this.writeDb != null) {
            this.writeDb.close();
        }

        super.close();
    }

    /**
     * Fills readDb and writeDb only while they are null; later calls reuse the cached handles, so
     * every query and write in this class goes through these two fields.
     */
    public final void openDatabases() {
        if (this.readDb == null) {
            this.readDb = this.getReadableDatabase();
        }

        if (this.writeDb == null) {
            this.writeDb = this.getWritableDatabase();
        }

    }

    /**
     * Saves metaData for handle on the current device, serialized by its own writeToParcel into a
     * byte blob.
     */
    public final void storeExifData(final int handle, final ImageMetadata metaData) {
        this.openDatabases();
        Parcel parcel = Parcel.obtain();
        metaData.writeToParcel(parcel);
        byte[] data = parcel.marshall();
        parcel.recycle();
        ContentValues values = new ContentValues();
        values.put("handle", handle);
        values.put("exif", data);
        values.put("device", this.deviceId);
        values.put("timestamp", getStamp());
        // insert returns -1 when the row cannot be added, such as when the (handle, device)
        // primary key already exists; that row then gets a freshly serialized blob and a new
        // timestamp, while handle and device stay unchanged.
        if (this.writeDb.insert("exifdata", null, values) == -1L) {
            Log.d("DB", "new row -1");
            this.openDatabases();
            Parcel parcel2 = Parcel.obtain();
            metaData.writeToParcel(parcel2);
            byte[] data2 = parcel2.marshall();
            parcel2.recycle();
            ContentValues values2 = new ContentValues();
            values2.put("exif", data2);
            values2.put("timestamp", getStamp());
            // The update matches the same two columns as the primary key, so at most one row
            // changes.
            String[] args = new String[]{String.valueOf(handle), this.deviceId};
            int affectedRows = this.writeDb.update("exifdata", values2, "handle=? AND device=?", args);
            Log.d("DB", "nr of lines updated: " + affectedRows);
        }

    }

    /**
     * Writes only when objectInfo is non-null and isValid; the blob comes from the codec platform,
     * and a null or empty marshalled result is dropped without touching the table.
     */
    public final void storeObjectInfo(final int handle, final ObjectInfo objectInfo, final ObjectInfoCodec platform) {
        if (objectInfo != null && objectInfo.isValid()) {
            this.openDatabases();
            Parcel parcel = Parcel.obtain();
            platform.writeObjectInfo(parcel, objectInfo);
            byte[] data = parcel.marshall();
            parcel.recycle();
            if (data != null && data.length != 0) {
                ContentValues values = new ContentValues();
                values.put("handle", handle);
                values.put("info", data);
                values.put("device", this.deviceId);
                values.put("timestamp", getStamp());
                // Same insert-then-update fallback as storeExifData: on -1 the existing (handle,
                // device) row has its info blob and timestamp replaced.
                if (this.writeDb.insert("objectinfo2", null, values) == -1L) {
                    Log.d("DB", "new row -1");
                    if (objectInfo.isValid()) {
                        this.openDatabases();
                        Parcel parcel2 = Parcel.obtain();
                        platform.writeObjectInfo(parcel2, objectInfo);
                        byte[] data2 = parcel2.marshall();
                        parcel2.recycle();
                        ContentValues values2 = new ContentValues();
                        values2.put("info", data2);
                        values2.put("timestamp", getStamp());
                        String[] args = new String[]{String.valueOf(handle), this.deviceId};
                        int affectedRows = this.writeDb.update("objectinfo2", values2, "handle=? AND device=?", args);
                        Log.d("DB", "nr of lines updated: " + affectedRows);
                    }
                }

            }
        }
    }

    /**
     * Puts handle-to-info entries decoded from the current device's cached blobs into objectInfos
     * and returns how many were added. An empty handles list returns 0 without opening the
     * database. Decoded infos that fail isValid are skipped and not counted. Any exception during
     * the query or decoding is printed and ends the loop, and the count reached so far is
     * returned.
     */
    public final int loadObjectInfos(final List handles, final HashMap objectInfos, final ObjectInfoCodec platform) {
        int count = 0;
        if (handles.size() == 0) {
            return 0;
        } else {
            this.openDatabases();
            String[] columns = new String[]{"handle", "info"};
            StringBuilder whereClause = new StringBuilder();
            String[] whereArgs = null;
            try {
                // Builds handle IN(?,?,...) AND device=? with one placeholder per handle; for
                // example, three handles give IN(?,?,?) and a four-slot whereArgs array whose last
                // slot holds deviceId.
                whereClause.append("handle").append(" IN(");
                int copies = handles.size();
                if (copies < 1) {
                    throw new RuntimeException("No placeholders");
                }

                whereClause.append("?");

                for(int i = 1; i < copies; ++i) {
                    whereClause.append(",?");
                }

                whereClause.append(") AND ").append("device").append("=?");
                whereArgs = new String[handles.size() + 1];

                for(int i = 0; i < handles.size(); ++i) {
                    // Each handle is bound in its String.valueOf form.
                    whereArgs[i] = String.valueOf(handles.get(i));
                }

                whereArgs[handles.size()] = this.deviceId;
            } catch (Exception exception) {
                System.out.println(exception.getMessage());
                return 0;
            }
            Cursor cursor = null;

            try {
                // Rows come back in descending handle order; because objectInfos is keyed by
                // handle, the order only decides which entries were already added if a failure
                // stops the loop.
                cursor = this.readDb.query("objectinfo2", columns, whereClause.toString(), whereArgs, null, null, "handle" + " DESC");
                for(count = 0; cursor.moveToNext(); ) {
                    int handle = cursor.getInt(cursor.getColumnIndexOrThrow("handle"));
                    byte[] data = cursor.getBlob(cursor.getColumnIndexOrThrow("info"));
                    Parcel createParcel = Parcel.obtain();
                    // unmarshall leaves the read position at the end of the copied bytes, so it is
                    // rewound to 0 before readObjectInfo decodes the parcel.
                    createParcel.unmarshall(data, 0, data.length);
                    createParcel.setDataPosition(0);
                    ObjectInfo decodedInfo = platform.readObjectInfo(createParcel);
                    createParcel.recycle();
                    if (decodedInfo.isValid()) {
                        objectInfos.put(handle, decodedInfo);
                        ++count;
                    }
                }
            } catch (Exception exception2) {
                System.out.println(exception2.getMessage());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }

            }

            return count;
        }
    }

    /**
     * Number of stored thumbnails, over all cameras.
     */
    public final int count() {
        // queryNumEntries returns a long row count, which is narrowed here to int.
        this.openDatabases();
        return (int) DatabaseUtils.queryNumEntries(this.readDb, "thumbs");
    }

    /**
     * Records that this handle of the current device was downloaded under fileName.
     */
    public final void storeDownloaded(final int handle, final String fileName) {
        this.openDatabases();
        ContentValues values = new ContentValues();
        values.put("handle", handle);
        values.put("device", this.deviceId);
        values.put("timestamp", getStamp());
        values.put("filename", fileName);
        // CONFLICT_REPLACE makes a repeat call for the same handle and device overwrite the
        // earlier row, so the newest filename and timestamp are the ones kept.
        this.writeDb.insertWithOnConflict("downloaded", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Removes every cached record for handle on the current device from all four tables, with the
     * handle turned into a bind string by ExceptionFactory.formatValue.
     */
    public final void deleteByHandle(int handle) {
        this.openDatabases();
        this.writeDb.delete("objectinfo2", "handle=? AND device=?", new String[]{ExceptionFactory.formatValue(handle, ""), this.deviceId});
        this.writeDb.delete("downloaded", "handle=? AND device=?", new String[]{ExceptionFactory.formatValue(handle, ""), this.deviceId});
        this.writeDb.delete("exifdata", "handle=? AND device=?", new String[]{ExceptionFactory.formatValue(handle, ""), this.deviceId});
        this.writeDb.delete("thumbs", "handle=? AND device=?", new String[]{ExceptionFactory.formatValue(handle, ""), this.deviceId});
    }

    /**
     * Creates the four tables on a fresh database, each with the composite primary key (handle,
     * device); this key is what makes a second insert for the same pair fail and sends the store
     * methods to their update fallback.
     */
    @Override
    public final void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + "downloaded" + " (" + "handle" + " INTEGER," + "device" + " VARCHAR(20)," + "timestamp" + " DATETIME," + "filename" + " VARCHAR(32), CONSTRAINT pk_table PRIMARY KEY (" + "handle" + "," + "device" + ") )");
        db.execSQL("CREATE TABLE " + "objectinfo2" + " (" + "handle" + " INTEGER," + "device" + " VARCHAR(20)," + "timestamp" + " DATETIME," + "info" + " BLOB, CONSTRAINT pk_table PRIMARY KEY (" + "handle" + "," + "device" + ") )");
        db.execSQL("CREATE TABLE " + "thumbs" + " (" + "handle" + " INTEGER," + "device" + " VARCHAR(20)," + "timestamp" + " DATETIME," + "thumb" + " BLOB," + "orientation" + " INTEGER, CONSTRAINT pk_table PRIMARY KEY (" + "handle" + "," + "device" + ") )");
        db.execSQL("CREATE TABLE " + "exifdata" + " (" + "handle" + " INTEGER," + "device" + " VARCHAR(20)," + "timestamp" + " DATETIME," + "exif" + " BLOB, CONSTRAINT pk_table PRIMARY KEY (" + "handle" + "," + "device" + ") )");
    }

    /**
     * The upgrade path depends on both versions. When newV is not 8 and oldV is at least 8, only
     * an oldV below 9 adds the thumbs and exifdata tables, and existing data is kept. Otherwise
     * downloaded and objectinfo2 are dropped and onCreate rebuilds the tables, with errors printed
     * rather than thrown. For example, 8 to 10 adds the two tables, while 7 to 10 drops and
     * recreates.
     */
    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldV, int newV) {
        if (newV != 8 && oldV >= 8) {
            if (oldV < 9) {
                db.execSQL("CREATE TABLE " + "thumbs" + " (" + "handle" + " INTEGER," + "device" + " VARCHAR(20)," + "timestamp" + " DATETIME," + "thumb" + " BLOB," + "orientation" + " INTEGER, CONSTRAINT pk_table PRIMARY KEY (" + "handle" + "," + "device" + ") )");
                db.execSQL("CREATE TABLE " + "exifdata" + " (" + "handle" + " INTEGER," + "device" + " VARCHAR(20)," + "timestamp" + " DATETIME," + "exif" + " BLOB, CONSTRAINT pk_table PRIMARY KEY (" + "handle" + "," + "device" + ") )");
            }
        } else {
            try {
                db.execSQL("DROP TABLE IF EXISTS downloaded");
                db.execSQL("DROP TABLE IF EXISTS objectinfo2");
                this.onCreate(db);
            } catch (Exception exception) {
                System.out.println(exception.getMessage());
            }
        }

        // Runs after either branch above: reaching version 12 drops the old objectinfo table and
        // ensures objectinfo2 exists, and IF NOT EXISTS keeps this harmless when an earlier branch
        // already created it.
        if (newV != 12) {
            return;
        }

        db.execSQL("DROP TABLE IF EXISTS objectinfo");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + "objectinfo2" + " (" + "handle" + " INTEGER," + "device" + " VARCHAR(20)," + "timestamp" + " DATETIME," + "info" + " BLOB, CONSTRAINT pk_table PRIMARY KEY (" + "handle" + "," + "device" + ") )");
    }

    /**
     * name and version go straight to SQLiteOpenHelper, which decides when onCreate or onUpgrade
     * runs; deviceId is still null after construction.
     */
    public CacheDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }
}
