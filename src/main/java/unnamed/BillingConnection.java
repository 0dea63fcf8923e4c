/*
 * Groups the state a billing client shares about its service binding; the fields have no logic, so
 * callers coordinate access to binder through lock.
 */
package unnamed;

import android.content.Context;

/**
 * A billing client's binding to the Play billing service: the binder (null while unbound), the
 * lock it is read under, and the app context.
 */
public final class BillingConnection {
    public final Object lock = new Object();
    public BillingServiceBinder binder;
    public Context context;
}
