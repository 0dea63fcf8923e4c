/*
 * Two-stage job over a list of object ids. Mode 0 fetches any missing object info, may refresh
 * every id, and then posts a mode 1 copy of itself to mainHandler. Any mode other than 0 gathers
 * the cached info for each id into parallel lists, posts one FileInfoResult to the dispatcher, and
 * trims queuedDownloads to the ids that had info.
 */
package unnamed;

import android.net.Uri;

import java.util.ArrayList;
import java.util.Set;

public final class FileInfoTask implements Runnable {
    public final byte mode;
    public final CameraDownloadManager owner;
    public final ArrayList ids;
    public final Uri uri;

    public FileInfoTask(CameraDownloadManager cameraDownloadManager, ArrayList arrayList, Uri uri, byte b) {
        this.mode = b;
        this.owner = cameraDownloadManager;
        this.ids = arrayList;
        this.uri = uri;
    }

    @Override
    public final void run() {
        int i = this.mode;
        int i2 = 0;
        ArrayList arrayList = this.ids;
        switch (i) {
            case 0:
                int i3 = 0;
                while (i3 < arrayList.size()) {
                    CameraDownloadManager cameraDownloadManager = this.owner;
                    int intValue = ((Integer) arrayList.get(i3)).intValue();
                    // Only ids for which getObjectInfo returns null are fetched.
                    if (cameraDownloadManager.getObjectInfo(intValue) == null) {
                        cameraDownloadManager.fetchObjectInfo(intValue);
                    }
                    i3++;
                }
                CameraDownloadManager cameraDownloadManager2 = this.owner;
                RemoteDeviceInterface ptpSession = cameraDownloadManager2.ptpSession;
                // The refresh pass covers every id, cached or not, and runs only when a session
                // exists and reports the feature.
                if (ptpSession != null && ptpSession.supportsFeature()) {
                    for (; i2 < arrayList.size(); i2++) {
                        cameraDownloadManager2.refreshObjectInfo((Integer) arrayList.get(i2));
                    }
                }
                cameraDownloadManager2.mainHandler.post(new FileInfoTask(cameraDownloadManager2, arrayList, this.uri, (byte) 1));
                return;
            default:
                CameraDownloadManager cameraDownloadManager4 = this.owner;
                Set pendingIds = cameraDownloadManager4.queuedDownloads;
                ArrayList fileNames = new ArrayList();
                ArrayList sizes = new ArrayList();
                ArrayList dates = new ArrayList();
                ArrayList foundIds = new ArrayList();
                long totalSize = 0;
                // The four lists stay index-aligned, because an id without info adds to none of
                // them. Example: ids [4, 7, 9] with info for 4 (100 bytes) and 9 (300 bytes) give
                // foundIds [4, 9] and totalSize 400.
                for (int i5 = 0; i5 < arrayList.size(); i5++) {
                    Integer num = (Integer) arrayList.get(i5);
                    ObjectInfo photoInfo = (ObjectInfo) cameraDownloadManager4.objectInfos.get(num);
                    if (photoInfo != null) {
                        foundIds.add(num);
                        fileNames.add(photoInfo.getFileName());
                        long size = photoInfo.getFileSize();
                        sizes.add(Long.valueOf(size));
                        dates.add(Long.valueOf(photoInfo.getCaptureDate().getTime()));
                        totalSize += size;
                    }
                }
                if (!foundIds.isEmpty()) {
                    // Removing every requested id and re-adding only the found ones drops 7 in the
                    // example and leaves other queued ids alone. When no id has info, neither the
                    // set nor the dispatcher is touched.
                    pendingIds.removeAll(arrayList);
                    pendingIds.addAll(foundIds);
                    cameraDownloadManager4.dispatcher.post(new FileInfoResult(cameraDownloadManager4, this.uri, foundIds, fileNames, sizes, totalSize, dates));
                    return;
                }
                return;
        }
    }
}
