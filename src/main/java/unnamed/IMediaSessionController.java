/*
 * Binder interface for a media session controller. It registers and unregisters controller
 * callbacks and reads the playback state; each call may fail with RemoteException when crossing
 * processes.
 */
package unnamed;

import android.os.IInterface;
import android.os.RemoteException;
import android.support.v4.media.session.IMediaControllerCallback;
import android.support.v4.media.session.PlaybackStateCompat;

public interface IMediaSessionController extends IInterface {

    void registerCallback(IMediaControllerCallback callback) throws RemoteException;
    void unregisterCallback(IMediaControllerCallback callback) throws RemoteException;
    PlaybackStateCompat getPlaybackState() throws RemoteException;
}
