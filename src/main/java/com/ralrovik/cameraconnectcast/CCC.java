package com.ralrovik.cameraconnectcast;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;
import android.provider.DocumentsContract;
import android.system.Os;
import android.system.StructStatVfs;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ralrovik.commonlib.helper.WifiApControl;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import unnamed.CameraDownloadManager;
import unnamed.HttpServer;
import unnamed.PtpEventListener;
import unnamed.Result;
import unnamed.StillSizeSettings;
import unnamed.TrialCallback;
import unnamed.TypedHolder;

/**
 * Android creates one instance of this per process before any activity. Its public fields
 * therefore act as state shared across the whole app.
 */
public class CCC extends Application {
    /**
     * Zero means no flag bits are set.
     */
    public static final int NO_FLAGS = 0;
    public WifiManager wifiManager;
    public StillSizeSettings prefs;
    public boolean hasSubscriptionSku = false;
    public boolean hasUpgradeSku = false;
    public boolean hasProSku = false;
    public boolean hasLiteSku = false;
    public boolean hasEntitlement = false;
    /**
     * All the purchase flags above keep their false defaults until this is set.
     */
    public boolean inAppQueryDone = false;
    public boolean trialActive = false;

    public boolean legacyFlag = false;
    public boolean pendingConnect = false;
    public boolean pendingFlag = false;
    public FirebaseAnalytics analytics;
    /**
     * Starts at -1 rather than 0, so an unset value stays distinct from a real zero.
     */
    public long lastTimestamp = -1;
    public Object unusedPlaceholderRemoved;
    public HttpServer imageServer;
    public String serverAddress;
    public CameraDownloadManager cameraSession;
    public int lastCastHandle = 0;
    public int pendingHandle = 0;
    public WifiApControl wifiApControl;
    /**
     * Two worker threads run at most two submitted tasks at once, and later tasks wait in an
     * unbounded queue. The pool is final and lives as long as the process, since nothing here
     * shuts it down.
     */
    public final ExecutorService executor = Executors.newFixedThreadPool(2);
    /**
     * This listener is built during field initialization, before the constructor body and before
     * onCreate. At that point, fields assigned later, such as wifiManager, prefs and analytics,
     * are still null. Field initializers run top to bottom, so executor already exists when this
     * runs.
     */
    public final PtpEventListener ptpListener = new PtpEventListener(this);

    /**
     * Lockscreen notification mode. At 0 the grid posts its "disconnected" notification when the
     * camera drops.
     */
    public int lockscreenMode = 0;
    /**
     * Whether the user allowed analytics (preference accept_policy). Nothing is sent to Firebase
     * while it is false.
     */
    public boolean analyticsConsent = false;
    /**
     * Whether the last node query found a connected watch.
     */
    public volatile boolean watchConnected = false;

    private static final Pattern IPV4 = Pattern.compile(
            "^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");

    @Override
    public void onCreate() {
        super.onCreate();
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        prefs = new StillSizeSettings(this, (byte) 9);
        try {
            analytics = FirebaseAnalytics.getInstance(this);
        } catch (RuntimeException e) {
            // without Play services' measurement nothing is logged
            analytics = null;
        }
        updateFirebaseConsent();
        wifiApControl = new WifiApControl(wifiManager);
        // The one session of the app: every screen reads it from here.
        cameraSession = new CameraDownloadManager(this);
    }

    // ---------------------------------------------------------------- analytics

