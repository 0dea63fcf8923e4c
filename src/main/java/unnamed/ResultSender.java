/*
 * Binder interface that sends a named reply with a Bundle and a ReplyCallback; the call can throw
 * RemoteException.
 */
package unnamed;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface ResultSender extends IInterface {
    void reply(String str, Bundle bundle, ReplyCallback callback) throws RemoteException;
}
