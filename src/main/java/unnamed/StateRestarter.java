/*
 * Serves several unrelated roles through three shared fields whose meaning depends on the
 * constructor and method used. As a status value, restored is success, and owner and registry hold
 * a message and an exception. As a saved-state controller, owner is a SavedStateOwner and registry
 * is a Registry: attach hooks into the lifecycle, performRestore2 loads the saved bundle and
 * performSave writes it back. accept removes a location listener. enqueue and drain run queued
 * tasks under the owner lock, with one draining caller at a time.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcel;

import androidx.savedstate.Recreator;

import com.google.android.gms.internal.location.zzed;
import com.google.android.gms.internal.location.zzeh;

import java.util.ArrayDeque;
import java.util.Map;
import java.util.Queue;

public class StateRestarter implements PairConsumer {
    public static final StateRestarter SUCCESS = new StateRestarter(true, null, null);
    public Object owner;
    public Object registry;
    public boolean restored;

    /**
     * Failure status carrying only a message, which getText returns.
     */
    public static StateRestarter fromMessage(String str) {
        return new StateRestarter(false, str, null);
    }

    public static StateRestarter fromMessageAndCause(String str, Exception exception) {
        return new StateRestarter(false, str, exception);
    }

    /**
     * Status form: restored holds success, owner holds the message and registry holds the
     * exception.
     */
    public StateRestarter(boolean z, String str, Exception exception) {
        this.restored = z;
        this.owner = str;
        this.registry = exception;
    }

    /**
     * Saved-state form; restored stays false until attach succeeds.
     */
    public StateRestarter(SavedStateOwner owner) {
        this.owner = owner;
        this.registry = new Registry();
    }

    public StateRestarter() {
    }

    /**
     * Works only while the owner's lifecycle is INITIALIZED. It adds a Recreator observer, then
     * adds an AttachObserver once per Registry and sets restored, so performRestore2 skips a
     * second attach. If the registry is already attached, the Recreator has still been added
     * before Errors.error runs.
     */
    public void attach() {
        SavedStateOwner owner = (SavedStateOwner) this.owner;
        androidx.lifecycle.a lifecycle = owner.getLifecycle();
        if (lifecycle.b == LifecycleState.INITIALIZED) {
            lifecycle.a(new Recreator(owner));
            Registry registry = (Registry) this.registry;
            if (!registry.attached) {
                AttachObserver attachObserver = new AttachObserver(registry);
                lifecycle.a(attachObserver);
                registry.attached = true;
                this.restored = true;
                return;
            }
            Errors.error("SavedStateRegistry was already attached.");
            return;
        }
        Errors.error("Restarter must be created only during owner's initialization stage");
    }

    @Override
    public void accept(Object locationServiceClient, Object completionCallback) {
        LocationServiceClient client = (LocationServiceClient) locationServiceClient;
        CompletionCallback callback = (CompletionCallback) completionCallback;
        ListenerKey listenerKey;
        boolean storedBoolean;
        synchronized (this) {
            listenerKey = (ListenerKey) ((FlagBuilder) this.owner).value;
            storedBoolean = this.restored;
            ((FlagBuilder) this.owner).value = null;
        }
        if (listenerKey == null) {
            callback.complete(Boolean.FALSE);
            return;
        }
        TimestampMap pendingRequestMap = client.pendingIntentMap;
        // The entry is removed under the map's own lock. A missing entry completes the callback
        // with FALSE.
        synchronized (pendingRequestMap) {
            ListenerEntry listenerHolder = (ListenerEntry) pendingRequestMap.remove(listenerKey);
            if (listenerHolder != null) {
                // Clears the value in the entry's holder before any service call.
                listenerHolder.holder.get().value = null;
                // When restored is false, no service call is made and the callback completes with
                // TRUE right away.
                if (storedBoolean) {
                    // With the callback feature, the removal goes as transaction 89 with a
                    // ResultAdapter bound to TRUE. Otherwise it goes as transaction 59 with a
                    // LocationCallbackAdapter wrapping the callback.
                    if (client.isFeatureAvailable(LocationFeatures.LOCATION_CALLBACK_FEATURE)) {
                        LocationServiceStub service = (LocationServiceStub) client.getService();
                        int identityHashCode = System.identityHashCode(listenerHolder);
                        // Identity hash 12345 gives ILocationCallback@12345; the extra 18 in the
                        // capacity is the prefix's length.
                        String callbackName = new StringBuilder(String.valueOf(identityHashCode).length() + 18).append("ILocationCallback@").append(identityHashCode).toString();
                        zzed callbackData = new zzed(2, null, listenerHolder, null, callbackName);
                        ResultAdapter listenerRequest = new ResultAdapter(Boolean.valueOf(true), callback);
                        Parcel obtainAndWriteInterfaceToken = service.obtainParcel();
                        // A leading 1 marks the parcelable as present before its fields are
                        // written.
                        obtainAndWriteInterfaceToken.writeInt(1);
                        callbackData.writeToParcel(obtainAndWriteInterfaceToken, 0);
                        obtainAndWriteInterfaceToken.writeStrongBinder(listenerRequest);
                        service.transact(obtainAndWriteInterfaceToken, 89);
                        return;
                    }
                    LocationServiceStub binder = (LocationServiceStub) client.getService();
                    LocationCallbackAdapter listenerRequest = new LocationCallbackAdapter(callback);
                    zzeh locationRequestUpdateData = new zzeh(2, null, null, listenerHolder, null, listenerRequest, null);
                    Parcel obtainAndWriteInterfaceToken = binder.obtainParcel();
                    obtainAndWriteInterfaceToken.writeInt(1);
                    locationRequestUpdateData.writeToParcel(obtainAndWriteInterfaceToken, 0);
                    binder.transact(obtainAndWriteInterfaceToken, 59);
                } else {
                    callback.complete(Boolean.TRUE);
                }
                return;
            }
            callback.complete(Boolean.FALSE);
        }
    }

    /**
     * Attaches first if needed, then refuses once the lifecycle has reached STARTED or later,
     * throwing IllegalStateException with the state name.
     */
    public void performRestore2(Bundle bundle) {
        if (!this.restored) {
            attach();
        }
        androidx.lifecycle.a lifecycle = ((SavedStateOwner) this.owner).getLifecycle();
        if (lifecycle.b.compareTo(LifecycleState.STARTED) >= 0) {
            String str = "performRestore cannot be called when owner is ";
            String valueOf = String.valueOf(lifecycle.b);
            throw new IllegalStateException(valueOf.length() != 0 ? str.concat(valueOf) : str);
        }
        Registry registry = (Registry) this.registry;
        if (registry.attached) {
            if (!registry.restored) {
                Bundle bundle2;
                // A null bundle still marks the registry restored, with no saved state. Otherwise
                // only the nested bundle under the registry key is kept.
                if (bundle != null) {
                    bundle2 = bundle.getBundle("androidx.lifecycle.BundlableSavedStateRegistry.key");
                } else {
                    bundle2 = null;
                }
                registry.savedState = bundle2;
                registry.restored = true;
                return;
            }
            Errors.error("SavedStateRegistry was already restored.");
            return;
        }
        Errors.error("You must call performAttach() before calling performRestore(Bundle).");
    }

    /**
     * Merges any restored state still held with a fresh bundle from each registered provider, and
     * stores the result under the registry key.
     */
    public void performSave(Bundle bundle) {
        Registry registry = (Registry) this.registry;
        Bundle bundle2 = new Bundle();
        Bundle bundle3 = (Bundle) registry.savedState;
        if (bundle3 != null) {
            bundle2.putAll(bundle3);
        }
        ComponentMap components = (ComponentMap) registry.components;
        ComponentIterator iter = new ComponentIterator(components);
        components.entries.put(iter, Boolean.FALSE);
        while (iter.hasNext()) {
            Map.Entry componentEntry = (Map.Entry) iter.next();
            // A provider's bundle replaces a restored entry with the same key, because putBundle
            // runs after putAll.
            bundle2.putBundle((String) componentEntry.getKey(), ((SavedStateProvider) componentEntry.getValue()).saveState());
        }
        // An empty merge leaves the caller's bundle untouched.
        if (!bundle2.isEmpty()) {
            bundle.putBundle("androidx.lifecycle.BundlableSavedStateRegistry.key", bundle2);
        }
    }

    /**
     * Synchronized on this, the same lock accept uses when it takes the key.
     */
    public synchronized FlagBuilder getLock() {
        return (FlagBuilder) this.owner;
    }

    public String getText() {
        return (String) this.owner;
    }

    /**
     * The queue is created lazily, under the owner lock, on the first enqueue.
     */
    public void enqueue(PendingTask pendingTask) {
        synchronized (this.owner) {
            Queue queue = (ArrayDeque) this.registry;
            if (queue == null) {
                queue = new ArrayDeque();
                this.registry = queue;
            }
            queue.add(pendingTask);
        }
    }

    /**
     * restored doubles as a draining flag. The first caller sets it and runs tasks; a caller
     * arriving while it is set, or before any enqueue, returns at once.
     */
    public void drain(ResultFuture resultFuture) {
        Object obj = this.owner;
        synchronized (obj) {
            if (((ArrayDeque) this.registry) == null || this.restored) {
                return;
            }
            this.restored = true;
        }
        while (true) {
            PendingTask pendingTask;
            obj = this.owner;
            // Each task is polled under the lock but executed outside it, so enqueue can add tasks
            // while one runs. Emptying the queue clears the flag under the same lock, so a task
            // added afterward waits for the next drain.
            synchronized (obj) {
                pendingTask = (PendingTask) ((ArrayDeque) this.registry).poll();
                if (pendingTask == null) {
                    this.restored = false;
                    return;
                }
            }
            pendingTask.execute(resultFuture);
        }
    }
}
