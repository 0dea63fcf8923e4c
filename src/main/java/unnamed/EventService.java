/*
 * Binder interface for dispatching a timed, named event with a Bundle and for reporting a version
 * number.
 */
package unnamed;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface EventService extends IInterface {
    public void dispatchEvent(long eventTime, Bundle bundle, String eventType, String eventName);

    public int getVersion() throws RemoteException;
}
