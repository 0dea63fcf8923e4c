/*
 * Multipurpose adapter that holds one target object and implements many callback interfaces; most
 * methods cast target to the type they need and forward to it. The kind byte picks the branch in
 * the methods that switch on it (the byte-only constructor, resolve, accept and get); the rest
 * assume the adapter was built around the matching target type, so a mismatch fails with
 * ClassCastException. The session callbacks share a CastAnalyticsTracker target: each records the
 * session as currentSession, then ends, clears or starts the analytics session and sends an event
 * with a numeric code. The ProtoWriter and MessageWriter constructors link the writer back to this
 * adapter, so nested messages are written through it.
 */
package unnamed;

import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.TelemetryData;
import com.google.android.gms.wearable.internal.zzhk;
import com.google.android.gms.wearable.internal.zzin;
import com.google.android.material.behavior.SwipeDismissBehavior;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class ServiceAdapter
    implements ChildAccessor, ValueSupplier, ViewPositioner, BitmapListener, CallbackQueue,
        MenuCallback, ConnectionFailureCallback, SwipeCallback, CancelListener, SchemaInfoFactory,
        ResultSink, StateListener2, Provider2, ResultConsumer, ErrorReporter {
  /**
   * Not final and not checked. The byte-only constructor fills it only for kinds 14 and 20, and
   * every other method reads it with a cast.
   */
  public Object target;
  /**
   * Branch selector: 16 in resolve, 2 and 25 in get, and 12 and 19 in accept; all other values
   * take the default branch.
   */
  public final byte kind;

  public ServiceAdapter(byte kind) {
    this.kind = kind;
    // Only kind 14 (a ResultFuture) and kind 20 (an empty HashMap) get a ready-made target; any
    // other kind leaves target null until it is assigned.
    switch (kind) {
      case 14:
        this.target = new ResultFuture();
        break;
      case 20:
        {
          this.target = new HashMap();
        }
    }
  }

  public ServiceAdapter(Object target, byte kind) {
    this.kind = kind;
    this.target = target;
  }

  /**
   * Fixes kind 13 and sets the writer's adapter to this, so the writer and adapter point at each
   * other and logEvent can write nested messages back through this object.
   */
  public ServiceAdapter(ProtoWriter writer) {
    this.kind = 13;
    this.target = writer;
    writer.adapter = this;
  }

  /**
   * Kind 17 form of the back-linking constructor, for MessageWriter targets used by the
   * EncodingSchema overload of logEvent.
   */
  public ServiceAdapter(MessageWriter writer) {
    this.kind = 17;
    Charset charset = ProtoCharsets.charset;
    this.target = writer;
    writer.adapter = this;
  }

  /**
   * getChildViewAt, getChildCount and getAvailableHeight all read the same ChildViewHolder target.
   */
  @Override
  public View getChildViewAt(int index) {
    ChildViewHolder childHolder = (ChildViewHolder) this.target;
    return childHolder.getChildView(index);
  }

  /**
   * Gives the zzhk target to the stub passed in; the argument must be a WearableStub.
   */
  @Override
  public void onResult(Object wearableResult) {
    WearableStub stub = (WearableStub) wearableResult;
    stub.onWearableMessage((zzhk) this.target);
  }

  @Override
  public int getChildCount() {
    ChildViewHolder holder = (ChildViewHolder) this.target;
    return holder.getCount();
  }

  /**
   * Resume handler with three outcomes. It reuses the tracker's analytics session if
   * isSessionValid accepts the given id; otherwise it tries to restore one from SharedPreferences,
   * and failing that it creates a new one. In every case it ends by sending an event with event
   * type 10 and wasSuspended true under code 226.
   */
  @Override
  public void onNameChanged(SessionBase session, String name) {
    CastingSession castSession = (CastingSession) session;
    CastAnalyticsTracker.LOG.log("onSessionResuming with sessionId = %s", new Object[] {name});
    CastAnalyticsTracker manager = (CastAnalyticsTracker) this.target;
    manager.currentSession = castSession;
    SharedPreferences prefs = manager.preferences;
    if (manager.isSessionValid(name)) {
      CastAnalyticsTracker.LOG.log("Use the existing ApplicationAnalyticsSession if it is available and valid.");
      Checks.checkNotNull(manager.analyticsSession);
    } else {
      SessionContext context = manager.sessionContext;
      AnalyticsSession analyticsSession;
      // With no preferences nothing can be restored, and the restored session is null.
      if (prefs == null) {
        CastLogger sessionLog = AnalyticsSession.LOG;
        analyticsSession = null;
      } else {
        AnalyticsSession session2 = new AnalyticsSession(context);
        boolean exists = prefs.getBoolean("is_output_switcher_enabled", false);
        session2.outputSwitcherEnabled = exists;
        // Restoring goes on only while each required key exists, in this order: application_id,
        // receiver_metrics_id, analytics_session_id, event_sequence_number and
        // receiver_session_id. The first missing key makes the result null. The output switcher
        // flag above is read whether or not restoring succeeds.
        if (prefs.contains("application_id")) {
          session2.applicationId = prefs.getString("application_id", "");
          if (prefs.contains("receiver_metrics_id")) {
            session2.receiverMetricsId = prefs.getString("receiver_metrics_id", "");
            if (prefs.contains("analytics_session_id")) {
              session2.analyticsSessionId = prefs.getLong("analytics_session_id", 0L);
              if (prefs.contains("event_sequence_number")) {
                session2.eventSequenceNumber = prefs.getInt("event_sequence_number", 0);
                if (prefs.contains("receiver_session_id")) {
                  session2.receiverSessionId = prefs.getString("receiver_session_id", "");
                  // The remaining fields are optional: a missing key falls back to an empty string
                  // or 0.
                  int val = prefs.getInt("device_capabilities", 0);
                  session2.deviceCapabilities = val;
                  session2.deviceModelName = prefs.getString("device_model_name", "");
                  session2.manufacturer = prefs.getString("manufacturer", "");
                  session2.productName = prefs.getString("product_name", "");
                  session2.buildType = prefs.getString("build_type", "");
                  session2.castBuildVersion = prefs.getString("cast_build_version", "");
                  session2.systemBuildNumber = prefs.getString("system_build_number", "");
                  session2.deviceCategory = prefs.getInt("device_category", 0);
                  session2.analyticsSessionStartType =
                      prefs.getInt("analytics_session_start_type", 0);
                  analyticsSession = session2;
                } else {
                  analyticsSession = null;
                }
              } else {
                analyticsSession = null;
              }
            } else {
              analyticsSession = null;
            }
          } else {
            analyticsSession = null;
          }
        } else {
          analyticsSession = null;
        }
      }
      // The restored value, possibly null, replaces the tracker's session before the second
      // validity check.
      manager.analyticsSession = analyticsSession;
      if (manager.isSessionValid(name)) {
        CastAnalyticsTracker.LOG.log("Use the restored ApplicationAnalyticsSession if it is valid.");
        Checks.checkNotNull(manager.analyticsSession);
        // New ids continue after the restored one: a restored analyticsSessionId of 41 sets
        // sessionCounter to 42.
        AnalyticsSession.sessionCounter = manager.analyticsSession.analyticsSessionId + 1;
      } else {
        // Builds a new session. It bumps the shared counter, copies the output switcher option
        // from the current session (false if there is none), takes the application id from the
        // CastingContext singleton, and uses the given id as receiverSessionId.
        CastAnalyticsTracker.LOG.log("The restored ApplicationAnalyticsSession is not valid, create a new one.");
        manager.analyticsSession = new AnalyticsSession(context);
        AnalyticsSession.sessionCounter += 1;
        manager.analyticsSession.outputSwitcherEnabled =
            manager.currentSession != null
                && manager.currentSession.options.isOutputSwitcherEnabled();
        Checks.checkNotNull(manager.analyticsSession);
        CastLogger contextLog = CastingContext.LOG;
        // checkMainThread guards each read of the CastingContext singleton.
        Checks.checkMainThread("Must be called from the main thread.");
        CastingContext castContext = CastingContext.instance;
        Checks.checkNotNull(castContext);
        Checks.checkMainThread("Must be called from the main thread.");
        manager.analyticsSession.applicationId = castContext.castOptions.applicationId;
        Checks.checkNotNull(manager.analyticsSession);
        manager.analyticsSession.receiverSessionId = name;
      }
    }
    Checks.checkNotNull(manager.analyticsSession);
    EventBuilderFactory factory = manager.eventBuilder;
    AnalyticsSession analyticsSession = manager.analyticsSession;
    EventSender eventSender = manager.eventSender;
    // Two payloads are built from the same metadata. The first, with event type 10, becomes the
    // event data. The second, with wasSuspended true, is set on the event after markReady.
    // ensureMutable comes before each write to a builder's instance.
    EventBuilder builder = factory.createBuilder(analyticsSession);
    PayloadBuilder builder2 = EventPayload.newBuilder(builder.getMetadata());
    builder2.ensureMutable();
    ((EventPayload) builder2.instance).setEventType(10);
    builder.setEventData((EventPayload) builder2.build());
    builder2 = EventPayload.newBuilder(builder.getMetadata());
    builder2.ensureMutable();
    ((EventPayload) builder2.instance).setWasSuspended(true);
    builder.markReady();
    ((CastEvent) builder.event).setEventPayload((EventPayload) builder2.build());
    eventSender.send((CastEvent) builder.build(), 226);
  }

  /**
   * Kind 16 reaches a ContextHolder inside another ServiceAdapter's target and returns a new
   * AppUpdateRegistry. Any other kind returns the context of the ContextHolder target itself.
   */
  @Override
  public Object resolve() {
    switch (this.kind) {
      case 16:
        Context context = ((ContextHolder) ((ServiceAdapter) this.target).target).context;
        // The results below are not kept; only the calls themselves remain.
        ("UID: [" + android.os.Process.myUid() + "]  PID: [" + android.os.Process.myPid() + "] ")
            .concat("AppUpdateListenerRegistry");
        new IntentFilter("com.google.android.play.core.install.ACTION_INSTALL_STATUS");
        AppUpdateRegistry registry = new AppUpdateRegistry();
        new HashSet<>();
        context.getApplicationContext();
        return registry;
      default:
        return ((ContextHolder) this.target).context;
    }
  }

  /**
   * Bottom edge pushed down by both the insets bottom and the layout bottomMargin: bottom 200,
   * inset 8 and margin 4 give 212.
   */
  @Override
  public int getBottomWithMargin(View child) {
    ButtonLayoutParams lp = (ButtonLayoutParams) child.getLayoutParams();
    int bottom = child.getBottom();
    ButtonLayoutParams lpm = (ButtonLayoutParams) child.getLayoutParams();
    int bottomMargin = lpm.insets.bottom;
    return bottom + bottomMargin + lp.bottomMargin;
  }

  /**
   * While the toolbar's overflow menu is showing, it reports panel 108 as closed. Otherwise it
   * asks the window callback to prepare panel 0 and reports panel 108 opened only if the callback
   * agrees.
   */
  @Override
  public void onMenuModeChange(PanelMenu menuBuilder) {
    ToolbarHolder holder = (ToolbarHolder) this.target;
    boolean isOverflowShowing = holder.toolbar.delegate.isOverflowMenuShowing();
    Window.Callback callback = holder.callback;
    if (isOverflowShowing) {
      callback.onPanelClosed(108, menuBuilder);
    } else if (callback.onPreparePanel(0, null, menuBuilder)) {
      callback.onMenuOpened(108, menuBuilder);
    }
  }

  @Override
  public void onReset() {}

  /**
   * Returning false leaves item handling to others.
   */
  @Override
  public boolean onMenuItemSelected(PanelMenu menu, MenuItem item) {
    return false;
  }

  /**
   * Makes one binder call chosen by kind and settles the ResultListener passed as consumer. Any
   * Throwable, checked ones included, is rethrown unchecked through sneakyThrow.
   */
  @Override
  public void accept(Object client, Object consumer) {
    try {
      ResultListener resultListener = (ResultListener) consumer;
      switch (this.kind) {
        case 12:
          {
            // Kind 12 writes the interface token, a presence marker (0 for null, 1 otherwise) and
            // the TelemetryData target if present. It then transacts code 1 with no reply parcel
            // and flag 1, which is IBinder.FLAG_ONEWAY. The listener completes with null once
            // transact returns.
            BinderBase binder = (BinderProxy) ((ConnectionClient) client).getService();
            TelemetryData telemetry = (TelemetryData) this.target;
            Parcel data = Parcel.obtain();
            data.writeInterfaceToken(binder.descriptor);
            int flags = ParcelConstants.FLAGS;
            if (telemetry == null) {
              data.writeInt(0);
            } else {
              data.writeInt(1);
              telemetry.writeToParcel(data, 0);
            }

            try {
              binder.remote.transact(1, data, null, 1);
            } finally {
              // Recycling in finally returns the parcel to the pool even when transact throws, and
              // then the listener is not completed.
              data.recycle();
            }

            resultListener.complete(null);
            return;
          }
        case 19:
          {
            // Kind 19 unregisters the WearableStub target. The map entry is removed while holding
            // the map's lock, so registration changes made under that same lock cannot interleave
            // with this removal.
            WearableClientImpl clientImpl = (WearableClientImpl) client;
            ResultHolder resultHolder = new ResultHolder(resultListener, (byte) 1);
            WearableStub listener = (WearableStub) this.target;
            HashMap listeners = (HashMap) clientImpl.client.listenerMap;
            synchronized (listeners) {
              ListenerWrapper wrapper = (ListenerWrapper) listeners.remove(listener);
              // Unknown listener: no binder call is made, and the result holder gets status 4002.
              if (wrapper == null) {
                if (Log.isLoggable("WearableClient", 2)) {
                  String message = "remove Listener unknown: ".concat(String.valueOf(listener));
                  Log.v("WearableClient", message);
                }

                Status unknownStatus = new Status(4002, null, null, null);
                resultHolder.setResult(unknownStatus);
              } else {
                // Known listener: the wrapper is released first. Transaction 17 then carries a
                // callback binder that holds the map and result holder, a presence marker 1, and a
                // zzin built from the wrapper.
                wrapper.release();
                if (Log.isLoggable("WearableClient", 2)) {
                  String message = "service.removeListener: ".concat(String.valueOf(listener));
                  Log.v("WearableClient", message);
                }

                BinderBase wearableBinder = (WearableBinderProxy) clientImpl.getService();
                RemoveListenerCallback callback =
                    new RemoveListenerCallback(listeners, (AppContext) listener, resultHolder, (byte) 0);
                zzin request = new zzin(wrapper);
                Parcel parcel = wearableBinder.obtainParcel();
                int flags = ListenerConstants.FLAGS;
                parcel.writeStrongBinder(callback);
                parcel.writeInt(1);
                request.writeToParcel(parcel, 0);
                wearableBinder.transactAndRecycle(parcel, 17);
              }
            }
            return;
          }
        default:
          {
            // Other kinds serialise the PayloadSource target to bytes and send them with a
            // ResultCallbackAdapter around the listener as transactOneway code 31. The listener is
            // left for that callback to settle.
            ServiceHolder holder = (ServiceHolderImpl) client;
            int flags = ChannelConstants.FLAGS;
            ResultCallbackAdapter wrapper = new ResultCallbackAdapter(resultListener);
            BinderBase channelBinder = (ChannelServiceProxy) holder.getService();
            PayloadSource payload = (PayloadSource) this.target;
            byte[] bytes = payload.toBytes();
            Parcel parcel = channelBinder.obtainParcel();
            ParcelWriter.writeStrongInterface(parcel, wrapper);
            parcel.writeByteArray(bytes);
            channelBinder.transactOneway(parcel, 31);
            return;
          }
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Asks the first two factories of the array target in order, and the first that supports cls
   * supplies the info. If neither does, it calls Errors.fail with the class name and returns null
   * if that call returns. The array must hold at least two entries.
   */
  @Override
  public SchemaInfo messageInfoFor(Class cls) {
    int i = 0;
    while (true) {
      if (i < 2) {
        SchemaInfoFactory factories[] =
            (SchemaInfoFactory[]) this.target;
        SchemaInfoFactory factory = factories[i];
        if (factory.isSupported(cls)) {
          return factory.messageInfoFor(cls);
        }
        i++;
      } else {
        StringBuilder message = new StringBuilder();
        String countStr = "No factory is available for message type: ";
        message.append(countStr);
        String className = cls.getName();
        message.append(className);
        Errors.fail(message.toString());
        return null;
      }
    }
  }

  /**
   * True when either of the first two factories supports cls, checked in the same order as
   * messageInfoFor.
   */
  @Override
  public boolean isSupported(Class cls) {
    for (int i = 0; i < 2; i++) {
      SchemaInfoFactory[] factories = (SchemaInfoFactory[]) this.target;
      SchemaInfoFactory curFactory = factories[i];
      boolean isSupp = curFactory.isSupported(cls);
      if (isSupp) {
        return true;
      }
    }

    return false;
  }

  @Override
  public void logEvent(String msg, int rcode, Throwable throwable, byte[] logRequest,
                       Map map) {
    ((EventLogger) this.target).log(msg, rcode, throwable, logRequest, map);
  }

  @Override
  public void onConnectionFailed(ConnectionResult connectionResult) {
    ((ConnectionFailedListener) this.target).onConnectionFailed(connectionResult);
  }

  /**
   * If the behavior allows it, the child moves one full width sideways, becomes fully transparent
   * and the listener is notified, and the method returns true. The offset is negative (leftward)
   * for swipeDirection 0 in RTL or 1 in LTR, and positive otherwise. For example, width 300, LTR
   * and direction 1 give -300. A child that cannot be swiped is left untouched, and the method
   * returns false.
   */
  @Override
  public boolean onSwipeDismiss(View child) {
    SwipeDismissBehavior behavior = (SwipeDismissBehavior) this.target;
    boolean swipeable = behavior.canSwipeDismissView(child);
    if (swipeable) {
      int childWidth = child.getWidth();
      int layoutDir = child.getLayoutDirection();
      boolean isRtl = layoutDir == 1;
      int swipeDir = behavior.swipeDirection;
      boolean isSettledLeft = swipeDir == 0;
      int flags = isSettledLeft && isRtl || swipeDir == 1 && !isRtl ? 1 : 0;
      if (flags != 0) {
        childWidth = -childWidth;
      }
      WeakHashMap states = ViewCompatHelper.viewStates;
      child.offsetLeftAndRight(childWidth);
      child.setAlpha(0.0F);
      DismissListener listener = behavior.listener;
      if (listener != null) {
        listener.onDismiss(child);
      }
      return true;
    }
    return false;
  }

  /**
   * Mirror of getBottomWithMargin: top 100, inset 8 and margin 4 give 88.
   */
  @Override
  public int getTopWithMargin(View child) {
    ButtonLayoutParams lp = (ButtonLayoutParams) child.getLayoutParams();
    int top = child.getTop();
    ButtonLayoutParams lpm = (ButtonLayoutParams) child.getLayoutParams();
    int topMargin = lpm.insets.top;
    return top - topMargin - lp.topMargin;
  }

  /**
   * Writes a nested message as a length-delimited protobuf field: a tag with wire type 2, then the
   * schema-computed size, then the body. The size must be known before the body because the length
   * comes first. The body is written back through this adapter, so inner fields reuse the same
   * ProtoWriter.
   */
  public void logEvent(int source, Object eventPayload, FieldSchema type) throws IOException {
    ProtoWriter stream = (ProtoWriter) this.target;
    ProtoMessage msg = (ProtoMessage) eventPayload;
    stream.writeTag(source, 2);
    int length = msg.getSerializedSize(type);
    stream.writeLength(length);
    type.write(msg, this);
  }

  /**
   * Resumed handler: after clearSession it sends an event carrying the given wasSuspended flag
   * under code 227, then stops and restarts the tracker's timer.
   */
  @Override
  public void onFlagChanged(SessionBase session, boolean wasSuspended) {
    CastingSession castSession = (CastingSession) session;
    CastAnalyticsTracker.LOG.log("onSessionResumed with wasSuspended = %b", new Object[] {Boolean.valueOf(wasSuspended)});
    CastAnalyticsTracker manager = (CastAnalyticsTracker) this.target;
    manager.currentSession = castSession;
    manager.clearSession();
    Checks.checkNotNull(manager.analyticsSession);
    EventBuilderFactory factory = manager.eventBuilder;
    AnalyticsSession analyticsSession = manager.analyticsSession;
    EventSender eventSender = manager.eventSender;
    EventBuilder eventBuilder = factory.createBuilder(analyticsSession);
    PayloadBuilder builder = EventPayload.newBuilder(eventBuilder.getMetadata());
    builder.ensureMutable();
    ((EventPayload) builder.instance).setWasSuspended(wasSuspended);
    eventBuilder.markReady();
    ((CastEvent) eventBuilder.event).setEventPayload((EventPayload) builder.build());
    eventSender.send((CastEvent) eventBuilder.build(), 227);
    manager.stopTimer();
    manager.startTimer();
  }

  /**
   * Records the session and leaves the error code to endSession. onLevelChanged and the int
   * overload of onNameChanged do exactly the same.
   */
  @Override
  public void onIndexChanged(SessionBase session, int error) {
    CastingSession castSession = (CastingSession) session;
    CastAnalyticsTracker manager = (CastAnalyticsTracker) this.target;
    manager.currentSession = castSession;
    manager.endSession(error);
  }

  /**
   * Forwards the bitmap to the BitmapTarget with the fixed first argument 3.
   */
  @Override
  public void onBitmapLoaded(Bitmap result) {
    ((BitmapTarget) this.target).setBitmap(3, result);
  }

  /**
   * Started handler: after clearSession it stamps the new id as receiverSessionId, builds a plain
   * event, sends it under code 222 and restarts the timer.
   */
  @Override
  public void onValueChanged(SessionBase session, String newSessionId) {
    CastingSession castSession = (CastingSession) session;
    CastAnalyticsTracker.LOG.log("onSessionStarted with sessionId = %s", new Object[] {newSessionId});
    CastAnalyticsTracker manager = (CastAnalyticsTracker) this.target;
    manager.currentSession = castSession;
    manager.clearSession();
    AnalyticsSession analyticsSession = manager.analyticsSession;
    analyticsSession.receiverSessionId = newSessionId;
    EventBuilderFactory factory = manager.eventBuilder;
    EventBuilder eventBuilder = factory.createBuilder(analyticsSession);
    CastEvent event = (CastEvent) eventBuilder.build();
    EventSender eventSender = manager.eventSender;
    eventSender.send(event, 222);
    manager.stopTimer();
    manager.startTimer();
  }

  /**
   * Handles session starting, whatever its name says. It warns if an analytics session already
   * exists, calls startSession, then reads the tracker's session. The event gets event type 17
   * only when analyticsSessionStartType is 1, and it is sent under code 221.
   */
  @Override
  public void onStop(SessionBase session) {
    CastingSession castSession = (CastingSession) session;
    CastLogger logger = CastAnalyticsTracker.LOG;
    logger.log("onSessionStarting");
    CastAnalyticsTracker manager = (CastAnalyticsTracker) this.target;
    manager.currentSession = castSession;
    if (manager.analyticsSession != null) {
      Log.w(logger.tag, logger.format("Start a session while there's already an active session. Create a new one.", new Object[0]));
    }
    manager.startSession();
    AnalyticsSession analyticsSession = manager.analyticsSession;
    EventBuilderFactory factory = manager.eventBuilder;
    EventSender eventSender = manager.eventSender;
    EventBuilder eventBuilder = factory.createBuilder(analyticsSession);
    int startType = analyticsSession.analyticsSessionStartType;
    if (startType == 1) {
      PayloadBuilder builder = EventPayload.newBuilder(eventBuilder.getMetadata());
      builder.ensureMutable();
      ((EventPayload) builder.instance).setEventType(17);
      eventBuilder.setEventData((EventPayload) builder.build());
    }
    CastEvent event = (CastEvent) eventBuilder.build();
    eventSender.send(event, 221);
  }

  @Override
  public void onCancel() {
    ((CancelHandler) this.target).cancel();
  }

  /**
   * Kind 2 wraps the SettingsProvider from an inner supplier, and kind 25 wraps
   * ClientSettings.provider in two layers. Any other kind schedules a DelayedTask around
   * PlatformCallable.EMPTY on the executor's scheduler for 10000 ms later, and returns the task
   * together with its future.
   */
  @Override
  public Object get() {
    switch (this.kind) {
      case 2:
        ValueSupplier supplier = (ValueSupplier) this.target;
        SettingsProvider baseStill = (SettingsProvider) supplier.get();
        ProviderWrapper wrapper = new ProviderWrapper(baseStill);
        return wrapper;
      case 25:
        ClientSettings settings = (ClientSettings) this.target;
        ProviderAdapter adapter = new ProviderAdapter((Provider2) settings.provider);
        TypedProvider typed = new TypedProvider(adapter);
        return typed;
      default:
        Provider2 generic = (Provider2) this.target;
        Executor2 executor = (Executor2) generic.get();
        PlatformCallable callable = PlatformCallable.EMPTY;
        DelayedTask task = new DelayedTask(callable);
        ScheduledFuture scheduled =
            executor.scheduler.schedule(task, 10000L, TimeUnit.MILLISECONDS);
        ScheduledTaskHolder tuple = new ScheduledTaskHolder(task, scheduled);
        return tuple;
    }
  }

  @Override
  public void onLevelChanged(SessionBase session, int error) {
    CastingSession castSession = (CastingSession) session;
    CastAnalyticsTracker manager = (CastAnalyticsTracker) this.target;
    manager.currentSession = castSession;
    manager.endSession(error);
  }

  /**
   * Suspended handler: it sends an event built from the reason under code 225, then stops the
   * timer. It also removes any pending timeoutRunnable from the handler, so that runnable does not
   * fire while the session is suspended.
   */
  @Override
  public void onCountChanged(SessionBase session, int reason) {
    CastingSession castSession = (CastingSession) session;
    CastAnalyticsTracker.LOG.log("onSessionSuspended with reason = %d", new Object[] {Integer.valueOf(reason)});
    CastAnalyticsTracker manager = (CastAnalyticsTracker) this.target;
    manager.currentSession = castSession;
    manager.clearSession();
    Checks.checkNotNull(manager.analyticsSession);
    EventBuilderFactory factory = manager.eventBuilder;
    AnalyticsSession analyticsSession = manager.analyticsSession;
    EventSender eventSender = manager.eventSender;
    CastEvent event = factory.createEvent(analyticsSession, reason);
    eventSender.send(event, 225);
    manager.stopTimer();
    manager.handler.removeCallbacks(manager.timeoutRunnable);
  }

  /**
   * Height minus total padding: a height of 500 with a padding sum of 40 gives 460.
   */
  @Override
  public int getAvailableHeight() {
    ChildViewHolder holder = (ChildViewHolder) this.target;
    int height = holder.height;
    int padding = holder.getPaddingSum();
    return height - padding;
  }

  /**
   * Installs the new settings, cancels every pending action, then empties the list and drops the
   * callback. Cancelling comes before clear so that no action leaves the list uncancelled.
   */
  public void reset(StillSizeSettings settings) {
    PendingActions actions = (PendingActions) this.target;
    actions.settings = settings;
    Iterator it = ((LinkedList) actions.pending).iterator();
    while (it.hasNext()) {
      PendingAction action = (PendingAction) it.next();
      action.cancel();
    }
    ((LinkedList) actions.pending).clear();
    actions.callback = null;
  }

  /**
   * Throws at once if pendingItems holds anything. Otherwise it clears the BitmapTarget of each
   * listener entry of kind 2 and leaves other kinds alone. The copy-on-write list iterates over a
   * snapshot, so listeners added during the loop are not visited.
   */
  public void drainCallbacks() {
    ListenerRegistry registry = (ListenerRegistry) this.target;
    Iterator it = registry.pendingItems.iterator();
    if (it.hasNext()) {
      throw ExceptionFactory.createRemoveException(it);
    }
    Iterator it2 = ((CopyOnWriteArrayList) registry.listeners).iterator();
    while (it2.hasNext()) {
      ListenerEntry entry = (ListenerEntry) it2.next();
      switch (entry.kind) {
        case 2:
          ((BitmapTarget) entry.target).clear();
          break;
        default:
          break;
      }
    }
  }

  /**
   * Only records the current session; no event is sent.
   */
  @Override
  public void onStart(SessionBase session) {
    CastingSession castSession = (CastingSession) session;
    CastAnalyticsTracker manager = (CastAnalyticsTracker) this.target;
    manager.currentSession = castSession;
  }

  /**
   * Same length-delimited layout as the ProtoWriter overload, for the MessageWriter target;
   * computeSize runs before the body is written.
   */
  public void logEvent(int field, Object object, EncodingSchema schema) throws ProtoWriteException {
    MessageWriter stream = (MessageWriter) this.target;
    BinaryMessage message = (BinaryMessage) object;
    stream.writeTag(field, 2);
    int size = message.computeSize(schema);
    stream.writeLength(size);
    schema.writeMessage(message, this);
  }

  @Override
  public void onNameChanged(SessionBase session, int error) {
    CastingSession castSession = (CastingSession) session;
    CastAnalyticsTracker manager = (CastAnalyticsTracker) this.target;
    manager.currentSession = castSession;
    manager.endSession(error);
  }

  // Rethrows checked exceptions (such as RemoteException) without declaring them.
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
