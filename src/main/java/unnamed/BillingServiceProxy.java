/*
 * Declares one remote billing call that sends a type, sku and extras bundle and returns the
 * service's reply bundle.
 */
package unnamed;

import android.os.Bundle;
import android.os.RemoteException;

/**
 * The calls of the Play billing service that take extras.
 */
public interface BillingServiceProxy extends BillingServiceBinder {
    /**
     * Like any binder call it throws RemoteException when the call to the remote side fails.
     */
    Bundle requestWithExtras(int apiVersion, String packageName, String type, String sku, Bundle extras) throws RemoteException;
}
