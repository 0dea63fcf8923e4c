/*
 * Binder interface that receives a list of items and may throw RemoteException.
 */
package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

public interface ListListener extends IInterface {
   void deliver(List items) throws RemoteException;
}
