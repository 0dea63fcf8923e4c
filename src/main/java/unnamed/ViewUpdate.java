/*
 * Posted to the main thread with a handle and its ObjectInfo; run passes them on to updateObject.
 */
package unnamed;

/**
 * Main-thread hand-over of freshly read object info (kind 5) to the manager.
 */
public final class ViewUpdate implements Runnable {
    public final CameraDownloadManager manager;
    public final int handle;
    public final ObjectInfo info;
    public final byte kind;

    public ViewUpdate(CameraDownloadManager manager, int handle, ObjectInfo info, byte kind) {
        this.manager = manager;
        this.handle = handle;
        this.info = info;
        this.kind = kind;
    }

    @Override
    public void run() {
        // A null info is dropped without calling the manager.
        if (info != null) {
            manager.updateObject(handle, info);
        }
    }
}
