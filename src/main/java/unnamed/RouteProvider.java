/*
 * Keeps a binding to another app's media route provider service while started. updateState binds
 * or unbinds by the started flag, refreshBinding forces a fresh bind, and the ServiceConnection
 * callbacks store the service binder. bound records whether bindService succeeded, so bind and
 * unbind each act at most once per binding. connection is cleared on disconnect and on unbind,
 * while binder keeps the last binder received.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.ArrayList;

/**
 * A media route provider service of another app. While started it stays bound to the service;
 * connection is set once the service is connected.
 */
public final class RouteProvider implements ServiceConnection {
    public final Context context;
    public final ComponentName componentName;
    public final ArrayList pendingItems = new ArrayList();
    public boolean started;
    public boolean bound;
    public Object callback;
    public Object descriptor;
    public IBinder binder;
    public IBinder connection;

    public RouteProvider(Context context, ComponentName componentName) {
        this.context = context;
        this.componentName = componentName;
    }

    /** Binds while started, unbinds otherwise. */
    public void updateState() {
        if (started) {
            bind();
        } else {
            unbind();
        }
    }

    /**
     * Unbinds and binds again; when nothing was bound, only the bind happens.
     */
    public void refreshBinding() {
        unbind();
        bind();
    }

    /** Forgets the routes until the service sends its descriptor again. */
    public void refreshRoutes() {
        setDescriptor(null);
    }

    public void setDescriptor(Object descriptor) {
        this.descriptor = descriptor;
    }

    private void bind() {
        if (!bound) {
            Intent intent = new Intent("android.media.MediaRouteProviderService").setComponent(componentName);
            // bound takes bindService's return value, so after a failed bind it stays false and a
            // later updateState tries again.
            bound = context.bindService(intent, this, Context.BIND_AUTO_CREATE);
        }
    }

    private void unbind() {
        if (bound) {
            // Cleared before unbindService, and connection is dropped here because Android sends
            // no disconnect callback after an explicit unbind.
            bound = false;
            connection = null;
            context.unbindService(this);
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        binder = service;
        connection = service;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        connection = null;
    }
}
