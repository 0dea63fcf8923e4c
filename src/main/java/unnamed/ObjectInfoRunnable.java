/*
 * A single runnable type carries a handle and its ObjectInfo for all four kinds. run switches on
 * kind, and every kind other than 3 and 4, including any unexpected value, falls through to the
 * database write.
 */
package unnamed;

/**
 * Kinds 1 and 2 store an object's info in the cache database (dispatcher thread); kind 3 delivers
 * freshly read info and kind 4 refreshed info (main thread).
 */
public final class ObjectInfoRunnable implements Runnable {
    public final CameraDownloadManager manager;
    public final int handle;
    public final ObjectInfo info;
    public final byte kind;

    public ObjectInfoRunnable(CameraDownloadManager manager, int handle, ObjectInfo info, byte kind) {
        this.manager = manager;
        this.handle = handle;
        this.info = info;
        this.kind = kind;
    }

    @Override
    public void run() {
        CameraDownloadManager manager = this.manager;
        switch (kind) {
            case 3:
                manager.onObjectInfo(handle, info);
                return;
            case 4:
                manager.updateObject(handle, info);
                return;
            default:
                CacheDatabaseHelper database = manager.database;
                // A null deviceId skips the write. The info is then not cached, and nothing
                // reports that.
                if (database.deviceId != null) {
                    database.storeObjectInfo(handle, info, manager.sessionInfo);
                }
                return;
        }
    }
}
