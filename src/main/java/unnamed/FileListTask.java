/*
 * Fills the caller's list with the object handles from the PTP session and returns the list's
 * total size.
 */
package unnamed;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Reads the camera's object handles into list and returns how many there are.
 */
public final class FileListTask implements Callable<Integer> {
    public final CameraDownloadManager manager;
    public final List list;

    public FileListTask(CameraDownloadManager manager, List list) {
        this.manager = manager;
        this.list = list;
    }

    @Override
    public Integer call() throws Exception {
        List handles = manager.ptpSession.listDevices();
        // A null answer adds nothing, so the count covers only what the list already held; an
        // empty list gives 0.
        if (handles != null) {
            list.addAll(handles);
        }
        return list.size();
    }
}
