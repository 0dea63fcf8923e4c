/*
 * SQLiteOpenHelper whose name and version come from the caller, with a null factory for default
 * cursors. The file is created or opened on the first getReadableDatabase or getWritableDatabase
 * call. onCreate and onUpgrade change nothing, so a version bump only records the new number.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the event database of the analytics transport at its schema version.
 */
public final class EventDatabaseHelper extends SQLiteOpenHelper {
    public static final int schemaVersion = 7;

    public EventDatabaseHelper(int version, Context context, String name) {
        super(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The database holds no tables of its own until events are stored.
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
