/*
 * Delivers a background result on the main thread; each of its two constructors fills the fields
 * for one kind. Kind 2 passes the thumbnail bytes and metadata to the CameraDownloadManager held
 * in the holder's extra field. Any other kind goes to DispatchRunnable2 with the activity, index
 * and Result.
 */
package unnamed;

import com.ralrovik.cameraconnectcast.ImageViewerActivity;

/**
 * Main-thread delivery of a finished background step: kind 6 the free-space check of a viewer
 * download, kind 2 the thumbnail bytes and metadata collected for a handle.
 */
public final class ResultTask implements Runnable {
    public final Object target;
    public final Object payload;
    public final int index;
    public final byte[] data;
    public final byte kind;

    public ResultTask(ImageViewerActivity activity, Result result, int index, byte kind) {
        this.target = activity;
        this.payload = result;
        this.index = index;
        this.data = null;
        this.kind = kind;
    }

    public ResultTask(TaggedHolder2 holder, int index, byte[] data, ImageMetadata metadata, byte kind) {
        this.target = holder;
        this.payload = metadata;
        this.index = index;
        this.data = data;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 2) {
            ImageMetadata metadata = (ImageMetadata) payload;
            // Assumes the holder's extra is the CameraDownloadManager; the metadata's orientation
            // is passed as its own argument.
            CameraDownloadManager manager = (CameraDownloadManager) ((TaggedHolder2) target).extra;
            manager.onThumbnail(index, data, metadata, metadata.orientation);
            return;
        }
        // Every kind other than 2 takes this path, and DispatchRunnable2 is always given kind 6,
        // whatever this task's kind.
        new DispatchRunnable2(target, index, payload, (byte) 6).run();
    }
}
