/*
 * Builds ImageMetadata for fetched thumbnail bytes and passes the bytes and the metadata to the
 * manager's onThumbnail. EXIF parsing of the bytes gives the orientation and a first width and
 * height. A valid size from the object info then replaces that width and height.
 */
package unnamed;

import android.media.ExifInterface;

import java.io.ByteArrayInputStream;

/**
 * Main-thread delivery of fetched thumbnail bytes (kind 0). The photo's size comes from its object
 * info and the orientation from the thumbnail's own EXIF data when it has any.
 */
public final class ThumbnailResultRunnable implements Runnable {
    public final CameraDownloadManager manager;
    public final int handle;
    public final byte[] data;
    public final ObjectInfo info;
    public final byte kind;

    public ThumbnailResultRunnable(CameraDownloadManager manager, int handle, byte[] data, ObjectInfo info, byte kind) {
        this.manager = manager;
        this.handle = handle;
        this.data = data;
        this.info = info;
        this.kind = kind;
    }

    @Override
    public void run() {
        // If EXIF parsing throws, the fields keep ImageMetadata's defaults.
        ImageMetadata metadata = new ImageMetadata();
        try {
            ExifInterface exif = new ExifInterface(new ByteArrayInputStream(data));
            // ExifInterface reports 0 (undefined) for a JPEG without the tag: that is upright too.
            metadata.orientation = Math.max(1, exif.getAttributeInt("Orientation", 1));
            metadata.width = exif.getAttributeInt("ImageWidth", 0);
            metadata.height = exif.getAttributeInt("ImageLength", 0);
        } catch (Exception e) {
            // Thumbnails without EXIF data keep the defaults.
        }
        // Only a positive width and height from the object info replace the EXIF size. For
        // example, info 6000x4000 replaces EXIF 160x120, while info 0x4000 keeps 160x120.
        if (info != null && info.getWidth() > 0 && info.getHeight() > 0) {
            metadata.width = info.getWidth();
            metadata.height = info.getHeight();
        }
        // The orientation is also passed on its own, already raised to at least 1.
        manager.onThumbnail(handle, data, metadata, metadata.orientation);
    }
}
