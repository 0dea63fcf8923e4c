/*
 * Acts as its own ServiceConnection: bind requests the connection, the system callbacks set or
 * clear binder, and getHandler lazily starts one shared background thread for the requests.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;

/**
 * Binds the store's update service and runs the update requests on its own thread.
 */
public final class ServiceConnectionManager implements ServiceConnection {
    public final Context context;
    public final Intent intent;
    public Handler handler;
    /**
     * Volatile so a value written by the binding callbacks is seen by the other threads that read
     * it.
     */
    public volatile IBinder binder;

    public ServiceConnectionManager(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;
    }

    /**
     * Synchronized so concurrent first calls start only one thread; every later call returns the
     * same handler.
     */
    public synchronized Handler getHandler() {
        if (handler == null) {
            HandlerThread thread = new HandlerThread("AppUpdateService");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        return handler;
    }

    /**
     * Binds the service if it is not bound yet; false when the system refuses the binding.
     */
    public boolean bind() {
        if (binder != null)
            return true;
        try {
            // True only means the request was accepted; binder stays null until onServiceConnected
            // arrives.
            return context.bindService(intent, this, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            return false;
        }
    }

    public void unbind() {
        try {
            context.unbindService(this);
        } catch (IllegalArgumentException e) {
            // was not bound
        }
        // Cleared even when unbinding failed, so the next bind asks for a fresh connection.
        binder = null;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        binder = service;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        binder = null;
    }
}
