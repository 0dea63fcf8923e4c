/*
 * Reconciles a provider list with the provider services now installed. It queries the package
 * manager for MediaRoute2 and legacy MediaRouteProvider services, then creates or restarts a
 * provider for each legacy service found. Providers that are no longer found are stopped and
 * dropped. The four Object fields must hold the context, route service, package manager and
 * provider list, since discoverProviders casts them on entry. The provider list is shared state
 * that one pass reorders in place and shrinks. The route service is told of every added provider
 * and of every session detached from a removed one.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;

// androidx mediarouter's provider scan (RegisteredMediaRouteProviderWatcher.scanPackages) moved
// verbatim out of CameraSession2, where it shared the session's fields; nothing in the app calls it.
// Left out of the build.
class CameraSession2LibraryParts {
    public boolean samePackageOnly;
    public boolean scanEnabled;
    public Object connection;
    public Object device;
    public Object host;
    public Object providers;

    public void discoverProviders() {
        MediaRouterService svc = (MediaRouterService) this.device;
        Context ctx = (Context) this.connection;
        PackageManager pm = (PackageManager) this.host;
        // A non-null field of the wrong type throws ClassCastException here, even when scanEnabled
        // is false, because these casts come before that check.
        ArrayList<RouteProvider> list = (ArrayList<RouteProvider>) this.providers;

        // Discovery does nothing unless scanEnabled is set.
        if (!this.scanEnabled) return;

        // Collect MediaRoute2 provider services on API 30+
        java.util.ArrayList<ServiceInfo> svcInfos = new java.util.ArrayList<>();
        // MediaRoute2 services exist only from API 30. When samePackageOnly is set, only this
        // app's own services are kept.
        if (Build.VERSION.SDK_INT >= 30) {
            Intent serviceIntent = new Intent("android.media.MediaRoute2ProviderService");
            java.util.List<ResolveInfo> resolved = pm.queryIntentServices(serviceIntent, 0);
            for (ResolveInfo resolve : resolved) {
                ServiceInfo si = resolve.serviceInfo;
                if (this.samePackageOnly && !TextUtils.equals(ctx.getPackageName(), si.packageName)) {
                    continue;
                }
                svcInfos.add(si);
            }
        }

        Intent intent = new Intent("android.media.MediaRouteProviderService");
        // active marks a boundary: entries before it are providers kept by this pass, and entries
        // from it onward have not been matched yet.
        int active = 0;
        java.util.List<ResolveInfo> resolved = pm.queryIntentServices(intent, 0);
        next:
        for (ResolveInfo resolve : resolved) {
            android.content.pm.ServiceInfo si = resolve.serviceInfo;
            if (si == null) continue;
            // Legacy services that also appear as MediaRoute2 services are skipped, but only while
            // Logger3 exists and is enabled.
            if ((Logger3.instance == null ? false : Logger3.getInstance().isEnabled()) && !svcInfos.isEmpty()) {
                for (ServiceInfo old : svcInfos) {
                    if (si.packageName.equals(old.packageName) && si.name.equals(old.name)) {
                        // The labelled continue moves on to the next resolve entry, not just the
                        // next remembered MediaRoute2 service.
                        continue next;
                    }
                }
            }

            // list is reordered so that its first active entries are the providers found in this
            // pass. Then [A,B,C] with services C, D becomes [C,D,B,A] with active 2, and B and A
            // are then removed.
            String pkg = si.packageName;
            String cls = si.name;
            int idx = -1;
            int count = list.size();
            // Providers are matched by exact package and class name, and the first match wins.
            for (int i = 0; i < count; i++) {
                ComponentName comp = list.get(i).componentName;
                if (comp.getPackageName().equals(pkg) && comp.getClassName().equals(cls)) {
                    idx = i;
                    break;
                }
            }
            if (idx < 0) {
                RouteProvider rp = new RouteProvider(ctx, new ComponentName(si.packageName, si.name));
                rp.callback = new PresenterAction(this, rp);
                // The started flag ensures updateState runs only on a real stop-to-start change.
                if (!rp.started) {
                    rp.started = true;
                    rp.updateState();
                }
                // The new provider is inserted at active, so it joins the kept region, and active
                // then grows past it.
                list.add(active, rp);
                svc.addRoute(rp, false);
                active++;
                continue;
            }
            // idx < active means this component was already matched in this pass, so a duplicate
            // resolve entry is ignored.
            if (idx >= active) {
                RouteProvider rp = list.get(idx);
                if (!rp.started) {
                    rp.started = true;
                    rp.updateState();
                }
                // A rebind is attempted only for a started provider with no connection that still
                // has a binder or pending items.
                if (rp.connection == null && rp.started && (rp.binder != null || !rp.pendingItems.isEmpty())) {
                    rp.refreshBinding();
                    rp.refreshRoutes();
                }
                // The displaced entry moves to idx, which is at or beyond active, so a later
                // resolve entry can still match it.
                Collections.swap(list, idx, active);
                active++;
            }
        }

        // Stale providers are removed from the end backwards so the indexes still to visit stay
        // valid. Each one's session is detached and announced before the provider is stopped.
        if (active < list.size()) {
            for (int i = list.size() - 1; i >= active; i--) {
                RouteProvider p = list.get(i);
                RouteSession r = svc.findSession(p);
                if (r != null) {
                    Logger3.flush();
                    p.descriptor = null;
                    p.setDescriptor(null);
                    svc.detachSession(r, null);
                    // The session is posted with event 514 while it is still in the sessions
                    // collection, and only removed afterwards.
                    svc.handler.postEvent(514, r);
                    svc.sessions.remove(r);
                }
                list.remove(p);
                // The callback is cleared before the provider is stopped, so the stop no longer
                // reaches the PresenterAction built for it.
                p.callback = null;
                if (p.started) {
                    p.started = false;
                    p.updateState();
                }
            }
        }
    }
}
