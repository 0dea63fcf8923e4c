/*
 * A TaggedHolder fixes a type byte at construction, and that byte together with the untyped target
 * decides what each entry point does. accept sends one-way binder calls to a Cast or telemetry
 * service and then completes the callback. writeMessage writes one length-delimited message field
 * through the ProtoOutput the holder registered on. onAnalyticsBundle releases a latch for type 20
 * and otherwise turns a flags bundle into Cast analytics, feature-usage and dictionary set-up.
 * onResult clears a restarter's restored flag and unregisters its current listener. A second class
 * removes routes from a linked set under its own lock.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import java.util.concurrent.CountDownLatch;
import android.os.Parcel;
import com.google.android.gms.common.api.ApiMetadata;
import com.google.android.gms.common.internal.zab;
import com.google.android.datatransport.Encoding;
import com.google.android.datatransport.cct.CCTDestination;
import com.google.android.datatransport.runtime.TransportRuntime;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.measurement.api.AppMeasurementSdk;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

// Library pieces moved verbatim out of TaggedHolder: the Cast client remote calls, the protobuf-lite/
// datatransport message writer, the measurement event registration, the Cast analytics set-up and the
// Cast restarter result. Nothing in the app calls them; left out of the build.
class TaggedHolderLibraryParts {
    /**
     * One instance serves one path: the constructor sets type and target, and whichever callback
     * runs casts target and its arguments to the classes that path needs.
     */
    static final class TaggedHolder implements SuccessListener, CancelListener, RemoteAction {
    /**
     * 24 from the ProtoOutput constructor and 28 from the measurement one; accept,
     * onAnalyticsBundle and the branches inside them test it.
     */
    public final byte type;
    public Object target;

    @Override
    public void accept(Object a, Object b){
        // Any throwable, checked or not, leaves through rethrow0 unwrapped, because the accept
        // signature declares no checked exceptions.
        try {
            // A wrong type for a or b throws ClassCastException inside the try, so it also leaves
            // through rethrow0.
            CompletionCallback callback = (CompletionCallback) b;
            switch (type) {
                default:
                    // getService is called again before each transaction, so each call uses
                    // whatever proxy the client holds at that moment.
                    CastDeviceControllerProxy proxy0 =
                            (CastDeviceControllerProxy) ((CastClientImpl) a).getService();
                    StubHolder holder = (StubHolder) target;
                    // Every transaction gets its own metadata object; nothing is shared between
                    // the two.
                    ApiMetadata metadata0 = ApiMetadataFactory.create();
                    ListenerStub l = holder.stub;
                    Parcel p = proxy0.obtainParcel();
                    // The stub is written before the metadata; swapping the two writes changes the
                    // layout the service receives.
                    ParcelCodec.writeInterface(p, l);
                    ParcelCodec.writeParcelable(p, metadata0);
                    // Transaction 18 carries the listener stub and fresh metadata. It is sent
                    // before transaction 17, which carries metadata only.
                    proxy0.transactOneway(p, 18);
                    CastDeviceControllerProxy proxy1 =
                            (CastDeviceControllerProxy) ((CastClientImpl) a).getService();
                    ApiMetadata metadata1 = ApiMetadataFactory.create();
                    Parcel p1 = proxy1.obtainParcel();
                    ParcelCodec.writeParcelable(p1, metadata1);
                    // Sent only when transaction 18 did not throw.
                    proxy1.transactOneway(p1, 17);

                    // The result is set only after both one-way calls return. A failure propagates
                    // through rethrow0 instead.
                    callback.setResult(null);
                    break;
                case 19:
                    TelemetryServiceProxy proxy2 =
                            (TelemetryServiceProxy) ((TelemetryServiceClient) a).getService();
                    // For type 19, a is the telemetry client and target the request to send.
                    zab request = (zab) target;
                    Parcel p2 = Parcel.obtain();
                    String s = proxy2.descriptor;
                    // The service's descriptor heads the parcel so the remote side can check that
                    // it is the right interface before reading.
                    p2.writeInterfaceToken(s);
                    int i = ParcelCompat.marker;
                    // A leading 1 marks a non-null parcelable, following the usual AIDL layout, so
                    // the remote side reads the request body that follows.
                    p2.writeInt(1);
                    request.writeToParcel(p2, 0);

                    try {
                        // Flag 1 is IBinder.FLAG_ONEWAY, which is why no reply parcel is passed.
                        proxy2.remote.transact(1, p2, null, 1);
                    } finally {
                        // The parcel is recycled in finally so it goes back to the pool even when
                        // transact throws.
                        p2.recycle();
                    }
                    // Reached only when transact returns normally; a throw recycles the parcel and
                    // then goes to rethrow0 without completing the callback.
                    callback.setResult(null);
            }
        }catch (Throwable t){
            // The original type survives: a RemoteException from transact, for example, reaches
            // the caller as itself and is not wrapped in a RuntimeException.
            throw rethrow0(t);
        }
    }

    /**
     * The unchecked cast is erased, so any Throwable is thrown without being declared. The method
     * never returns; the return type only lets callers write `throw rethrow0(t)`.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow0(Throwable th) throws T {
        // At the call site T is inferred as RuntimeException, so the compiler asks for no throws
        // clause on accept.
        throw (T) th;
    }

    /**
     * Registering as the output's writer lets nested messages route back through writeMessage on
     * this holder.
     */
    public TaggedHolder(ProtoOutput target) {
        this.type = 24;
        this.target = target;
        // Set after target, so any write routed back through writer already finds its output.
        target.writer = this;
    }

    /**
     * valueSize is passed to writeTag as the field number, not as a byte count. An
     * EncodingException from the schema leaves the tag and size already written in the output.
     */
    public void writeMessage(int valueSize, Object value, FieldSchema schema) throws EncodingException {
        ProtoOutput
                cos = (ProtoOutput) target;
        EncodableMessage message = (EncodableMessage) value;
        // Wire type 2 is length-delimited. The tag, then the varint body size, must precede the
        // body, so the size is computed with the same schema before writing. For example, a 5-byte
        // body is written as the tag, 0x05, then the 5 bytes.
        cos.writeTag(valueSize, 2);
        // getSerializedSize and writeTo must agree byte for byte, or the prefix misframes the body
        // and every field after it.
        cos.writeUInt32NoTag(message.getSerializedSize(schema));
        schema.writeTo(message, this);
    }

    public TaggedHolder(AppMeasurementSdk sdk, ApiInfo target){
        this.type = 28;
        // The ApiInfo is only stored here; the type byte 28 marks this instance.
        this.target = target;

        // The forwarder holds this holder, so events reach it as soon as registration completes.
        sdk.registerOnMeasurementEventListener(new AnalyticsEventForwarder(this, (byte) 1));
    }

    @Override
    public void onAnalyticsBundle(Object result) {
        // Type 20 only releases its latch. All other types configure Cast analytics from the flags
        // bundle.
        if (type != 20){
            // On this path target must be a CastContextState and result a Bundle of flags.
            CastContextState other = (CastContextState) target;
            // While the static flag is false, the bundle is not read at all and nothing below
            // runs.
            if (!CastAnalytics.enabled) {
                return;
            }
            Context context = other.context;
            ListenerOwner api = other.api;
            RouteSelector router = other.router;
            TransferTracker transferTracker = other.transferTracker;
            SessionTracker sessions = other.sessionTracker;

            // Built before any flag is read; the steps below fill in its consent waiter, upload
            // mode, transport and bucket size.
            CastAnalytics analytics = new CastAnalytics(context, api, router, transferTracker, sessions);

            Bundle bundle = (Bundle) result;

            int sessionAnalyticsMode;
            // The explicit mode key takes precedence. The boolean key is only a fallback that
            // yields mode 1, and neither key yields 0.
            if (bundle.containsKey("com.google.android.gms.cast.FLAG_CLIENT_SESSION_ANALYTICS_MODE")) {
                // An explicit value wins even when it is 0: mode 0 with the boolean key true still
                // gives 0.
                sessionAnalyticsMode = bundle.getInt("com.google.android.gms.cast.FLAG_CLIENT_SESSION_ANALYTICS_MODE", 0);
            } else {
                if (bundle.containsKey("com.google.android.gms.cast.FLAG_CLIENT_SESSION_ANALYTICS_ENABLED") && bundle.getBoolean(
                        "com.google.android.gms.cast.FLAG_CLIENT_SESSION_ANALYTICS_ENABLED",
                        false)) {
                    sessionAnalyticsMode = 1;
                } else {
                    sessionAnalyticsMode = 0;
                }
            }

            // Absent keys read as false.
            boolean featureUsageEnabled = bundle.getBoolean("com.google.android.gms.cast.FLAG_CLIENT_FEATURE_USAGE_ANALYTICS_ENABLED",
                    false);

            boolean analyticsEnabled = bundle.getBoolean("com.google.android.gms.cast.FLAG_CLIENT_ANALYTICS_ENABLED",
                    false);

            // Written before the early return below, so a bundle with every flag off still turns
            // analytics off.
            CastAnalytics.enabled = analyticsEnabled;
            // Mode 0 goes on only if another kind of analytics is on. For example, mode 0 with
            // feature usage true continues but requests no dictionaries.
            if (sessionAnalyticsMode == 0) {
                if (!featureUsageEnabled && !analyticsEnabled) {
                    return;
                }
                sessionAnalyticsMode = 0;
            }

            // Defaults to 5 seconds when the key is absent.
            long consentTimeout = bundle.getLong("com.google.android.gms.cast.FLAG_ANALYTICS_CONSENT_TIMEOUT_SECONDS",
                    5L);

            analytics.consent = new ConsentWaiter(context, consentTimeout);

            String packageName = context.getPackageName();

            Locale locale = Locale.ROOT;

            // For package "a.b" the preferences file is "a.b.client_cast_analytics_data".
            String key2 = packageName + ".client_cast_analytics_data";

            // An absent key reads as 0, which gives upload mode 1; any non-zero value gives 2.
            analytics.uploadMode = bundle.getLong("com.google.android.gms.cast.FLAG_FIRELOG_UPLOAD_MODE") == 0L ? 1 : 2;

            // TransportRuntime.getInstance throws unless initialize has run with a context first,
            // so this order is required.
            TransportRuntime.initialize(context);
            // Events go to the CCT destination under the log source "CAST_SENDER_SDK", as byte
            // arrays declared with the "proto" encoding and passed through
            // CastLogEncoders.toBytes.
            analytics.transport = TransportRuntime.getInstance().newFactory(CCTDestination.INSTANCE).getTransport("CAST_SENDER_SDK", byte[].class, Encoding.of("proto"), CastLogEncoders.toBytes);

            // Without the key, bucketSize keeps whatever CastAnalytics set.
            if (bundle.containsKey("com.google.android.gms.cast.FLAG_ANALYTICS_LOGGING_BUCKET_SIZE")) {
                analytics.bucketSize = bundle.getLong("com.google.android.gms.cast.FLAG_ANALYTICS_LOGGING_BUCKET_SIZE");

            }

            // Mode 0 is Context.MODE_PRIVATE.
            SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(key2, 0);

            // Status-code dictionaries are requested only when session analytics is on.
            if (sessionAnalyticsMode != 0) {
                // Both dictionaries go in one request.
                String[] dictionaries = {"com.google.android.gms.cast.DICTIONARY_CAST_STATUS_CODES_TO_APP_SESSION_ERROR", "com.google.android.gms.cast.DICTIONARY_CAST_STATUS_CODES_TO_APP_SESSION_CHANGE_REASON"};
                ExecuteParams params = ExecuteParams.create();
                // The request carries the analytics api and the dictionary names; the feature
                // array, enabled flag and version are passed exactly as set here.
                params.parent = new DictionaryRequest(api, dictionaries, (byte) 1);
                params.features = new Feature[]{ParcelHelpers.dictionaryFeature};
                params.enabled = false;
                params.version = 8426;

                // The success listener receives the analytics, package, mode and preferences built
                // above and is called only when the task succeeds.
                api.execute(0, params.build()).addSuccessListener(new WhiteBalanceSettings(analytics, packageName, sessionAnalyticsMode, sharedPreferences));
            }

            if (featureUsageEnabled) {
                // Null preferences throw here, before the singleton can be created with them.
                Preconditions.checkNotNull(sharedPreferences);
                CastLogger logger = FeatureUsageTracker.logger;

                FeatureUsageTracker usageTracker;
                // Lazy singleton under the class lock. The first call's prefs, analytics and
                // package are kept, and later calls reuse them.
                synchronized (FeatureUsageTracker.class) {
                    usageTracker = FeatureUsageTracker.instance;
                    if (usageTracker == null) {
                        usageTracker = new FeatureUsageTracker(sharedPreferences, analytics, packageName);
                        FeatureUsageTracker.instance = usageTracker;
                    }
                }

                String trackedPackage = usageTracker.packageName;
                SharedPreferences prefs = usageTracker.prefs;
                HashSet detectedFeatures = usageTracker.detectedFeatures;
                // Both values are null on a first run, which the equals checks below treat as a
                // change, so the reset branch runs.
                String storedVersion = prefs.getString("feature_usage_sdk_version", null);
                String storedPackage = prefs.getString("feature_usage_package_name", null);
                // In-memory state is reset on every call, then rebuilt from prefs or left empty.
                detectedFeatures.clear();
                HashSet reportedFeatures = usageTracker.reportedFeatures;
                reportedFeatures.clear();
                usageTracker.lastReportTime = 0L;
                String sdkVersion = FeatureUsageTracker.sdkVersion;
                // A changed SDK version or package discards every stored timestamp and the last
                // report time, and restores nothing.
                if (!sdkVersion.equals(storedVersion) || !trackedPackage.equals(storedPackage)) {
                    HashSet<String> staleKeys = new HashSet<>();
                    for (String key : prefs.getAll().keySet()) {
                        if (key.startsWith("feature_usage_timestamp_")) {
                            staleKeys.add(key);
                        }
                    }
                    // The last report time has no timestamp prefix, so it is added by name.
                    staleKeys.add("feature_usage_last_report_time");

                    usageTracker.removeKeys(staleKeys);
                    // Storing the current version and package means the next call with the same
                    // values takes the restore branch.
                    prefs.edit().putString("feature_usage_sdk_version", sdkVersion).putString("feature_usage_package_name", trackedPackage).apply();
                } else {

                    // Restores the last report time, 0 if absent.
                    usageTracker.lastReportTime = prefs.getLong("feature_usage_last_report_time", 0L);
                    long currentTimeMillis = System.currentTimeMillis();
                    HashSet<String> expiredKeys = new HashSet<>();
                    // Timestamps older than 14 days are dropped; the rest restore the known features.
                    for (String key : prefs.getAll().keySet()) {
                        if (key.startsWith("feature_usage_timestamp_")) {
                            long timestamp = prefs.getLong(key, 0L);
                            // A timestamp of 0 is kept and never expires.
                            if (timestamp == 0L || currentTimeMillis - timestamp <= 1209600000L) {

                                if (key.startsWith("feature_usage_timestamp_reported_feature_")) {

                                    // 41 is the length of both
                                    // "feature_usage_timestamp_reported_feature_" and
                                    // "feature_usage_timestamp_detected_feature_". A reported
                                    // feature also counts as detected.
                                    CastFeature reported = FeatureUsageTracker.featureFromKey(key.substring(41));
                                    // A suffix that names no known feature stays in prefs but adds
                                    // nothing in memory.
                                    if (reported != null) {
                                        reportedFeatures.add(reported);
                                        detectedFeatures.add(reported);
                                    }
                                } else if (key.startsWith("feature_usage_timestamp_detected_feature_")) {
                                    CastFeature detected = FeatureUsageTracker.featureFromKey(key.substring(41));
                                    if (detected != null) {
                                        detectedFeatures.add(detected);
                                    }
                                }
                            } else {
                                expiredKeys.add(key);
                            }
                        }
                    }

                    // Removal waits until the loop is done, so this code never changes the key set
                    // while walking it.
                    usageTracker.removeKeys(expiredKeys);

                    // The report task is posted only when stored state was restored, not after a
                    // reset.
                    usageTracker.handler.post(usageTracker.reportTask);
                }

                // Recorded on both branches after the clears above, so this feature is never wiped
                // by them.
                FeatureUsageTracker.record(CastFeature.CAST_CONTEXT);
            }

            if (CastAnalytics.enabled) {
                // The static flag now holds the bundle's analytics value written above, so only an
                // enabled bundle creates the instance.
                synchronized (FieldType3.class) {
                    // Created once per process under the class lock.
                    if (FieldType3.current == null) {
                        FieldType3 instance = new FieldType3((byte) 0);
                        new ConcurrentHashMap();
                        FieldType3.current = instance;
                    }
                }
            }
        } else {
            ((CountDownLatch)target).countDown();
        }
    }

    @Override
    public void onResult(Object result) {
        ResultPayload r = (ResultPayload) result;

        // target must be a RestartHandler; its restarter supplies the lock, owner and registry
        // used below.
        StateRestarter d = ((RestartHandler) target).restarter;
        ListenerHandle currentActivity;
        synchronized (d) {
            d.restored = false;
            // Read under the restarter's lock together with clearing `restored`. Unregistering
            // happens outside the lock.
            currentActivity = (ListenerHandle) ((FlagBuilder) d.owner).current;
        }
        // With no current listener nothing is unregistered, but restored has still been cleared.
        if (currentActivity != null) {
            ((ListenerOwner) d.registry).unregister(currentActivity, 2441);
        }
    }

}
}

// OkHttp's RouteDatabase.connected(route) (forget a route once it connected), moved verbatim out of
// TaggedHolder later; it needs the OkHttp Route/Address copies, and nothing in the app calls it.
class TaggedHolderRouteParts {
    /**
     * Must be a LinkedHashSet, which removeListener casts it to; removing a route that is not
     * present changes nothing.
     */
    public Object target;

    /**
     * Synchronized on this holder, not on the set itself.
     */
    public synchronized void removeListener(Route listener) {
        ((LinkedHashSet)target).remove(listener);
    }
}