    /**
     * Reads accept_policy and passes it to Firebase: collection and analytics storage are on only
     * while the user has allowed them.
     */
    public void updateFirebaseConsent() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        analyticsConsent = sp.getBoolean("accept_policy", false);
        if (analytics == null)
            return;
        FirebaseAnalytics.ConsentStatus status = analyticsConsent
                ? FirebaseAnalytics.ConsentStatus.GRANTED : FirebaseAnalytics.ConsentStatus.DENIED;
        Map<FirebaseAnalytics.ConsentType, FirebaseAnalytics.ConsentStatus> consent =
                new EnumMap<>(FirebaseAnalytics.ConsentType.class);
        consent.put(FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE, status);
        consent.put(FirebaseAnalytics.ConsentType.AD_STORAGE, FirebaseAnalytics.ConsentStatus.DENIED);
        analytics.setConsent(consent);
        analytics.setAnalyticsCollectionEnabled(analyticsConsent);
    }

    /**
     * Firebase event names take letters, digits and '_' only, at most 40 characters.
     */
    private static String eventName(String name) {
        String n = name == null || name.isEmpty() ? "event" : name.replaceAll("[^A-Za-z0-9_]", "_");
        if (!Character.isLetter(n.charAt(0)))
            n = "e_" + n;
        return n.length() > 40 ? n.substring(0, 40) : n;
    }

    private static String paramValue(String value) {
        if (value == null)
            return "";
        return value.length() > 100 ? value.substring(0, 100) : value;
    }

    /**
     * A user action in a screen: the category is the event, the action its parameter.
     */
    public void logTrackEvent(String category, String action) {
        if (analytics == null || !analyticsConsent)
            return;
        Bundle bundle = new Bundle();
        bundle.putString("action", paramValue(action));
        analytics.logEvent(eventName(category), bundle);
    }

    /**
     * A named event with one value, e.g. the address a connection was tried with.
     */
    public void logInfoEvent(String name, String value) {
        if (analytics == null || !analyticsConsent)
            return;
        Bundle bundle = new Bundle();
        bundle.putString("value", paramValue(value));
        analytics.logEvent(eventName(name), bundle);
    }

    /**
     * A user property, e.g. the licence edition.
     */
    public void logProperty(String name, String value) {
        if (analytics == null || !analyticsConsent)
            return;
        String n = eventName(name);
        analytics.setUserProperty(n.length() > 24 ? n.substring(0, 24) : n, value == null ? null
                : value.length() > 36 ? value.substring(0, 36) : value);
    }

    /**
     * Session and UI state is touched on the main thread only; a call from elsewhere is logged
     * with its stack.
     */
    public void warnIfNotUiThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Log.w("CCC", "not on the UI thread", new Throwable());
        }
    }

    /**
     * The drawer's menu list (a RecyclerView inside the NavigationView) is left to the system's
     * default accessibility handling.
     */
    public static void resetAccessibility(NavigationView navigationView) {
        if (navigationView == null)
            return;
        View menuView = navigationView.getChildAt(0);
        if (menuView instanceof RecyclerView) {
            menuView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
        }
    }

    // ---------------------------------------------------------------- licences

    /**
     * Any licence at all: a purchase of pro, lite, upgrade or subscription, or a running trial.
     */
    public boolean hasLicense() {
        return hasProSku || hasSubscriptionSku || hasLiteSku || hasUpgradeSku || trialActive;
    }

    /**
     * A licence not counting an upgrade bought without the lite edition it upgrades.
     */
    public boolean hasLicenseExceptUpgrade() {
        return hasProSku || hasSubscriptionSku || hasLiteSku || trialActive;
    }

    /**
     * A bought full edition: pro, a subscription, or lite plus its upgrade. A trial does not
     * count.
     */
    public boolean hasAnyLicense() {
        return hasProSku || hasSubscriptionSku || hasLiteSku && hasUpgradeSku;
    }

    /**
     * The full edition, bought or on trial.
     */
    public boolean hasFullLicense() {
        return hasAnyLicense() || trialActive;
    }

    /**
     * The edition shown under the title and in the drawer. With a live-view camera (lvSupported)
     * a lite edition can run the trial of the full one.
     */
    public String getEditionName(boolean lvSupported) {
        if (hasProSku || hasLiteSku && hasUpgradeSku)
            return "Pro";
        if (hasSubscriptionSku)
            return "Pro (Subscription)";
        if (hasLiteSku)
            return trialActive && lvSupported ? "Lite (Trial)" : "Lite";
        if (trialActive)
            return "Trial";
        return "Free";
    }

    public String getLicenseText(boolean lvSupported) {
        return getEditionName(lvSupported);
    }

    /**
     * Passes the licence state on: the edition as analytics property and the app state to the
     * watch.
     */
    public void updateLicenseState(boolean active) {
        boolean lvSupported = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("lvsupported", false);
        logProperty("License", getEditionName(lvSupported));
        sendWearAppState(active);
    }

    /**
     * Asks the billing client for the owned one-time products and subscriptions and sets the
     * purchase flags from them; then calls back on the UI thread. A failed query leaves the flags
     * unset (unpaid).
     */
    public void queryInAppPurchases(TypedHolder helper, TrialCallback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        if (helper == null || helper.billingClient == null) {
            inAppQueryDone = true;
            main.post(callback::onCheckTrial);
            return;
        }
        BillingClient client = helper.billingClient;
        helper.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult setup) {
                if (setup.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    main.post(() -> {
                        inAppQueryDone = true;
                        callback.onCheckTrial();
                    });
                    return;
                }
                client.queryPurchasesAsync(
                        QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                        (inappResult, inapp) -> client.queryPurchasesAsync(
                                QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(),
                                (subsResult, subs) -> main.post(() -> {
                                    applyPurchases(inappResult.getResponseCode() == BillingClient.BillingResponseCode.OK ? inapp : null,
                                            subsResult.getResponseCode() == BillingClient.BillingResponseCode.OK ? subs : null);
                                    callback.onCheckTrial();
                                })));
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    /**
     * The same query after the purchase screen returned.
     */
    public void refreshPurchases(TypedHolder helper, TrialCallback callback) {
        queryInAppPurchases(helper, callback);
    }

    /**
     * Product ids: full_license and ccc_pro are the full edition, ccc_lite and ccc_lite2 the lite
     * edition, ccc_upgrade lite's upgrade, ccc_1year the subscription (pendingFlag: it renews).
     */
    private void applyPurchases(List<Purchase> inapp, List<Purchase> subs) {
        if (inapp != null) {
            hasProSku = false;
            hasLiteSku = false;
            hasUpgradeSku = false;
            for (Purchase p : inapp) {
                if (p.getPurchaseState() != Purchase.PurchaseState.PURCHASED)
                    continue;
                for (String id : p.getProducts()) {
                    if ("full_license".equals(id) || "ccc_pro".equals(id))
                        hasProSku = true;
                    else if ("ccc_lite".equals(id) || "ccc_lite2".equals(id))
                        hasLiteSku = true;
                    else if ("ccc_upgrade".equals(id))
                        hasUpgradeSku = true;
                }
            }
        }
        if (subs != null) {
            hasSubscriptionSku = false;
            pendingFlag = false;
            for (Purchase p : subs) {
                if (p.getPurchaseState() == Purchase.PurchaseState.PURCHASED && p.getProducts().contains("ccc_1year")) {
                    hasSubscriptionSku = true;
                    pendingFlag |= p.isAutoRenewing();
                }
            }
        }
        inAppQueryDone = true;
    }

    // ---------------------------------------------------------------- network

    /**
     * Whether the Play services host resolves within timeoutMs: the lookup runs on the executor
     * and is abandoned when it takes longer. The setting "reachabilityHost" names another host.
     */
    public boolean isReachableWithin(int timeoutMs) {
        String host = PreferenceManager.getDefaultSharedPreferences(this).getString("reachabilityHost", "play.google.com");
        Future<InetAddress> lookup = executor.submit(() -> InetAddress.getByName(host));
        try {
            return lookup.get(timeoutMs, TimeUnit.MILLISECONDS) != null;
        } catch (Exception e) {
            lookup.cancel(true);
            return false;
        }
    }

    /**
     * Resolves a host name or address literal off the calling thread; null when it fails or takes
     * more than 5 s.
     */
    public InetAddress resolveHostAddress(String host) {
        if (host == null || host.trim().isEmpty())
            return null;
        Future<InetAddress> lookup = executor.submit(() -> InetAddress.getByName(host.trim()));
        try {
            return lookup.get(5, TimeUnit.SECONDS);
        } catch (Exception e) {
            lookup.cancel(true);
            return null;
        }
    }

    /**
     * The typed IPv4 address, or null when the text is not a dotted IPv4 address.
     */
    public InetAddress parseAddress(String ip) {
        if (ip == null || !IPV4.matcher(ip.trim()).matches())
            return null;
        return resolveHostAddress(ip);
    }

    /**
     * The phone's own address on the Wi-Fi network it is on, as dotted text; null without a DHCP
     * lease. The discoveries bind their sockets to it and search its interface, so it must be a
     * local address (not the gateway). The SSID names the network it is asked for.
     */
    public String gatewayFor(String ssid) {
        if (wifiManager == null || wifiManager.getDhcpInfo() == null)
            return null;
        int ip = wifiManager.getDhcpInfo().ipAddress;
        if (ip == 0)
            return null;
        // DhcpInfo keeps the address in little-endian order.
        return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >>> 24);
    }

    public InetAddress toInetAddress(String address) throws java.net.UnknownHostException {
        if (address == null)
            throw new java.net.UnknownHostException("no address");
        return InetAddress.getByName(address);
    }

    /**
     * Fetches the Wi-Fi service again, e.g. after a device was attached.
     */
    public void refresh() {
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    // ---------------------------------------------------------------- wear

    /**
     * Puts the app state (active) as a data item for the watch app, and refreshes whether a watch
     * is connected. No caller shows the item's path (the watch app is not in the tree):
     * "/app_state" is this build's own name.
     */
    public void sendWearAppState(boolean active) {
        try {
            PutDataMapRequest map = PutDataMapRequest.create("/app_state");
            map.getDataMap().putBoolean("active", active);
            PutDataRequest request = map.asPutDataRequest().setUrgent();
            Wearable.getDataClient(this).putDataItem(request);
            Wearable.getNodeClient(this).getConnectedNodes()
                    .addOnSuccessListener(nodes -> watchConnected = !nodes.isEmpty())
                    .addOnFailureListener(e -> watchConnected = false);
        } catch (RuntimeException e) {
            watchConnected = false;
        }
    }

    public boolean isWatchConnected() {
        return watchConnected;
    }

    // ---------------------------------------------------------------- storage

    /**
     * Whether the folder of a document tree can take size more bytes.
     */
    public Result checkFreeSpace(Uri treeUri, long size) {
        if (size < 0)
            return Result.error("Invalid item info.");
        try {
            // A folder from the app's own folder dialog (file:) is no document tree.
            if ("file".equals(treeUri.getScheme())) {
                long free = new java.io.File(treeUri.getPath()).getUsableSpace();
                return size > free ? Result.error("Not enough Diskspace. Need " + ImageViewerActivity.formatMegabytes(size - free) + " more.") : new Result(true, null);
            }
            Uri folder = DocumentsContract.buildDocumentUriUsingTree(treeUri, DocumentsContract.getTreeDocumentId(treeUri));
            try (ParcelFileDescriptor pfd = getContentResolver().openFileDescriptor(folder, "r")) {
                if (pfd == null)
                    return new Result(false, "Unable to access download directory.");
                StructStatVfs stat = Os.fstatvfs(pfd.getFileDescriptor());
                long free = stat.f_bavail * stat.f_bsize;
                if (size > free)
                    return Result.error("Not enough Diskspace. Need " + ImageViewerActivity.formatMegabytes(size - free) + " more.");
                return new Result(true, null);
            }
        } catch (Exception e) {
            return new Result(false, "Unable to access download directory.");
        }
    }

    /**
     * Checks a single download of at most maxSize bytes into the tree.
     */
    public Result download(Uri treeUri, long maxSize) {
        return checkFreeSpace(treeUri, maxSize);
    }

    /**
     * Keeps the access to a picked folder across restarts.
     */
    public void takePersistablePermission(Uri uri, int flags) {
        try {
            getContentResolver().takePersistableUriPermission(uri, flags);
        } catch (SecurityException e) {
            logInfoEvent("takePersistableUriPermission", e.getMessage());
        }
    }

    // ---------------------------------------------------------------- cast

    /**
     * Shows the image or video with this handle on the connected cast device. The phone serves
     * it through imageServer at serverAddress; nothing happens without a cast session.
     */
    public void showOnCast(int handle) {
        pendingHandle = handle;
        CastSession castSession;
        try {
            castSession = CastContext.getSharedInstance(this).getSessionManager().getCurrentCastSession();
        } catch (RuntimeException e) {
            return;
        }
        if (castSession == null || !castSession.isConnected() || cameraSession == null)
            return;
        RemoteMediaClient client = castSession.getRemoteMediaClient();
        if (client == null)
            return;
        try {
            String address = localIpv4Address();
            if (address == null)
                return;
            if (imageServer == null || !address.equals(serverAddress)) {
                if (imageServer != null) {
                    try {
                        imageServer.serverSocket.close();
                    } catch (Exception ignored) {
                    }
                    imageServer = null;
                }
                serverAddress = address;
                HttpServer server = new HttpServer(serverAddress);
                server.fileManager = cameraSession;
                server.jpegQuality = 90;
                server.start();
                imageServer = server;
            }
        } catch (Exception e) {
            logInfoEvent("cast server", e.getMessage());
            return;
        }
        boolean video = cameraSession.isVideo(handle);
        String url = "http://" + serverAddress + ":" + imageServer.serverSocket.getLocalPort() + "/" + handle;
        MediaMetadata metadata = new MediaMetadata(video ? MediaMetadata.MEDIA_TYPE_MOVIE : MediaMetadata.MEDIA_TYPE_PHOTO);
        MediaInfo info = new MediaInfo.Builder(url)
                .setContentType(video ? cameraSession.getMimeType(handle) : "image/jpeg")
                .setStreamType(video ? MediaInfo.STREAM_TYPE_BUFFERED : MediaInfo.STREAM_TYPE_NONE)
                .setMetadata(metadata)
                .build();
        client.load(new MediaLoadRequestData.Builder().setMediaInfo(info).setAutoplay(true).build());
        lastCastHandle = handle;
    }

    /**
     * A viewer page became cached: it is cast unless it is already the one on screen.
     */
    public void notifyCached(int handle) {
        if (handle != lastCastHandle)
            showOnCast(handle);
    }

    /**
     * The phone's address on the Wi-Fi network: that of its DHCP lease, else the first IPv4
     * address of an interface that is up and not loopback (e.g. the phone as hotspot).
     */
    private String localIpv4Address() throws Exception {
        String lease = gatewayFor(null);
        if (lease != null)
            return lease;
        for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            if (!ni.isUp() || ni.isLoopback())
                continue;
            for (InetAddress a : Collections.list(ni.getInetAddresses())) {
                if (a instanceof Inet4Address)
                    return a.getHostAddress();
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- session

    /**
     * The last screen using the session left: the PTP session is closed.
     */
    public void disconnectPtp() {
        if (cameraSession != null)
            cameraSession.closeSession(false);
    }
}
