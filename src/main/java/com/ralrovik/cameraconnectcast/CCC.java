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
}
