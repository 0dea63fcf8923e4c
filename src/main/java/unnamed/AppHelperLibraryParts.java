/*
 * AppHelper pairs a type byte fixed at construction with one untyped delegate whose class the
 * chosen constructor or setter decides. Each method casts delegate to the object its role needs: a
 * menu holder, media router state, a crash report controller, a binder proxy, a category or
 * product list, a Bundle, an analytics receiver or connector, or a Galois-field decoder holder.
 * Nothing ties a method to a type, so a method used on an instance built for another role fails
 * with ClassCastException. The static sSharedLock is created once and shared by every type-1
 * instance.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.support.v4.media.MediaMetadataCompat;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import com.google.android.gms.maps.model.MarkerOptions;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;
import org.json.JSONException;
import org.json.JSONObject;

// Library pieces (protobuf-lite, media, Cast/maps/Crashlytics/billing internals, zxing, coroutines) moved
// verbatim out of AppHelper; nothing in the app calls them. Left out of the build.
class AppHelperLibraryParts {
    /**
     * Only the first constructor and get branch on type. Every other method assumes delegate
     * already holds the object it casts to.
     */
    static class AppHelper implements MenuPresenterCallback, WindowInsetsListener, BreadcrumbSource, ByteCountListener, AnalyticsEventListener, BaseFactory, Supplier2, IdentifierSource {
    public final byte type;
    /**
     * Untyped. It is set by a constructor or replaced by setEventReceiver, addCategories or
     * setProductList.
     */
    public Object delegate;

    /**
     * Built once at class load and placed second in the factory array of every type-1 helper, so
     * all of them share it.
     */
    public static final MessageInfoFactory sSharedLock = new MessageInfoFactory((byte) 1);
    /**
     * Type picks the initial delegate: 1 a holder of two factories, 3 a counter at 0, 11 a holder
     * of the GaloisField instance, 23 an empty Bundle, and any other an empty
     * CopyOnWriteArrayList.
     */
    public AppHelper(byte type) {
        this.type = type;
        switch (type) {
            case 1:
                {
                    // Each type-1 helper gets its own two-element array, but both elements are
                    // shared instances.
                    SchemaInfoFactory[] factories = {GeneratedInfoFactory.instance, sSharedLock};
                    TypedHolder2 holder = new TypedHolder2(factories, (byte) 21);
                    this.delegate = holder;
                    return;
                }
            case 3:
                this.delegate = new AtomicInteger(0);
                return;
            case 11:
                {
                    GaloisField field = GaloisField.QR_CODE_FIELD_256;
                    this.delegate = new TypedHolder2(field, (byte) 8);
                    return;
                }
            case 23:
                // Through this constructor, type 23 starts with an empty Bundle ready for
                // putStringValue.
                this.delegate = new Bundle();
                return;
            default:
                // Every type without a case here, such as 0 or 2, starts with an empty thread-safe
                // list.
                this.delegate = new CopyOnWriteArrayList<>();
                return;
        }
    }

    /**
     * delegate stays null and flag is not read. setProductList or another setter must fill it
     * before use.
     */
    public AppHelper(byte type, boolean flag) {
        this.type = type;
    }

    /**
     * Type 23 matches the Bundle branch above, so putStringValue writes into this new Bundle.
     */
    public AppHelper(MediaMetadataCompat compat) {
        this.type = 23;
        // The copy constructor gives a new Bundle, so later puts do not touch the compat's own
        // Bundle. The values themselves are shared, not cloned.
        Bundle bundle = new Bundle(compat.getBundle());
        this.delegate = bundle;
        BundleSupport.prepare(bundle);
    }

    @Override
    public void onCloseMenu(FlagType t, boolean state) {
        // A submenu closes its whole root menu before the callback hears of it.
        if (t instanceof SubMenuHolder) {
            ((SubMenuHolder) t).parentMenu.getRootMenu().close(false);
        }

        // The delegate's field o holds the callback. With none set, the close goes no further.
        MenuPresenterCallback callback = ((androidx.appcompat.widget.b)this.delegate).o;
        if (callback != null) {
            callback.onCloseMenu(t, state);
        }

    }

    @Override
    public boolean onOpenSubMenu(FlagType t) {
        androidx.appcompat.widget.b holder = (androidx.appcompat.widget.b)delegate;
        // When t equals holder.m, nothing is recorded and false is returned.
        if (t == holder.m) {
            return false;
        }

        // The submenu's item id goes into holder.G before the callback is asked, so it is recorded
        // even when no callback is set. A non-submenu argument fails this cast.
        holder.G = ((SubMenuHolder) t).item.itemId;
        MenuPresenterCallback callback = holder.o;
        if (callback != null) {
            return callback.onOpenSubMenu(t);
        }
        return false;
    }

    public void dispatchSessionEvent(GroupRouteController controller, RouteDescriptor descriptor, Collection collection) {
        MediaRouterState holder = (MediaRouterState) delegate;
        // Pending-controller events build a new dynamic route and start a transfer to it.
        // Selected-controller events only refresh the selected route. Other controllers are
        // ignored.
        if (controller == holder.pendingController && descriptor != null) {
            RouteProvider provider = holder.pendingRoute.provider;
            String descriptorId = descriptor.getId();
            // The route id is assigned from the provider and the descriptor's id. The new route
            // then takes its state from the descriptor before any transfer.
            String routeId = holder.assignRouteId(provider, descriptorId);
            MediaRouteGroup t = new DynamicMediaRoute(provider, descriptorId, routeId);
            t.applyDescriptor(descriptor);
            if (holder.selectedRoute != t) {
                // The old pending controller and route are read before the old request is cleared,
                // so the new request can carry them.
                GroupRouteController previousController = holder.pendingController;
                MediaRouteGroup previousRoute = holder.pendingRoute;
                RouteTransferRequest request = holder.transferRequest;
                if (request != null) {
                    RouteController requestController = request.controller;
                    // A transfer still running is cancelled, and its controller unselected and
                    // released, before being replaced. A finished or cancelled one is just
                    // dropped.
                    if (!(request.finished || request.cancelled)) {
                        request.cancelled = true;
                        if (requestController != null) {
                            requestController.unselect(0);
                            requestController.release();
                        }

                    }

                    holder.transferRequest = null;
                }
                // The new request receives the member collection as given and is started at once.
                holder.transferRequest = new RouteTransferRequest(holder, t, previousController, 3, true, previousRoute, collection);
                holder.transferRequest.start();
                // Cleared after the transfer starts, so another event from this controller no
                // longer takes this branch.
                holder.pendingRoute = null;
                holder.pendingController = null;
            }
        } else if (controller == holder.selectedController) {
            // With a null descriptor the route is left as is, but member changes still apply.
            if (descriptor != null) {
                holder.updateRoute(holder.selectedRoute, descriptor);
            }
            // A selected route that is not dynamic gets no member update.
            DynamicMediaRoute route = holder.selectedRoute.asDynamicRoute();
            if (route != null) {
                route.updateMembers(collection);
            }
        }
    }

    public void handleUncaughtException(SettingsProvider settingsProvider, Thread thread, Throwable throwable) {
        CrashReportController controller = (CrashReportController) delegate;
        // Locking on the controller handles concurrent uncaught exceptions one at a time.
        synchronized (controller) {
            String msg = "Handling uncaught exception \"" + throwable + "\" from thread " + thread.getName();
            if (Log.isLoggable("FirebaseCrashlytics", 3)) {
                Log.d("FirebaseCrashlytics", msg, null);
            }
            ThreadChecks.checkThread();
            // The crash time is taken here, before the task is queued, so it reflects when
            // handling began rather than when the worker runs.
            long currentTime = System.currentTimeMillis();
            // The task runs on the controller's common worker while this thread holds the lock and
            // waits for it.
            ResultFuture task = ((TaskWorker) controller.workers.common).submit(new UncaughtExceptionTask(controller, currentTime, throwable, thread, settingsProvider));
            try {
                // Blocks until the task ends. A timeout or any other failure is only logged and
                // not rethrown.
                TaskAwaiter.await(task);
            } catch (TimeoutException e) {
                Log.e("FirebaseCrashlytics", "Cannot send reports. Timed out while fetching settings.", null);
            } catch (Exception e) {
                Log.e("FirebaseCrashlytics", "Error handling uncaught exception", e);
            }
        }
    }

    public AppHelper(TextView view) {
        this.type = 14;
        // Type 14 is set only here, and its delegate wraps the given view.
        TextViewEmojiSupport emojiSupport = new TextViewEmojiSupport(view);
        this.delegate = emojiSupport;
    }

    public void transactRequest(CameraUpdateWrapper request) {
        try {
            if (false) {
                throw (RemoteException) null;
            }
            // Oneway transaction 4 carries the update's wrapper, and no reply is read. Remote
            // failures go to RemoteErrors.handle.
            RemoteProxy remote = (MapDelegateProxy) this.delegate;
            ObjectWrapper wrapper = request.wrapper;
            Parcel parcel = remote.obtainParcel();
            ParcelWriter.writeInterface(parcel, wrapper);
            remote.transactOneway(parcel, 4);
        } catch (RemoteException e) {
            RemoteErrors.handle(e);
        }
    }


    /**
     * With no categories added, delegate is null and the shared EMPTY filter is returned.
     */
    public ControlFilter buildControlOptions() {
        if (delegate == null) {
            return ControlFilter.EMPTY;
        }
        Bundle bundle = new Bundle();
        // The same list object goes into the Bundle and to the constructor; neither is copied
        // here.
        bundle.putStringArrayList("controlCategories", (ArrayList) delegate);
        return new ControlFilter(bundle, (ArrayList) delegate);
    }


    /**
     * Duplicates are skipped. A null entry is reported and stops the loop, keeping entries before
     * it: ["a", null, "b"] adds only "a".
     */
    public void addCategories(ArrayList categoryNames) {
        if (categoryNames.isEmpty()) {
            return;
        }
        int size = categoryNames.size();
        for (int i = 0; i < size; i++) {
            String text = (String) categoryNames.get(i);
            if (text == null) {
                Errors.raise("category must not be null");
                return;
            }
            // The list is created only when the first non-null name arrives. So an input that
            // starts with null leaves delegate null, and buildControlOptions then returns EMPTY.
            ArrayList categories = (ArrayList) delegate;
            if (categories == null) {
                categories = new ArrayList();
                this.delegate = categories;
            }
            // contains scans the whole list, so adding n names costs on the order of n squared
            // comparisons.
            if (!categories.contains(text)) {
                ((ArrayList) this.delegate).add(text);
            }
        }
    }

    public void sendMarkerOptions(MarkerOptions markerOptions) {
        try {
            RemoteProxy remote = (MapDelegateProxy) delegate;
            Parcel parcel = remote.obtainParcel();
            ParcelWriter.writeParcelable(parcel, markerOptions);
            // Transaction 11 answers with a binder, and the reply is recycled before returning.
            Parcel reply = remote.transactWithReply(parcel, 11);
            IBinder binder = reply.readStrongBinder();
            MarkerDelegate markerDelegate = null;
            if (binder != null) {
                IInterface iInterface = binder.queryLocalInterface("com.google.android.gms.maps.model.internal.IMarkerDelegate");
                if (iInterface instanceof MarkerDelegate) {
                    markerDelegate = (MarkerDelegate) iInterface;
                } else {
                    markerDelegate = null;
                }
            }
            reply.recycle();
        } catch (RemoteException e) {
            RemoteErrors.handle(e);
        }
    }

    public AppHelper(MapDelegateProxy delegate) {
        this.type = 18;
        new HashMap();
        new HashMap();
        Checks.requireNonNull(delegate);
        this.delegate = delegate;
    }

    @Override
    public Object get() {
        byte currentType = this.type;
        switch(currentType) {
            // Type 15 reads the package name from the supplied Context. Every other type builds a
            // new SessionsConfigMetadata on each call.
            case 15:
                Supplier2 supplier = (Supplier2)this.delegate;
                // The supplier must yield a Context; any other object fails this cast.
                String string = ((Context)supplier.get()).getPackageName();
                Object packageName = string;
                // A null package name is reported, and null is still returned.
                if (string == null) {
                    ErrorLogger.report("Cannot return null from a non-@Nullable @Provides method");
                    packageName = null;
                }

                return packageName;
            default:
            Context context = (Context)((ContextHolder)this.delegate).context;
            return new SessionsConfigMetadata(context);
        }
    }

    public void flushQueue() {
        QueueHolder holder = (QueueHolder) this.delegate;
        // delegate must be a QueueHolder, and the flush goes to its queue.
        holder.queue.flush();
    }

    @Override
    public void onEvent(String eventType, Bundle bundle) {
        // With no receiver set, events are dropped. For event "e" with {"n": 1} the breadcrumb is
        // $A$:{"name":"e","parameters":{"n":1}}.
        AnalyticsEventReceiver receiver = (AnalyticsEventReceiver) this.delegate;
        if (receiver != null) {
            try {
                String eventJson = buildEventJson(eventType, bundle);
                String breadcrumb = "$A$:" + eventJson;
                CrashReporter reporter = receiver.reporter;
                // getClass on a null reporter throws NullPointerException, which the JSONException
                // catch does not handle.
                reporter.getClass();
                // Milliseconds since the reporter started, not wall-clock time. The task is
                // queued, not awaited.
                long elapsed = System.currentTimeMillis() - reporter.startTime;
                ((TaskWorker) reporter.workers.common).submit(new BreadcrumbTask(reporter, elapsed, breadcrumb));
            } catch (JSONException e) {
                // A serialization failure drops the event with a warning.
                Log.w("FirebaseCrashlytics", "Unable to serialize Firebase Analytics event to breadcrumb.", null);
            }
        }
    }

    public void putStringValue(String name, String value) {
        TimestampMap ref = MediaMetadataCompat.n;
        // Keys present in MediaMetadataCompat.n must map to 1, or the put is reported and skipped.
        // Keys absent from it are stored unchecked.
        if (ref.containsKey(name)) {
            int typeint = ((Integer)ref.get(name)).intValue();
            String format;
            // A key mapped to any value other than 1 builds a message from its name. For example,
            // key "title" gives "The title key cannot be used to put a String".
            if (typeint != 1) {
                format = TextUtil.concat("The ", name, " key cannot be used to put a String");
                Errors.raise(format);
                return;
            }
        }
        Bundle bundle = (Bundle)delegate;
        // A null value is stored as a null mapping under the key.
        bundle.putCharSequence(name, value);
    }

    public static String buildEventJson(String eventType, Bundle bundle) throws JSONException {
        JSONObject eventDataJson = new JSONObject();
        JSONObject paramsJson = new JSONObject();
        // A null parameter value removes its key, because JSONObject.put with null removes the
        // mapping. {"a": null, "n": 1} yields parameters {"n":1}, and a null bundle throws
        // NullPointerException at keySet.
        for (String key : bundle.keySet()) {
            // Values go in unchanged; JSONObject.put throws JSONException for NaN or infinite
            // numbers.
            paramsJson.put(key, bundle.get(key));
        }
        eventDataJson.put("name", eventType);
        eventDataJson.put("parameters", paramsJson);
        // An empty bundle still gives "parameters":{} in the output.
        return (eventDataJson.toString());
    }

    // Logs the event only when neither origin, event name nor any of its parameters is filtered out.
    @Override
    public void logCrashEvent(Bundle bundle) {
        AnalyticsConnector connector = (AnalyticsConnector) delegate;
        // getClass makes a null connector throw NullPointerException before any filtering.
        connector.getClass();
        // If origin "clx" or event "_ae" is blocked, everything is skipped: nothing is logged and
        // the bundle gets no _r.
        if (!EventFilters.blockedOrigins.contains("clx") && !EventFilters.blockedEvents.contains("_ae")) {
            IndexedList blockedParams = EventFilters.blockedParams;
            int paramsCount = blockedParams.size;
            int i = 0;
            boolean containsKey;
            // An empty blocked-parameter list logs at once. Any blocked parameter in the bundle
            // drops the event.
            do {
                if (i >= paramsCount) {
                    // Marks the caller's own bundle with _r = 1 before logging.
                    bundle.putLong("_r", 1L);
                    connector.analytics.logEvent("clx", "_ae", bundle);
                    return;
                }
                // With blocked parameters ["x"] and bundle {"x": 1}, index 0 matches, the loop
                // ends and the method returns without logging.
                containsKey = bundle.containsKey((String) blockedParams.get(i));
                i++;
            } while (!containsKey);
        }
    }

    @Override
    public String getIdentifier() {
        // Reads through two casts, delegate as IdentityHolder and its source as IdentitySource;
        // either mismatch throws ClassCastException.
        return ((IdentitySource)((IdentityHolder) this.delegate).source).getIdentifier();
    }

    @Override
    public void setEventReceiver(AnalyticsEventReceiver receiver) {
        // Replaces any earlier receiver. Passing null turns breadcrumbs off, since onEvent skips a
        // null receiver.
        this.delegate = receiver;
        if (Log.isLoggable("FirebaseCrashlytics", 3)) {
            Log.d("FirebaseCrashlytics", "Registered Firebase Analytics event receiver for breadcrumbs", null);
        }
    }

    @Override
    public Object collect(SuspendAction action, CleanableReference reference) {
        // The action is wrapped in a CollectorAdapter of kind 0 before it reaches the delegate's
        // collect.
        Object suspendable = ((CallbackWrapper2) delegate).collect(new CollectorAdapter(action, (byte) 0), reference);
        // The suspend marker must pass through unchanged so the caller suspends. Any finished
        // result becomes Unit.
        if (suspendable == CoroutineSuspendMarker.COROUTINE_SUSPENDED) return suspendable;
        // Any other result, even null, is replaced by the shared UnitResult.instance.
        return UnitResult.instance;
    }

    @Override
    public InsetsSnapshot onApplyInsets(View view, InsetsSnapshot insets) {
        InsetsConsumer consumer = (InsetsConsumer) this.delegate;
        consumer.startInset = insets.getStart();
        consumer.topInset = insets.getTop();
        consumer.endInset = insets.getEnd();
        // The bottom inset is not copied, and insets are returned as received.
        consumer.applyInsets();
        return insets;
    }

    // Mode 0 corrects every codeword; otherwise only every second one, starting at index mode - 1.
    public void correctErrors(byte[] codewords, int start, int dataCount, int ecCount, int mode) throws ChecksumFailure {
        // Example: dataCount 4, ecCount 4 and mode 1 give total 8, values of length 4 taken from
        // indices 0, 2, 4 and 6, and 2 correction codewords passed to the decoder.
        int total = dataCount + ecCount;
        int divisor;
        if (mode == 0) {
            divisor = 1;
        } else {
            divisor = 2;
        }
        // Mode 2 with total 6 makes values of length 3, filled from indices 1, 3 and 5.
        int[] values = new int[total / divisor];
        int j = 0;
        for (int i = 0; i < total; i++) {
            if (mode == 0 || i % 2 == mode - 1) {
                // & 0xff turns the signed byte into 0..255.
                values[i / divisor] = codewords[i + start] & 0xff;
            }
        }
        try {
            ((TypedHolder2) delegate).decode(values, ecCount / divisor);
        } catch (CorrectionException e) {
            // Decoding fails before any write-back, so codewords stay unchanged on failure.
            throw ChecksumFailure.create();
        }
        // Only data codewords are written back; correction codewords are not.
        for (; j < dataCount; j++) {
            // With mode 2 and dataCount 4, only j = 1 and 3 are written back, from values[0] and
            // values[1].
            if (mode == 0 || j % 2 == mode - 1) {
                codewords[j + start] = (byte) values[j / divisor];
            }
        }
    }

    /**
     * An empty list, or one mixing product types, is reported and leaves delegate unchanged.
     */
    public void setProductList(ArrayList list) {
        if (list.isEmpty()) {
            Errors.raise("Product list cannot be empty.");
            return;
        }

        HashSet set = new HashSet();
        for (int i = 0; i < list.size(); i++) {
            ProductEntry t = (ProductEntry) list.get(i);
            // play_pass_subs entries don't count as a type. subs plus play_pass_subs is accepted;
            // subs plus inapp is not.
            if (!"play_pass_subs".equals(t.productType)) {
                // The HashSet collapses repeats, so three inapp entries give a one-element set.
                set.add(t.productType);
            }
        }

        // A list made only of play_pass_subs gives an empty set and is also accepted.
        if (set.size() <= 1) {
            // An accepted list replaces any earlier delegate.
            this.delegate = ProductList.copyOf(list);
            return;
        }
        // [inapp, subs] gives a two-element set and ends here.
        Errors.raise("All products should be of the same product type.");
    }
}
}
