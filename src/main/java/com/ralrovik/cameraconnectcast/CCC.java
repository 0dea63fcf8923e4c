package com.ralrovik.cameraconnectcast;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;
import android.provider.DocumentsContract;
import android.system.ErrnoException;
import android.system.Os;
import android.system.StructStatVfs;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ralrovik.commonlib.gallery.Gallery;
import com.ralrovik.commonlib.gallery.GalleryConstants;
import com.ralrovik.commonlib.helper.WifiApControl;
import com.ralrovik.commonlib.slideuppanel.SlidingUpPanelLayout;
import com.ralrovik.commonlib.views.CustomViewPager;
import com.ralrovik.commonlib.views.HistogramView;

import java.io.File;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.ActionCallbackHandler;
import unnamed.ActionListener;
import unnamed.ActivityLifecycleTracker;
import unnamed.ActivityRequestClient;
import unnamed.AnimationConstants;
import unnamed.AppRegistry;
import unnamed.ByteArrayWriter;
import unnamed.CameraDescriptor;
import unnamed.CastDeviceSession;
import unnamed.CastHub;
import unnamed.CastLoadCallback;
import unnamed.ClientSettings;
import unnamed.CornerTreatmentFactory;
import unnamed.CrashReporter;
import unnamed.DataApiImpl;
import unnamed.DataMapEntry;
import unnamed.DataMapMessage;
import unnamed.DataValue;
import unnamed.DefaultsHolder;
import unnamed.DefaultsValue;
import unnamed.DelegateConfig;
import unnamed.DelegateRegistry;
import unnamed.DrawableConstants;
import unnamed.ErrorHelper;
import unnamed.ExtensionVersion;
import unnamed.FileMetadata;
import unnamed.GmsAvailability;
import unnamed.GmsVersion;
import unnamed.ImageHttpServer;
import unnamed.JsonCodecState;
import unnamed.JsonModeResolver;
import unnamed.LabelTable;
import unnamed.LayoutConstants;
import unnamed.LiteMessage;
import unnamed.MeasurementHost;
import unnamed.MeasurementTask;
import unnamed.MessageBuilder;
import unnamed.MultiDexSupport;
import unnamed.NetworkLookupTask;
import unnamed.PtpEventListener;
import unnamed.PtpPacket;
import unnamed.PtpValue;
import unnamed.PurchaseStore;
import unnamed.PutDataCall;
import unnamed.ReachabilityTask;
import unnamed.RequestQueue;
import unnamed.Result;
import unnamed.ResultCallback2;
import unnamed.ResultUtils;
import unnamed.RuntimeFlags;
import unnamed.SchemaRegistry;
import unnamed.SerializationSchema;
import unnamed.StillSizeSettings;
import unnamed.TaskUtil;
import unnamed.TextViewHelper;
import unnamed.TreeDocumentFile;
import unnamed.UserPropertyTask;
import unnamed.ValueUtil;
import unnamed.ViewConstants;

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
    public o61Holder unusedPlaceholderRemoved;
    public ImageHttpServer imageServer;
    public String serverAddress;
    public ActionListener cameraSession;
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
