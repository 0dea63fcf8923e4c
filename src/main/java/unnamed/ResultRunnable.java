/*
 * Deferred callback that hands a file entry and its id to the session's host, cast to the download
 * manager.
 */
package unnamed;

public final class ResultRunnable implements Runnable {
    public final CameraSession2 owner;
    public final FileInfo payload;
    public final int id;
    public final byte kind;

    public ResultRunnable(CameraSession2 cameraSession2, int i, FileInfo fileInfo, byte b) {
        this.kind = b;
        this.owner = cameraSession2;
        this.id = i;
        this.payload = fileInfo;
    }

    @Override
    public final void run() {
        // Kinds 1, 2 and 3 update the existing object; every other kind, including 0, adds it.
        switch (this.kind) {
            case 0:
                ((CameraDownloadManager) this.owner.host).addObject(this.id, this.payload);
                return;
            case 1:
                ((CameraDownloadManager) this.owner.host).updateObject(this.id, this.payload);
                return;
            case 2:
                ((CameraDownloadManager) this.owner.host).updateObject(this.id, this.payload);
                return;
            case 3:
                ((CameraDownloadManager) this.owner.host).updateObject(this.id, this.payload);
                return;
            default:
                ((CameraDownloadManager) this.owner.host).addObject(this.id, this.payload);
                return;
        }
    }
}
