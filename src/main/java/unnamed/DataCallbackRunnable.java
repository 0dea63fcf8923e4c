/*
 * Wraps a thumbnail's handle, bytes and metadata in a Runnable that passes them to the manager's
 * onThumbnail, with the metadata's orientation as a separate argument.
 */
package unnamed;

/**
 * Main-thread delivery of thumbnail bytes read together with their metadata (kind 1).
 */
public final class DataCallbackRunnable implements Runnable {
    public final CameraDownloadManager manager;
    public final int handle;
    public final byte[] data;
    public final ImageMetadata metadata;
    public final byte kind;

    public DataCallbackRunnable(CameraDownloadManager manager, int handle, byte[] data, ImageMetadata metadata,
            byte kind) {
        this.manager = manager;
        this.handle = handle;
        this.data = data;
        this.metadata = metadata;
        this.kind = kind;
    }

    @Override
    public void run() {
        // A null metadata throws NullPointerException here, when orientation is read.
        manager.onThumbnail(handle, data, metadata, metadata.orientation);
    }
}
