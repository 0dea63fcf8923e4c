/*
 * Tracks whether a bound service is connected by writing one of three boolean fields on the shared
 * manager. The kind, fixed at construction, picks which field. Connecting sets it true and
 * disconnecting sets it false.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Binding to the foreground download service: kind 0 for bulk downloads (9999), 1 for the
 * connection (8888), 2 for auto-download (7777). The manager's bound flag for that service follows
 * the connection.
 */
public final class DownloadServiceConnection implements ServiceConnection {
    public final CameraDownloadManager manager;
    public final byte kind;

    public DownloadServiceConnection(CameraDownloadManager manager, byte kind) {
        this.manager = manager;
        this.kind = kind;
    }

    /**
     * Any kind other than 0 or 1 lands on transferServiceBound, so kind 2 and unknown values share
     * that field.
     */
    private void setBound(boolean bound) {
        switch (kind) {
            case 0:
                manager.downloadServiceBound = bound;
                return;
            case 1:
                manager.connectionServiceBound = bound;
                return;
            default:
                manager.transferServiceBound = bound;
                return;
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        setBound(true);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // The platform calls this when the hosting process goes away, not on unbindService, so the
        // flag only drops here in that case.
        setBound(false);
    }
}
