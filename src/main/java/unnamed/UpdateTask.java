/*
 * Set-once completion holder shared between the code that completes it and the UI listeners. State
 * changes are guarded by lock, and callbacks are posted through a main-looper Handler outside the
 * lock, so listeners run on the UI thread whichever thread completes the task.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

/**
 * The result of an update check, set once: the update state or an UpdateException. Listeners run
 * on the UI thread when it is set, or at once if it already is.
 */
public final class UpdateTask {
    public final Object lock = new Object();
    public final ArrayList<UpdateResultListener> listeners = new ArrayList<>();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public boolean complete;
    public Object result;
    public Exception exception;

    public void setResult(Object result) {
        synchronized (lock) {
            // Only the first completion counts; a later setResult or setException returns without
            // changing anything or notifying.
            if (complete)
                return;
            complete = true;
            this.result = result;
        }
        notifyListeners();
    }

    public void setException(Exception exception) {
        synchronized (lock) {
            if (complete)
                return;
            complete = true;
            this.exception = exception;
        }
        notifyListeners();
    }

    public boolean isSuccessful() {
        synchronized (lock) {
            return complete && exception == null;
        }
    }

    public void addListener(UpdateResultListener listener) {
        synchronized (lock) {
            listeners.add(listener);
            // A listener added after completion is delivered at once, still through a post; before
            // completion it waits in the list.
            if (!complete)
                return;
        }
        notifyListeners();
    }

    private void notifyListeners() {
        ArrayList<UpdateResultListener> pending;
        synchronized (lock) {
            // The list is copied and cleared under the lock, so each added listener is posted
            // once, even when completion and addListener happen on different threads.
            pending = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (UpdateResultListener listener : pending) {
            mainHandler.post(() -> listener.onComplete(this));
        }
    }
}
