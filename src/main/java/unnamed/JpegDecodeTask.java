/*
 * Runs as the consumer of a pipe. It first reads image metadata from the start of the stream, then
 * passes the same stream, handle, orientation, width and height to the manager's decoder.
 */
package unnamed;

/**
 * Reading end of a preview download (kind 1): takes the metadata from the head of the stream,
 * then decodes the image while the download still fills the pipe.
 */
public final class JpegDecodeTask implements Runnable {
    public final CameraDownloadManager manager;
    public final PipeInputStream stream;
    public final int handle;
    public final byte kind;

    public JpegDecodeTask(CameraDownloadManager manager, PipeInputStream stream, int handle, byte kind) {
        this.manager = manager;
        this.stream = stream;
        this.handle = handle;
        this.kind = kind;
    }

    @Override
    public void run() {
        ImageMetadata metadata = CameraDownloadManager.readExifInfo(stream);
        manager.decodeImage(handle, stream, metadata, metadata.orientation, metadata.width, metadata.height);
    }
}
