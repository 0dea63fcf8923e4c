/*
 * Holds the shared CameraDownloadManager, an int and a kind byte that picks one of two jobs inside
 * run.
 */
package unnamed;

/**
 * Session work with one int, run on the session's worker thread. Kind 20: a storage changed
 * (value = storage id), so the storage ids and the handle list are read again. Kind 19: the grid
 * found handles 1..n and cached infos up to n + value; the camera's info of handle 1 is compared
 * with the cached info of handle 1 + value. When they differ the cached infos are wrong: they are
 * dropped (to be read again) and `running` is cleared. The grid's thread waits on
 * CameraDownloadManager.lock until this is done.
 */
public final class SessionIntTask implements Runnable {
    public final CameraDownloadManager session;
    public final int value;
    public final byte kind;

    public SessionIntTask(CameraDownloadManager session, int value, byte kind) {
        this.session = session;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public final void run() {
        CameraDownloadManager session = this.session;
        switch (kind) {
            case 19:
                synchronized (CameraDownloadManager.lock) {
                    try {
                        RemoteDeviceInterface ptpSession = session.ptpSession;
                        // With no session, or one that is not ready, current is null and is
                        // compared with the cache as it is.
                        ObjectInfo current = ptpSession != null && ptpSession.isReady() ? ptpSession.getTrack(1) : null;
                        if (!CameraDownloadManager.samePhoto(current, (ObjectInfo) session.objectInfos.get(1 + value))) {
                            session.running = false;
                            // Example: value 2 with a handle count of 5 removes the cached infos
                            // of handles 1 through 7.
                            for (int h = 1; h <= session.getHandleCount() + value; h++) {
                                session.objectInfos.remove(h);
                            }
                        }
                    } catch (Exception e) {
                        // Any failure, getTrack's included, stops running like a mismatch does,
                        // but leaves the cache as it is.
                        session.running = false;
                    } finally {
                        // Notifying in finally wakes the waiting grid thread on every path, the
                        // error path included.
                        CameraDownloadManager.lock.notifyAll();
                    }
                }
                return;
            default:
                // Run inline rather than posted, so its reread is finished before reloadObjects
                // rebuilds the list.
                new DeviceTask2(session, (byte) 23).run();
                session.reloadObjects();
                return;
        }
    }
}
