/*
 * Holds the state of one camera connection and everything loaded from it, and moves work between
 * the main thread (mainHandler), one dispatcher HandlerThread and two executors. Most public
 * request methods do nothing unless connected and otherwise post a runnable to the dispatcher.
 * Blocking methods such as fetchThumbnail, fetchObjectInfo and downloadImage call ptpSession and
 * post their results to mainHandler, where methods like onThumbnail and onObjectInfo update the
 * maps, caches and queues, answer callbacks and pull the next request. Thumbnail, preview and info
 * requests run one at a time through thumbQueue, previewQueue and infoQueue, guarded by thumbBusy,
 * fetchBusy and infoLoading. Bulk downloads advance one chunk per dispatcher step in
 * continueBulkDownload, backed by notifications and a foreground service or job. Property
 * descriptors fill Hashtables keyed by property code, and every listener loop iterates over a copy
 * of listeners so listeners can be added or removed during a callback.
 */
package unnamed;

import android.app.ActivityManager;
import android.app.ForegroundServiceStartNotAllowedException;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.media.RingtoneManager;
import android.net.NetworkRequest;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Messenger;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.util.LruCache;
import android.util.SparseArray;
import android.view.Display;
import android.view.WindowManager;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.ralrovik.cameraconnectcast.R;
import com.ralrovik.cameraconnectcast.GridActivity;
import com.ralrovik.cameraconnectcast.ImageViewerActivity;
import com.ralrovik.cameraconnectcast.LiveViewActivity;
import com.ralrovik.cameraconnectcast.PartymodeActivity;
import com.ralrovik.ptpandroid.PtpDownloadJob;
import com.ralrovik.ptpandroid.PtpDownloadService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.TimeZone;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public final class CameraDownloadManager {
    /**
     * Set in the constructor when total RAM is below 2,000,000,000 bytes. When true,
     * decodeThumbnail and decodeImage (the latter unless prefHiResBmp is on) decode to RGB_565
     * with dithering, which uses half the memory of ARGB_8888. It is static, so each new manager
     * overwrites it.
     */
    public static boolean lowMemoryDevice;
    /**
     * A 160×140 opaque red bitmap built in the constructor and shared by all users.
     * decodeThumbnail returns it when there is nothing to decode, onThumbnailFailed hands it to
     * callbacks, and onThumbnail compares against it by identity to decide whether bytes are worth
     * storing. It must never be recycled. It is static, so each new manager replaces it.
     */
    public static Bitmap placeholderBitmap;
    public static final Object lock = new Object();
    /**
     * SQUARES[i] holds i*i for 0..255, so computeHistogram weights each channel with a table
     * lookup instead of multiplying per pixel.
     */
    public static final double[] SQUARES = new double[256];
    /**
     * Byte offset already read within the current bulk file. continueBulkDownload compares it with
     * the file's size to detect the end, and sets it back to 0 for each new file and job.
     */
    public long bulkOffset;
    /**
     * Bytes counted toward the current job's progress percentage. When a file fails, its unread
     * remainder is added, so the percentage can still reach 100.
     */
    public long bulkBytesDone;
    /**
     * The bulk job being read. It is null when idle, and further jobs wait in bulkQueue until this
     * one ends.
     */
    public BulkDownloadJob currentBulkJob;
    public final ObjectInfoCodec sessionInfo = new ObjectInfoCodec();
    /**
     * Output of the bulk file being written. It is deleted when the file fails or its job is
     * stopped or cancelled, and set to null between jobs.
     */
    public OutputFile currentFile;
    public volatile boolean busy;
    /**
     * Stream opened by prepareOutputFile on currentFile's uri. It is closed when the file ends or
     * its job is cancelled.
     */
    public OutputStream currentOutputStream;
    public InetAddress hostAddress;
    /**
     * MediaStore row created for the current bulk file. It is only used when usingMediaStore is
     * true: the row is updated to is_pending 0 on success and deleted when closing fails.
     */
    public Uri currentUri;
    /**
     * True when prepareOutputFile created the current file through MediaStore.Downloads (API 34
     * and above, with a target folder inside the public Downloads folder). Only then does
     * finishing the file clear is_pending.
     */
    public boolean usingMediaStore;
    public int statusCode;
    public CameraDriver cameraDriver;
    public int statusParam;
    public boolean legacyMode;
    public long connectTime;
    public long lastEventTime;
    /**
     * Decode started by downloadImage on decodeExecutor. It is cancelled with interruption when
     * the transfer feeding it fails, and decodeImage checks the interrupt flag around its decode.
     */
    public Future jpegFuture;
    /** The decode running for a preview that TaggedHolder2 streams in. */
    public Future pendingFuture;
    public DeviceInfo deviceInfo;
    public CameraInfo cameraInfo;
    public String model;
    public Intent connectionServiceIntent;
    /**
     * Object handles from the last list. It stays null until onHandleList or onConnected first
     * runs. Many methods treat null as "no list yet" and then skip their membership checks instead
     * of rejecting the handle.
     */
    public ArrayList handles;
    public DownloadServiceConnection connectionServiceConnection;
    public boolean connectionServiceBound;
    public Intent transferServiceIntent;
    public DownloadServiceConnection transferServiceConnection;
    public boolean transferServiceBound;
    /**
     * Runs on the main thread once infoCallbacks becomes empty after an info request ends or
     * fails. cancelInfoRequests, cancelPendingWork and clearIdleCallback drop it without running
     * it.
     */
    public Runnable onInfoRequestsDone;
    public Intent downloadServiceIntent;
    public DownloadServiceConnection downloadServiceConnection;
    public boolean downloadServiceBound;
    /**
     * Info runnables posted by requestObjectInfo. cancelInfoRequests removes every one still
     * waiting in the dispatcher and empties the list; nothing else removes entries.
     */
    public final CopyOnWriteArrayList pendingRunnables = new CopyOnWriteArrayList<>();
    /**
     * Runs cache lookups (CacheLookupTask, CachedBitmapTask, FileListTask) one at a time. Callers
     * wait only 50 ms or 1000 ms and carry on without the result; a late task still finishes on
     * this thread.
     */
    public final ExecutorService singleExecutor = Executors.newSingleThreadExecutor();
    /**
     * Handles handed to downloadFiles. isDownloadQueued reports them, and onDisconnected clears
     * them.
     */
    public final Set queuedDownloads = Collections.newSetFromMap(new ConcurrentHashMap<>());
    /**
     * Transfers posted by enqueueTransfer and not yet finished. Its size is held to
     * cameraDriver.getMaxRequests(), or 10 while no driver is chosen.
     */
    public final Set activeRequests = Collections.newSetFromMap(new ConcurrentHashMap<>());
    /**
     * Transfers refused because activeRequests was full. onTransferFinished and removeObject start
     * them in arrival order as slots free up.
     */
    public final LinkedList waitingRequests = new LinkedList<>();
    /**
     * Handles belonging to bulk jobs. A handle leaves when its file is written, when its job is
     * cancelled, or when stopBulkDownload clears the whole set.
     */
    public final Set bulkHandles = Collections.newSetFromMap(new ConcurrentHashMap<>());
    /**
     * Handle of the bulk file currently being written, or -1 between files. prepareOutputFile sets
     * it, and the success path in continueBulkDownload reads it to report which handle finished.
     */
    public volatile int currentHandle = -1;
    /**
     * Progress of the current bulk file. It is reset to 0 for each new file and whenever bulk work
     * stops or is cancelled.
     */
    public volatile float currentProgress = 0.0F;
    /**
     * Set by onConnected and cleared by onDisconnected. Nearly every post or request method
     * returns without doing anything while it is false.
     */
    public boolean connected = false;
    /**
     * Both always equal connected: other screens read the connection state under these names.
     */
    public boolean isConnected = false;
    /**
     * Set and cleared together with connected.
     */
    public boolean keepOpen = false;
    public final ProtocolState protocolState = new ProtocolState((byte) 9);
    /**
     * Decode caps used by decodeImage: maximum width, maximum height and maximum pixel count.
     * Non-positive entries fall back to 2048, 2048 and width × height (4194304 when that product
     * is not positive).
     */
    public int[] decodeLimits = {2048, 2048, 4194304};
    /**
     * Together with lastProgress, this limits bulk progress notifications to one per 500 ms, and
     * only when the percentage has changed. Example: 41 % posted at t=0 shows again at t=600 ms
     * only if it became 42 %.
     */
    public long lastNotifyTime = System.currentTimeMillis();
    public int lastProgress = -1;
    public int maxRetries = 3;
    /**
     * Checked before and after BitmapFactory.decodeStream in decodeImage. When set, the decode
     * returns without posting a result or saving to the disk cache.
     */
    public volatile boolean decodeCancelled = false;
    /**
     * Read timeout in ms passed to readBlock by fetchThumbnail. Each CameraRuntimeException halves
     * it down to a floor of 1000 (4000 → 2000 → 1000 → 1000), and a successful read restores 4000.
     */
    public int thumbTimeout = 4000;
    /**
     * Two threads for JPEG decodes from downloadImage and for disk-cache preview loads from
     * loadPreview.
     */
    public final ExecutorService decodeExecutor = Executors.newFixedThreadPool(2);
    /**
     * Chooses which HandleComparator sortHandles uses, and whether rebuildVisibleList groups
     * sections by rating or by capture day. onConnected resets it to false.
     */
    public boolean sortByRating = false;
    /**
     * Handle → result of isDownloaded. A result is stored only when the lookup returned a file
     * name within its 50 ms wait, so timeouts are retried on the next call.
     */
    public final Hashtable fileCheckCache = new Hashtable<>();
    public final Context context;
    /**
     * Long localized date format fixed to UTC. rebuildVisibleList uses it for the titles of
     * capture-day sections.
     */
    public final DateFormat dateFormat;
    public final SharedPreferences preferences;
    public final Handler mainHandler;
    /**
     * Runs every runnable posted to dispatcher, in posting order. All camera commands therefore
     * run one after another and never overlap.
     */
    public final HandlerThread dispatcherThread;
    public final DispatcherHandler dispatcher;
    /**
     * Wraps dispatcher. It is put into the service intents as the "MSG" extra, so a started
     * service can send messages back onto the dispatcher thread.
     */
    public final Messenger messenger;
    /**
     * When true, closeSession clears hostAddress even if the caller did not ask it to forget the
     * host.
     */
    public boolean forgetHost;
    public final EventParser eventParser;
    public final PacketParser packetParser;
    /**
     * Null until a session is set. Every method that talks to the camera first checks that it is
     * non-null and isReady().
     */
    public RemoteDeviceInterface ptpSession;
    /**
     * Cache database "CCC.db" at schema version 12. onDeviceInfo sets its deviceId to the camera
     * model, which keys stored thumbnails together with the handle.
     */
    public final CacheDatabaseHelper database;
    public NotificationManager notificationManager;
    public final JobScheduler jobScheduler;
    public final Vector listeners;
    public final ActivityManager activityManager;
    /**
     * Handle → ObjectInfo. Entries come from onObjectInfo, addObject, updateObject and the cache
     * database; shiftObjects can store null values.
     */
    public final HashMap objectInfos;
    /**
     * Handle → Listener waiting for that handle's info. When it empties after a request ends,
     * onInfoRequestsDone runs.
     */
    public final HashMap infoCallbacks;
    /**
     * Handle → ImageMetadata read from EXIF, or loaded from the cache database by loadThumbnail.
     */
    public final HashMap metadataCache;
    /**
     * One ThumbnailCallback per handle. A later request for the same handle replaces the earlier
     * callback, so only the last caller is answered.
     */
    public final HashMap thumbCallbacks;
    /**
     * One PreviewCallback per handle, answered and removed by onPreviewDone. A later request
     * replaces the earlier callback.
     */
    public final HashMap previewCallbacks;
    /**
     * Section headers (start index, title) over visibleHandles read from the end.
     * rebuildVisibleList rebuilds them, and onHandleList, clearAll and rebuildVisibleList (with no
     * list) clear them.
     */
    public final ArrayList sections;
    public final BitmapCache thumbCache;
    public final PreviewDiskCache diskCache;
    public final BitmapCache previewCache;
    /**
     * Longest side a preview may have when prefHiResBmp is off. It is 2 × the longer screen side,
     * 1.4 × below 3.5 GB of RAM and 0.7 × below 1.7 GB. Example for a 1920-pixel screen: 3840,
     * 2688 and 1344.
     */
    public long maxPreviewSize;
    /**
     * thumbQueue holds ThumbRequest, infoQueue holds HandleKey and previewQueue holds
     * PreviewRequest entries. Each is touched only from the main thread in the shown code, and
     * each is drained one request at a time as the previous one completes.
     */
    public final LinkedList thumbQueue;
    public final LinkedList infoQueue;
    public final LinkedList previewQueue;
    /**
     * True from requestThumbnail until onThumbnail or onThumbnailFailed. While it is true,
     * loadThumbnail queues requests instead of starting them, and queuePreview queues previews.
     */
    public boolean thumbBusy;
    /**
     * True from requestObjectInfo until onObjectInfo or onObjectInfoFailed. While it is true,
     * loadThumbInfo queues handles.
     */
    public boolean infoLoading;
    /**
     * True while a preview fetch is running. It is set by requestPreview and cleared by
     * decodeImage, onPreviewDone, clearAll and onDisconnected.
     */
    public boolean fetchBusy;
    /**
     * Operation codes read from device info. supportsFeature checks membership here, and
     * onDeviceInfo consults it when choosing the Sony driver.
     */
    public final HashSet supportedOperations;
    /**
     * Handles that pass the current filters, in the same order as handles. getVisibleHandle and
     * indexOfVisible can read it from either end.
     */
    public final ArrayList visibleHandles;
    /**
     * Filters applied by rebuildVisibleList. storageFilter -1 means all storages; any other value
     * is passed to cameraDriver.matchesStorage.
     */
    public boolean hideJpeg;
    public boolean hideRaw;
    public boolean hideVideo;
    public boolean onlyProtected;
    public int storageFilter;
    /**
     * Property code → current Integer value. For string properties it holds the index of the
     * current choice (-1 if the choice is not in the list), and for array properties it holds the
     * array length. Some negative codes (-252 to -255) are filled here and not read from the
     * camera.
     */
    public final Hashtable propertyValues;
    public final Hashtable propertyDescs;
    /**
     * Current string of each string property. A code present here is treated as string-typed:
     * setPropertyByIndex sends a string, and setPropertyValue and setPropertyArray re-read the
     * descriptor instead of storing.
     */
    public final Hashtable propertyStrings;
    public final Hashtable propertyArrays;
    /**
     * Allowed values of each property. For string properties it holds the choice indices 0..n-1,
     * which line up with propertyStringLists.
     */
    public final Hashtable propertyValueLists;
    public final Hashtable propertyStringLists;
    public final Hashtable propertyLabels;
    public final Hashtable propertyUnits;
    /**
     * runEventLoop polls only while this is true. It is cleared on transport errors, when the
     * session is not ready, and when no listener and no bulk job remain.
     */
    public boolean eventLoopRunning;
    /**
     * Index into currentBulkJob.handles of the file being read, or -1 when no bulk job runs.
     */
    public int bulkIndex;
    /**
     * Bulk jobs waiting behind currentBulkJob, started in FIFO order by continueBulkDownload.
     */
    public final LinkedList bulkQueue;
    // The same objects under the names other screens and tasks use for them.
    public final Vector listenerList;
    public final DispatcherHandler workerHandler;
    public final DispatcherHandler handler;
    public final DispatcherHandler cameraHandler;
    public final HandlerThread handlerThread;
    /**
     * These three initializers copy fields declared earlier; Java runs initializers in declaration
     * order before the constructor body, so moving them above singleExecutor, activeRequests or
     * queuedDownloads would leave them null.
     */
    public final ExecutorService executor = singleExecutor;
    public final Set activeIds = activeRequests;
    public final Set pendingDownloadIds = queuedDownloads;
    /**
     * Same map as objectInfos, assigned in the constructor, so writes through either name are seen
     * by both.
     */
    public final HashMap<Integer, ObjectInfo> photoInfos;
    public final HashMap pendingTouches;
    public final LinkedList loadQueue;
    public final LinkedList queuedRequests;
    public final LinkedList queuedTransfers;
    public final ArrayList sortedIds;
    public final PreviewDiskCache cache;
    public final Hashtable choiceNames;
    public final Hashtable choiceValues;
    public final Hashtable choiceLabels;
    public final Hashtable choiceLists;
    public final Hashtable propertyCache;
    public final HashSet supportedFeatures;
    /** The camera's device info is known and its driver chosen; false again after disconnecting. */
    public boolean ready;
    /** 64-bit property values and their choice lists, by property code. */
    public final Hashtable<Short, Long> pendingProps = new Hashtable<>();
    public final Hashtable<Short, List<Long>> pendingProps2 = new Hashtable<>();
    /** Capability state of the connected PTP device; null until the connection sets it. */
    public DeviceState ptpDevice;
    /** The camera reached over its HTTP JSON API; it becomes ptpSession once connected. */
    public final SonyCameraDevice photoCache;
    /** Transfer sizes the HTTP connection sets up when it connects. */
    public long lastTimestamp;
    public long lastBytes;
    /** Waits for the camera's capture-complete event. */
    public CameraEventListener captureListener;
    /** Set by the grid while it checks whether the camera renumbered its objects. */
    public volatile boolean running;
    public boolean reenterPending;

    static {
        // Fills 0, 1, 4, … 65025 once per class load, before any histogram can be computed.
        for (int i = 0; i < 256; i++) {
            SQUARES[i] = i * i;
        }
    }

    /**
     * Sets up every final field. It starts the dispatcher thread, builds the event and packet
     * parsers, creates notification channels on API 26 and above, sizes maxPreviewSize from the
     * screen and total RAM, draws the placeholder, and points the alternative field names at the
     * same objects. Each new manager also resets the static lowMemoryDevice and placeholderBitmap.
     */
    public CameraDownloadManager(Context context) {
        this.context = context;
        dateFormat = android.text.format.DateFormat.getLongDateFormat(context);
        // Section titles are formatted in UTC whatever the device's zone is.
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        mainHandler = new Handler(context.getMainLooper());
        dispatcherThread = new HandlerThread("dispatcher");
        dispatcherThread.start();
        dispatcherThread.setPriority(Thread.MAX_PRIORITY);
        dispatcher = new DispatcherHandler(dispatcherThread.getLooper());
        messenger = new Messenger(dispatcher);
        forgetHost = false;
        EventParser parser = new EventParser();
        parser.seenEvents = new HashSet<>();
        parser.started = false;
        parser.manager = this;
        // Both parsers use the same pattern. utcFormat reads timestamps as UTC, and localFormat
        // uses the device's default zone.
        DateFormat format = new SimpleDateFormat("yyyyMMdd'T'HHmmss.S", Locale.getDefault());
        parser.utcFormat = format;
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        parser.localFormat = new SimpleDateFormat("yyyyMMdd'T'HHmmss.S", Locale.getDefault());
        eventParser = parser;
        PacketParser packets = new PacketParser();
        // Reassembles chunked packet data through 1024-byte reads into a growable buffer. complete
        // starts false.
        ChunkBuffer chunkBuffer = new ChunkBuffer();
        chunkBuffer.buffer = new ByteArrayOutputStream();
        chunkBuffer.chunk = new byte[1024];
        chunkBuffer.complete = false;
        packets.chunkBuffer = chunkBuffer;
        packets.lastCode = -1;
        packets.manager = this;
        packets.entries = new SparseArray<>();
        packets.values = new HashMap<>();
        packetParser = packets;
        ptpSession = null;
        // The name and the version 12 must match what CacheDatabaseHelper expects when it upgrades
        // or opens the file.
        database = new CacheDatabaseHelper(context, "CCC.db", null, 12);
        NotificationManager systemService = (NotificationManager) context.getSystemService("notification");
        notificationManager = systemService;
        // Notification channels exist only from API 26. The ids "Queued", "Download" and
        // "Download_Finished" must match the setChannelId calls in continueBulkDownload. Sound is
        // switched off for the first two channels only.
        if (Build.VERSION.SDK_INT >= 26) {
            String queuedName = context.getString(com.ralrovik.cameraconnectcast.R.string.channelname_queued);
            NotificationChannel queuedChannel = new NotificationChannel("Queued", queuedName, NotificationManager.IMPORTANCE_LOW);
            queuedChannel.setLightColor(8900346);
            queuedChannel.setSound(null, null);
            systemService.createNotificationChannel(queuedChannel);
            String downloadName = context.getString(com.ralrovik.cameraconnectcast.R.string.channelname_download);
            NotificationChannel downloadChannel = new NotificationChannel("Download", downloadName, NotificationManager.IMPORTANCE_DEFAULT);
            downloadChannel.setLightColor(8900346);
            downloadChannel.setSound(null, null);
            systemService.createNotificationChannel(downloadChannel);
            String finishedName = context.getString(com.ralrovik.cameraconnectcast.R.string.channelname_downloadfinished);
            NotificationChannel finishedChannel = new NotificationChannel("Download_Finished", finishedName, NotificationManager.IMPORTANCE_LOW);
            finishedChannel.setLightColor(4225210);
            systemService.createNotificationChannel(finishedChannel);
        }
        jobScheduler = (JobScheduler) context.getSystemService("jobscheduler");
        listeners = new Vector<>();
        activityManager = (ActivityManager) context.getSystemService("activity");
        // Memory info is read once here. Only totalMem is used, to size previews and set
        // lowMemoryDevice.
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(info);
        objectInfos = new HashMap<>();
        infoCallbacks = new HashMap<>();
        metadataCache = new HashMap<>();
        thumbCallbacks = new HashMap<>();
        previewCallbacks = new HashMap<>();
        sections = new ArrayList<>();
        thumbCache = new BitmapCache(512, (byte) 0);
        diskCache = new PreviewDiskCache(context);
        Runtime.getRuntime().maxMemory();
        previewCache = new BitmapCache(5, (byte) 1);
        WindowManager windowManager = (WindowManager) context.getSystemService("window");
        int screenSize;
        // Without a WindowManager the longer screen side is assumed to be 1920 pixels.
        if (windowManager == null) {
            screenSize = 1920;
        } else {
            Display defaultDisplay = windowManager.getDefaultDisplay();
            Point point = new Point();
            try {
                defaultDisplay.getSize(point);
            } catch (NoSuchMethodError e) {
                point.x = defaultDisplay.getWidth();
                point.y = defaultDisplay.getHeight();
            }
            screenSize = Math.max(point.x, point.y);
        }
        // Example with a 2400×1080 screen and 3 GB RAM: screenSize 2400 gives 4800 at first, and
        // 3,000,000,000 < 3,500,000,000 lowers it to 3360.
        maxPreviewSize = screenSize * 2L;
        long totalMem = info.totalMem;
        if (totalMem < 3500000000L) {
            maxPreviewSize = (long) (screenSize * 1.4);
        }
        if (totalMem < 1700000000L) {
            maxPreviewSize = (long) (screenSize * 0.7);
        }
        // This threshold lies between the two preview thresholds. A 1.8 GB device keeps 1.4 ×
        // screen previews but still decodes in RGB_565.
        lowMemoryDevice = totalMem < 2000000000L;
        thumbQueue = new LinkedList<>();
        infoQueue = new LinkedList<>();
        previewQueue = new LinkedList<>();
        thumbBusy = false;
        infoLoading = false;
        fetchBusy = false;
        notificationManager = (NotificationManager) context.getSystemService("notification");
        supportedOperations = new HashSet<>();
        visibleHandles = new ArrayList<>();
        hideJpeg = false;
        hideRaw = false;
        hideVideo = false;
        onlyProtected = false;
        storageFilter = -1;
        propertyValues = new Hashtable<>();
        propertyDescs = new Hashtable<>();
        propertyStrings = new Hashtable<>();
        propertyArrays = new Hashtable<>();
        propertyValueLists = new Hashtable<>();
        propertyStringLists = new Hashtable<>();
        propertyLabels = new Hashtable<>();
        propertyUnits = new Hashtable<>();
        // 160 × 140 = 22400 pixels, all set to fully opaque red.
        placeholderBitmap = Bitmap.createBitmap(160, 140, Bitmap.Config.ARGB_8888);
        int[] pixels = new int[22400];
        for (int p = 0; p < 22400; p++) {
            pixels[p] = Color.argb(255, 255, 0, 0);
        }
        placeholderBitmap.setPixels(pixels, 0, 160, 0, 0, 160, 140);
        eventLoopRunning = false;
        bulkIndex = -1;
        bulkQueue = new LinkedList<>();
        // Each of these names refers to the very same object as the field on its right. Note that
        // loadQueue and queuedTransfers both point to previewQueue, and that choiceNames holds
        // current strings while choiceLists holds the string lists.
        listenerList = listeners;
        workerHandler = dispatcher;
        handler = dispatcher;
        cameraHandler = dispatcher;
        handlerThread = dispatcherThread;
        photoInfos = objectInfos;
        pendingTouches = previewCallbacks;
        loadQueue = previewQueue;
        queuedRequests = thumbQueue;
        queuedTransfers = previewQueue;
        sortedIds = visibleHandles;
        cache = diskCache;
        choiceNames = propertyStrings;
        choiceValues = propertyValueLists;
        choiceLabels = propertyLabels;
        choiceLists = propertyStringLists;
        propertyCache = propertyDescs;
        supportedFeatures = supportedOperations;
        // Created with this manager. The HTTP JSON camera it represents becomes ptpSession once
        // connected.
        photoCache = new SonyCameraDevice(this);
    }

    /**
     * Rounds to three decimals by scaling with 1000. Example: 0.0166666 × 1000 = 16.67 rounds to
     * 17, giving 0.017.
     */
    public static double roundTo3(double value) {
        double factor = (long) Math.pow(10.0, 3.0);
        return Math.round(value * factor) / factor;
    }

    /**
     * Fills four 256-bin histograms (luminance, red, green, blue) from the bitmap row by row. Each
     * array must hold at least 256 entries, because channel values index them directly. Nothing
     * happens unless every argument is usable and cancelFlag.get() is true at the start. Rows stop
     * as soon as the flag turns false, the bitmap is recycled, or its config is HARDWARE, leaving
     * partial counts.
     */
    public static void computeHistogram(Bitmap bitmap, int[] luminance, int[] red, int[] green, int[] blue,
            CancelFlag cancelFlag) {
        if (bitmap != null && !bitmap.isRecycled() && luminance != null && red != null && green != null
                && blue != null && cancelFlag.get()) {
            System.currentTimeMillis();
            for (int i = 0; i < luminance.length; i++) {
                luminance[i] = 0;
                red[i] = 0;
                green[i] = 0;
                blue[i] = 0;
            }
            int width = bitmap.getWidth();
            int[] row = new int[width];
            int height = bitmap.getHeight();
            // These conditions are checked before every row, so cancelling or recycling the bitmap
            // from another thread ends the scan after at most one more row.
            for (int y = 0; y < height && !bitmap.isRecycled() && cancelFlag.get()
                    && !"HARDWARE".equals(bitmap.getConfig().name()); y++) {
                try {
                    bitmap.getPixels(row, 0, width, 0, y, width, 1);
                } catch (Exception e) {
                    return;
                }
                for (int x = 0; x < width; x++) {
                    int pixel = row[x];
                    // The pixel is an ARGB int: blue is the low byte, green the next and red the
                    // third; alpha is ignored.
                    int b = pixel & 0xff;
                    int lum = 255;
                    int g = pixel >>> 8 & 0xff;
                    int r = pixel >>> 16 & 0xff;
                    double[] squares = SQUARES;
                    double redPart = squares[r] * 0.299;
                    double redGreen = squares[g] * 0.587 + redPart;
                    // Luminance is sqrt(0.299 r² + 0.587 g² + 0.114 b²). Example: pure red
                    // (255,0,0) gives sqrt(65025 × 0.299) = sqrt(19442.5) ≈ 139.4, which truncates
                    // to bin 139.
                    int value = (int) Math.sqrt(squares[b] * 0.114 + redGreen);
                    // The weights add up to 1.0, so rounding can push white just above 255; such
                    // values are put in bin 255 instead of overflowing the array.
                    if (value <= 255) {
                        lum = value;
                    }
                    luminance[lum]++;
                    red[r]++;
                    green[g]++;
                    blue[b]++;
                }
            }
        }
    }

    /**
     * Decodes thumbnail bytes and crops a centred band whose height is the photo's height/width
     * ratio times the bitmap width (2/3 when the size is unknown or the ratio is 0.3 or less),
     * rotating it in the same step. Example: a 6000×4000 photo gives ratio 0.667; a 160×120
     * thumbnail is cut to 160×106 starting at row (120 − 106) / 2 = 7. It returns
     * placeholderBitmap when data is null or cannot be decoded.
     */
    public static Bitmap decodeThumbnail(int width, int height, int orientation, byte[] data) {
        float aspect = 0.6666667F;
        if (width > 0 && height > 0) {
            float ratio = (float) height / width;
            if (!(ratio <= 0.3)) {
                aspect = ratio;
            }
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Maps orientation 1, 3, 6 and 8 to 0°, 180°, 90° and 270°: (1+3)%4 = 0, (3+3)%4 = 2,
        // (6+3)%4 = 1 and (8+3)%4 = 3, each times 90.
        int rotation = (orientation + 3) % 4 * 90;
        options.inDither = false;
        options.inJustDecodeBounds = false;
        // On low-memory devices the bitmap is decoded as RGB_565, and dithering is turned on to
        // hide the banding of 16-bit colour.
        if (lowMemoryDevice) {
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inDither = true;
        }
        options.inScaled = false;
        Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (bitmap != null) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            int cropHeight = (int) (bitmap.getWidth() * aspect);
            // The band is never taller than the decoded bitmap, so a thumbnail narrower than the
            // photo's ratio keeps its full height.
            int clipped = cropHeight > bitmap.getHeight() ? bitmap.getHeight() : cropHeight;
            try {
                Bitmap rotated = Bitmap.createBitmap(bitmap, 0, (bitmap.getHeight() - clipped) / 2, bitmap.getWidth(),
                        clipped, matrix, true);
                // createBitmap can return its source when nothing changes. The source is recycled
                // only when a new bitmap was made, so the returned object is never a recycled one.
                if (bitmap != rotated) {
                    bitmap.recycle();
                    return rotated;
                }
            } catch (Exception e) {}
            return bitmap;
        }
        // Callers get the shared placeholder, not null, and must not recycle it.
        return placeholderBitmap;
    }

    /**
     * Eight format codes count as JPEG. RAW detection is left to cameraDriver.isRawFormat, which
     * also receives the file name.
     */
    public static boolean isJpegFormat(short format) {
        return format == 14337 || format == 14344 || format == 14351 || format == 14352 || format == -20213
                || format == 14349 || format == 14350 || format == 14338;
    }

    /**
     * Ten format codes count as video. getMimeType gives six of them a specific MIME type and the
     * others application/octet-stream.
     */
    public static boolean isVideoFormat(short format) {
        return format == 12301 || format == 12299 || format == 12298 || format == -18046 || format == -18048
                || format == -18174 || format == -18047 || format == -20220 || format == -20219 || format == -19967;
    }

    /**
     * Two infos describe the same photo when file name, storage id and capture date all match. A
     * null on either side gives false.
     */
    public static boolean samePhoto(ObjectInfo first, ObjectInfo second) {
        return first != null && second != null && first.getFileName().equals(second.getFileName())
                && first.getStorageId() == second.getStorageId()
                && first.getCaptureDate().equals(second.getCaptureDate());
    }

    /**
     * Returns a display name that no row under uri has with this relative path. It tries the name
     * itself, then "base (1).ext" up to "base (49).ext", and finally "base-<current millis>.ext".
     * Example: if "IMG_0001.JPG" exists and "IMG_0001 (1).JPG" does not, the result is "IMG_0001
     * (1).JPG".
     */
    public static String uniqueDisplayName(ContentResolver resolver, Uri uri, String relativePath, String displayName) {
        // 46 is the char code of '.'. An index of 0 (a name such as ".hidden") is treated as
        // having no extension.
        int lastIndexOf = displayName.lastIndexOf(46);
        int attempt = 0;
        String base;
        String extension;
        if (lastIndexOf > 0) {
            base = displayName.substring(0, lastIndexOf);
            extension = displayName.substring(lastIndexOf);
        } else {
            extension = "";
            base = displayName;
        }
        // Each attempt costs one ContentResolver query, so at most 50 queries run before the
        // timestamp fallback.
        while (attempt < 50) {
            String candidate;
            if (attempt == 0) {
                candidate = displayName;
            } else {
                candidate = new StringBuilder(base).append(" (").append(attempt).append(")").append(extension)
                        .toString();
            }
            String[] selectionArgs = {candidate, relativePath};
            String[] projection = {"_id"};
            Cursor cursor = resolver.query(uri, projection, "_display_name=? AND relative_path=?", selectionArgs, null);
            // A null cursor (the query could not run) counts as "name free", and that candidate is
            // returned.
            if (cursor != null) {
                boolean exists;
                // If moveToFirst throws, the cursor is closed and the original exception is
                // rethrown, with any close failure attached as suppressed.
                try {
                    exists = cursor.moveToFirst();
                } catch (Throwable e) {
                    try {
                        cursor.close();
                    } catch (Throwable e1) {
                        e.addSuppressed(e1);
                    }
                    throw e;
                }
                if (exists) {
                    cursor.close();
                    attempt++;
                    continue;
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            return candidate;
        }
        // Reached after 50 taken names. Example: "IMG.JPG" becomes "IMG-<millis>.JPG".
        return new StringBuilder(base).append("-").append(System.currentTimeMillis()).append(extension).toString();
    }

    /**
     * Parses an EXIF rational such as "1/250" (0.004) or a plain number such as "2.8". Null or
     * unparseable text gives 0.0.
     */
    public static double parseRational(String text) {
        double value = 0.0;
        if (text == null) {
            return 0.0;
        }
        // Only the first '/' splits the text. A zero denominator follows double division and gives
        // Infinity or NaN rather than an exception.
        int indexOf = text.indexOf("/");
        if (indexOf >= 0) {
            double numerator;
            double denominator;
            try {
                numerator = Double.parseDouble(text.substring(0, indexOf));
                denominator = Double.parseDouble(text.substring(indexOf + 1));
            } catch (Exception e) {
                return 0.0;
            }
            return numerator / denominator;
        }
        try {
            value = Double.parseDouble(text);
        } catch (Exception e) {}
        return value;
    }

    /**
     * Reads orientation, size, ISO, focal length, exposure, aperture, XMP rating (API 29 and
     * above) and GPS from the start of the stream, then rewinds it so the same stream can still be
     * decoded as an image. Any failure leaves the remaining fields at their defaults, and the
     * partly filled metadata is still returned.
     */
    public static ImageMetadata readExifInfo(PipeInputStream stream) {
        // ExifInterface may read up to 131072 bytes (128 KiB) before the reset in finally has to
        // rewind to this mark.
        stream.mark(131072);
        StreamAdapter adapter = new StreamAdapter(stream, (byte) 1);
        ImageMetadata metadata = new ImageMetadata();
        try {
            ExifInterface exif = new ExifInterface(adapter);
            // ExifInterface reports a JPEG without the tag as 0 (undefined): upright, like 1.
            metadata.orientation = Math.max(1, exif.getAttributeInt("Orientation", 1));
            // A missing width reads as 0, which decodeImage treats as "size unknown" (it needs
            // both width and height above 1 before storing the metadata).
            metadata.width = exif.getAttributeInt("ImageWidth", 0);
            metadata.height = exif.getAttributeInt("ImageLength", 1);
            metadata.iso = exif.getAttributeInt("ISOSpeedRatings", 1);
            metadata.focalLength = exif.getAttributeDouble("FocalLength", 0.0);
            // Example: an ExposureTime of "1/3" becomes 0.333 and an FNumber of "28/10" becomes
            // 2.8.
            metadata.exposureTime = roundTo3(parseRational(exif.getAttribute("ExposureTime")));
            metadata.exposureBias = roundTo3(parseRational(exif.getAttribute("ExposureBiasValue")));
            metadata.fNumber = roundTo3(parseRational(exif.getAttribute("FNumber")));
            if (Build.VERSION.SDK_INT >= 29) {
                String xmp = exif.getAttribute("Xmp");
                if (xmp != null && !xmp.isEmpty()) {
                    // 12 is the length of "<xmp:Rating>" and of "xmp:Rating=" with the attribute's
                    // opening quote. The single character after that, minus '0', becomes the
                    // rating. Ratings are read only on API 29 and above.
                    int indexOf = xmp.indexOf("<xmp:Rating>");
                    if (indexOf > 0) {
                        metadata.rating = xmp.charAt(indexOf + 12) - 48;
                    } else {
                        int attributeIndex = xmp.indexOf("xmp:Rating=");
                        if (attributeIndex > 0) {
                            metadata.rating = xmp.charAt(attributeIndex + 12) - 48;
                        }
                    }
                }
            }
            // Latitude and longitude are set only when the file has a GPS position; otherwise they
            // keep ImageMetadata's defaults.
            float[] latLong = new float[2];
            if (exif.getLatLong(latLong)) {
                metadata.latitude = latLong[0];
                metadata.longitude = latLong[1];
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The reset runs on success and on failure, so the caller always receives the stream
            // positioned at the mark.
            try {
                stream.reset();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return metadata;
    }

    /**
     * Returns the first value of the tag as numerator / denominator, or 0.0 when the tag is
     * absent. Example: 28/10 gives 2.8.
     */
    public static double readRationalTag(ExifData exif, int tag) {
        ExifEntry entry = exif.getTag(tag, true);
        if (entry == null) {
            return 0.0;
        }
        Rational rational = (Rational) entry.getValue(0);
        return (double) rational.numerator / rational.denominator;
    }

    /**
     * Adds degrees, minutes/60 and seconds/3600 from the tag's three rationals in IFD 34853.
     * Example: 48/1, 30/1 and 36/1 give 48 + 0.5 + 0.01 = 48.51. An absent tag gives 0.0.
     */
    public static double readGpsCoordinate(ExifData exif, int tag) {
        ExifEntry entry = exif.getTagInIfd(tag, 34853, true);
        if (entry == null) {
            return 0.0;
        }
        Rational degrees = (Rational) entry.getValue(0);
        Rational minutes = (Rational) entry.getValue(1);
        Rational seconds = (Rational) entry.getValue(2);
        double value = (double) degrees.numerator / degrees.denominator;
        double withMinutes = (double) minutes.numerator / minutes.denominator / 60.0 + value;
        return (double) seconds.numerator / seconds.denominator / 3600.0 + withMinutes;
    }

    /**
     * The first value of the tag, or defaultValue when it is absent.
     */
    public static int readIntTag(ExifData exif, int tag, int defaultValue) {
        ExifEntry entry = exif.getTag(tag, true);
        if (entry == null) {
            return defaultValue;
        }
        return (Integer) entry.getValue(0);
    }

    /**
     * Removes and returns the head of the list, or null when it is empty. If the list empties
     * between the size check and removeFirst, the NoSuchElementException is caught and null is
     * returned.
     */
    public static Object pollFirst(LinkedList list) {
        if (list.size() > 0) {
            try {
                return list.removeFirst();
            } catch (NoSuchElementException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * Synchronized with addListener and removeListener, so the count reflects a complete add or
     * remove.
     */
    public final synchronized int getListenerCount() {
        return listeners.size();
    }

    /**
     * Marks the handles as queued for download and posts a FileInfoTask for them to the
     * dispatcher. A null list, an empty list or a disconnected manager does nothing.
     */
    public final void downloadFiles(ArrayList list, Uri uri) {
        if (list != null) {
            // The task receives its own copy, so the caller may change or reuse its list
            // afterwards.
            ArrayList copy = new ArrayList<>();
            copy.addAll(list);
            if (connected && !copy.isEmpty()) {
                queuedDownloads.addAll(copy);
                FileInfoTask runnable = new FileInfoTask(this, copy, uri, (byte) 0);
                dispatcher.post(runnable);
            }
        }
    }

    /**
     * Runs FileListTask on singleExecutor and blocks the caller for up to 1000 ms. The result and
     * any timeout or failure are ignored; a late task still finishes. Nothing runs without a
     * session or while the driver is busy.
     */
    public final void requestFileList(List list) {
        if (ptpSession != null) {
            CameraDriver driver = cameraDriver;
            if (driver != null && !driver.isBusy()) {
                FileListTask task = new FileListTask(this, list);
                Future future = singleExecutor.submit(task);
                try {
                    ((Integer) future.get(1000L, TimeUnit.MILLISECONDS)).intValue();
                } catch (Exception e) {}
            }
        }
    }

    /**
     * DeviceTask with mode 1 runs the callback on the dispatcher, so it follows every command
     * queued before it.
     */
    public final void postCallback(CameraEventListener callback) {
        if (connected) {
            DeviceTask task = new DeviceTask(this, callback, (byte) 1);
            dispatcher.post(task);
        }
    }

    public final ObjectInfo getObjectInfo(int handle) {
        return (ObjectInfo) objectInfos.get(handle);
    }

    /**
     * Starts a transfer for the handle when fewer than the driver's maximum are active (10 without
     * a driver); otherwise the handle waits in waitingRequests. Example: with a maximum of 3 and 3
     * active, a fourth handle waits until onTransferFinished frees a slot.
     */
    public final void enqueueTransfer(int handle) {
        if (connected) {
            Set active = this.activeRequests;
            int size = active.size();
            CameraDriver driver = cameraDriver;
            if (size < (driver == null ? 10 : driver.getMaxRequests())) {
                active.add(handle);
                HandleRunnable request = new HandleRunnable(this, handle, (byte) 24);
                dispatcher.post(request);
                CameraDriver currentDriver = cameraDriver;
                // A main-thread notice (HandleRunnable 25) is posted for each started transfer
                // unless the driver reports a silent queue.
                if (currentDriver != null && !currentDriver.isSilentQueue()) {
                    HandleRunnable notice = new HandleRunnable(this, handle, (byte) 25);
                    mainHandler.post(notice);
                    return;
                }
            } else {
                waitingRequests.add(Integer.valueOf(handle));
            }
        }
    }

    public final Bitmap getThumbnail(int handle) {
        return (Bitmap) thumbCache.get(handle);
    }

    /**
     * Posts a PropertyDescRunnable that re-reads the descriptor of this property code on the
     * dispatcher and then answers the callback, which may be null.
     */
    public final void postPropertyCallback(short code, CameraEventListener callback) {
        if (connected) {
            PropertyDescRunnable runnable = new PropertyDescRunnable(this, code, callback);
            dispatcher.post(runnable);
        }
    }

    /**
     * Advances the bulk download by one chunk of at most 512 KiB, then posts itself again
     * (DeviceTask2 17). It moves on to the next file, then the next queued job, and finally
     * tears down the service and, with no listeners left, the session. bulkIndex is -1 when idle,
     * and stopBulkDownload can reset it to -1 between steps at any time. No session or a dropped
     * connection ends every bulk job through stopBulkDownload.
     */
    public final void continueBulkDownload() {
        RemoteDeviceInterface session = this.ptpSession;
        if (session != null) {
            if (session.isReady()) {
                BulkDownloadJob job = currentBulkJob;
                if (job != null) {
                    // The previous job is finished or was cancelled (bulkIndex past the end or
                    // -1). Its receiver is dropped, and either the next queued job starts here or
                    // all bulk work ends.
                    if (bulkIndex >= job.handles.size() || bulkIndex < 0) {
                        DispatchingReceiver receiver = currentBulkJob.receiver;
                        if (receiver != null) {
                            this.context.unregisterReceiver(receiver);
                            currentBulkJob.receiver = null;
                        }
                        currentFile = null;
                        if (bulkQueue.isEmpty()) {
                            stopDownloadService();
                            bulkIndex = -1;
                            currentBulkJob = null;
                            // The session is closed only when no screen is listening, so a
                            // download running in the background does not keep the camera
                            // connection open after it ends.
                            if (getListenerCount() == 0) {
                                closeSession(true);
                            }
                            return;
                        }
                        // The next job starts with counters at zero. Files whose output cannot be
                        // created are skipped before the first read.
                        currentBulkJob = (BulkDownloadJob) bulkQueue.removeFirst();
                        bulkIndex = 0;
                        bulkOffset = 0L;
                        bulkBytesDone = 0L;
                        mainHandler.post(new DeviceTask2(this, (byte) 13));
                        while (bulkIndex < currentBulkJob.handles.size() && !prepareOutputFile()) {
                            bulkIndex++;
                        }
                    }
                    // This happens when every file of the freshly started job was skipped. The
                    // job's notification is cancelled and DeviceTask2 15 is posted instead of
                    // a read.
                    if (bulkIndex >= currentBulkJob.handles.size()) {
                        // The job's notification is cancelled before DeviceTask2 15 is posted, so
                        // no progress entry stays behind for a job that wrote nothing.
                        notificationManager.cancel(currentBulkJob.notificationId);
                        this.dispatcher.post(new DeviceTask2(this, (byte) 15));
                        return;
                    }
                    // sizes lines up with handles and fileNames by index.
                    long size = (Long) currentBulkJob.sizes.get(bulkIndex);
                    boolean failed;
                    try {
                        BulkChunkWriter writer = new BulkChunkWriter(this, size);
                        int chunkSize = 524288;
                        // Files beyond 4294967295 bytes, the largest unsigned 32-bit value, use
                        // the call that takes a 64-bit offset and request only the bytes left.
                        // Example: a size of 5,000,000,000 at offset 4,999,900,000 leaves 100,000
                        // bytes, which is below 524288, so 100,000 is requested.
                        if (size > 4294967295L) {
                            long remaining = size - bulkOffset;
                            int length = remaining < 524288L ? (int) remaining : chunkSize;
                            this.ptpSession.sendCommand((Integer) currentBulkJob.handles.get(bulkIndex), bulkOffset,
                                    length, writer);
                        } else {
                            this.ptpSession.sendPacket((Integer) currentBulkJob.handles.get(bulkIndex), (int) bulkOffset,
                                    524288, writer);
                        }
                        failed = false;
                    } catch (CameraRuntimeException | CameraIoException | OutOfMemoryError e) {
                        reportEvent("Exception", "contbulkdownload:" + e.getMessage());
                        e.printStackTrace();
                        closeSession(false);
                        return;
                    } catch (ErrorCodeException e) {
                        e.printStackTrace();
                        short code = e.code;
                        mainHandler.post(new PostedCommand(this, code, (byte) 2));
                        failed = true;
                    }
                    // bulkIndex became -1 while the chunk was read, by a cancel or stop. The step
                    // ends without touching this file any further, and DeviceTask2 16 is posted
                    // instead of the next read.
                    if (bulkIndex == -1) {
                        this.dispatcher.post(new DeviceTask2(this, (byte) 16));
                        return;
                    }
                    // The file is finished once the offset reaches its size, or at once when the
                    // read failed.
                    if (bulkOffset >= size || failed) {
                        try {
                            OutputStream stream = currentOutputStream;
                            if (stream != null) {
                                stream.close();
                            }
                            // prepareOutputFile inserted the MediaStore row with is_pending 1.
                            // Setting it to 0 makes the finished file visible to other apps.
                            if (usingMediaStore) {
                                ContentValues values = new ContentValues();
                                values.clear();
                                values.put("is_pending", Integer.valueOf(0));
                                this.context.getContentResolver().update(currentUri, values, null, null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            try {
                                this.context.getContentResolver().delete(currentUri, null, null);
                            } catch (Exception e1) {}
                            failed = true;
                        }
                        // The unread remainder counts as done so the job's percentage still
                        // reaches 100. Example: size 10,000,000, offset 4,000,000 and
                        // bulkBytesDone 20,000,000 give 26,000,000.
                        if (failed) {
                            long done = bulkBytesDone;
                            bulkBytesDone = size - bulkOffset + done;
                            OutputFile file = currentFile;
                            if (file != null) {
                                file.delete();
                            }
                        } else {
                            // currentHandle was set by prepareOutputFile for this file. It is
                            // reported to the main thread and then cleared to -1.
                            int handle = currentHandle;
                            bulkHandles.remove(handle);
                            mainHandler.post(new HandleRunnable(this, handle, (byte) 18));
                            currentHandle = -1;
                            currentProgress = 0.0F;
                            // The scan broadcast lets media apps index the new file.
                            if (currentFile != null) {
                                this.context.sendBroadcast(
                                        new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", currentFile.getUri()));
                            }
                        }
                        bulkOffset = 0L;
                        bulkIndex++;
                        // The next file's output is prepared at once, skipping any that cannot be
                        // created, so bulkIndex points at a writable file or past the end.
                        while (bulkIndex < currentBulkJob.handles.size() && !prepareOutputFile()) {
                            bulkIndex++;
                        }
                    }
                    // Files remain: the service is kept running and the progress notification is
                    // refreshed.
                    if (bulkIndex < currentBulkJob.handles.size()) {
                        // startDownloadService returns at once when the service was already
                        // started or job 9999 is pending, so calling it on every chunk does not
                        // start it again.
                        startDownloadService(currentBulkJob.totalSize);
                        double done = bulkBytesDone;
                        BulkDownloadJob running = currentBulkJob;
                        // Example: 30,000,000 of 120,000,000 bytes done gives (int)(0.25 × 100) =
                        // 25 %.
                        int percent = (int) (done / running.totalSize * 100.0);
                        NotificationCompat.Builder builder = running.notification;
                        String title = this.context.getResources()
                                .getString(com.ralrovik.cameraconnectcast.R.string.bulk_download,
                                        currentBulkJob.fileNames.get(bulkIndex), "" + (bulkIndex + 1),
                                        "" + currentBulkJob.handles.size());
                        builder.setContentTitle(title);
                        builder.setProgress(100, percent, false);
                        builder.setChannelId("Download");
                        builder.setSound(null);
                        builder.setSmallIcon(R.drawable.ic_notify_download);
                        builder.setSubText(percent + " %");
                        // A job with one file gets the single-file title (bulk_download_1),
                        // replacing the counted title set just above.
                        if (currentBulkJob.handles.size() == 1) {
                            NotificationCompat.Builder single = currentBulkJob.notification;
                            String singleTitle = this.context.getResources()
                                    .getString(com.ralrovik.cameraconnectcast.R.string.bulk_download_1,
                                            currentBulkJob.fileNames.get(bulkIndex));
                            single.setContentTitle(singleTitle);
                            single.setSound(null);
                            single.setChannelId("Download");
                            single.setSmallIcon(R.drawable.ic_notify_download);
                        }
                        NotificationCompat.Builder progress = currentBulkJob.notification;
                        progress.setPriority(3);
                        progress.setCategory("service");
                        // From API 31 the foreground-service notification is asked to show
                        // immediately instead of after the platform's delay.
                        if (Build.VERSION.SDK_INT >= 31) {
                            progress.setForegroundServiceBehavior(NotificationCompat.FOREGROUND_SERVICE_IMMEDIATE);
                        }
                        if (bulkIndex != -1) {
                            long currentTimeMillis = System.currentTimeMillis();
                            // Throttles updates to one every 500 ms and only when the percentage
                            // has changed, so the notification manager is not flooded with updates
                            // per chunk.
                            if (currentTimeMillis - lastNotifyTime > 500L && percent != lastProgress) {
                                lastNotifyTime = currentTimeMillis;
                                lastProgress = percent;
                                // The job's own notification is removed, and progress is shown
                                // under id 9999, the id that stopDownloadService cancels.
                                notificationManager.cancel(currentBulkJob.notificationId);
                                notificationManager.notify(9999, currentBulkJob.notification.build());
                            }
                        }
                    } else {
                        this.context.sendBroadcast(
                                new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", currentBulkJob.folderUri));
                        String[] paths = {currentBulkJob.folderUri.getEncodedPath()};
                        MediaScannerConnection.scanFile(this.context, paths, null, new ScanListener());
                        // For a single file, tapping the notification opens it with ACTION_VIEW
                        // and read/write grants.
                        if (currentBulkJob.handles.size() == 1) {
                            String fileName = (String) currentBulkJob.fileNames.get(0);
                            String mimeType = getMimeType((Integer) currentBulkJob.handles.get(0));
                            Intent intent = new Intent("android.intent.action.VIEW");
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // In a file-system folder the file is shared through FileProvider with
                            // the package name as authority. If that fails, the uri of the written
                            // file is used instead.
                            if (currentBulkJob.isFileFolder) {
                                try {
                                    File file = new File(currentBulkJob.folderUri.getPath(), fileName);
                                    Context context = this.context;
                                    intent.setDataAndType(
                                            FileProvider.getUriForFile(context, context.getPackageName(), file), mimeType);
                                } catch (Exception e) {
                                    intent.setDataAndType(currentFile.getUri(), mimeType);
                                }
                            } else {
                                intent.setDataAndType(currentFile.getUri(), mimeType);
                            }
                            // FLAG_IMMUTABLE is required for PendingIntents from API 31.
                            PendingIntent activity = PendingIntent.getActivity(this.context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
                            NotificationCompat.Builder builder = currentBulkJob.notification;
                            String title = this.context.getResources()
                                    .getString(com.ralrovik.cameraconnectcast.R.string.bulk_complete_1,
                                            fileName);
                            builder.setContentTitle(title);
                            builder.setSubText("100 %");
                            builder.setContentIntent(activity);
                            builder.setAutoCancel(true);
                            builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                            builder.setSmallIcon(R.drawable.ic_notify_download_done);
                            builder.setDeleteIntent(null);
                            builder.setPriority(3);
                            builder.setChannelId("Download_Finished");
                            builder.setProgress(100, 100, false);
                            // Only the single-file completion notice removes itself after 15
                            // seconds; the multi-file notice stays until tapped or dismissed.
                            builder.setTimeoutAfter(15000);
                            builder.clearActions();
                            builder.setOngoing(false);
                        } else {
                            Intent intent = new Intent("android.intent.action.GET_CONTENT");
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            PendingIntent activity = PendingIntent.getActivity(this.context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
                            BulkDownloadJob finished = currentBulkJob;
                            NotificationCompat.Builder builder = finished.notification;
                            String folderName = finished.folder.getName();
                            builder.setSubText(folderName);
                            builder.setContentTitle(this.context.getResources()
                                    .getString(com.ralrovik.cameraconnectcast.R.string.bulk_complete,
                                            "" + currentBulkJob.handles.size()));
                            builder.setContentIntent(activity);
                            builder.setAutoCancel(true);
                            builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                            builder.setSmallIcon(R.drawable.ic_notify_download_done);
                            builder.setDeleteIntent(null);
                            builder.setPriority(3);
                            builder.setChannelId("Download_Finished");
                            builder.setProgress(100, 100, false);
                            builder.clearActions();
                            builder.setOngoing(false);
                        }
                        // The finished job's receiver is unregistered before its completion notice
                        // is posted under the job's own id.
                        currentFile = null;
                        BulkDownloadJob finished = currentBulkJob;
                        DispatchingReceiver receiver = finished.receiver;
                        if (receiver != null) {
                            this.context.unregisterReceiver(receiver);
                            finished = currentBulkJob;
                            finished.receiver = null;
                        }
                        NotificationCompat.Builder builder = finished.notification;
                        builder.setCategory("progress");
                        notificationManager.notify(finished.notificationId, builder.build());
                    }
                    // Posted both after a chunk and after a finished job. With bulkIndex past the
                    // end, the next step takes the branch at the top that starts the next job or
                    // ends all bulk work.
                    this.dispatcher.post(new DeviceTask2(this, (byte) 17));
                    return;
                }
            }
            // Reached when the session is not ready or there is no current job. With a null
            // ptpSession the method returns without touching bulk state.
            stopBulkDownload();
        }
    }

    /**
     * DeviceTask mode 0 runs the callback on the dispatcher after the commands already queued.
     */
    public final void postCallbackBackground(CameraEventListener callback) {
        if (connected) {
            DeviceTask task = new DeviceTask(this, callback, (byte) 0);
            dispatcher.post(task);
        }
    }

    /**
     * Does nothing unless the session is ready. It stops event polling, disconnects, optionally
     * forgets the host, ends bulk work and the connection service, and then posts
     * DisconnectRunnable to the main thread.
     */
    public final void closeSession(boolean forget) {
        RemoteDeviceInterface session = this.ptpSession;
        if (session != null && session.isReady()) {
            eventLoopRunning = false;
            DeviceTask2 runnable = new DeviceTask2(this, (byte) 29);
            dispatcher.removeCallbacks(runnable);
            this.ptpSession.disconnect();
            // hostAddress is kept otherwise, so the address is still known after this close.
            if (forget || forgetHost) {
                hostAddress = null;
            }
            // Bulk jobs cannot continue without a session, so they end here together with their
            // notifications and partial files.
            stopBulkDownload();
            stopConnectionService();
            DisconnectRunnable disconnect = new DisconnectRunnable(this, (byte) 0);
            mainHandler.post(disconnect);
        }
    }

    /**
     * Posts DeviceTask2 19 to the dispatcher, behind any commands already queued.
     */
    public final void postListRequest() {
        if (connected) {
            DeviceTask2 runnable = new DeviceTask2(this, (byte) 19);
            dispatcher.post(runnable);
        }
    }

    /**
     * Streams a full image of the handle through a 131072-byte pipe: the decode task reads from
     * one end on decodeExecutor while bindChannel writes into the other end on this thread. A
     * handle missing from a loaded list is refused, except -16383.
     */
    public final void downloadImage(int handle) {
        RemoteDeviceInterface session = this.ptpSession;
        if (session != null && session.isReady()) {
            ArrayList handles = this.handles;
            Handler mainHandler = this.mainHandler;
            if (handles != null && !handles.contains(handle) && handle != -16383) {
                mainHandler.post(new HandleStatusRunnable(this, handle, (byte) 0));
                return;
            }
            // The buffer holds at most 128 KiB, so the writer can proceed only as far as the
            // decode task drains it.
            RingBuffer buffer = new RingBuffer(131072);
            PipeOutputStream output = new PipeOutputStream(buffer);
            PipeInputStream input = new PipeInputStream(buffer);
            jpegFuture = null;
            try {
                // The reader is submitted before bindChannel starts writing; otherwise the writer
                // could stall on a full buffer with nobody reading.
                jpegFuture = decodeExecutor.submit(new JpegDecodeTask(this, input, handle, (byte) 1));
                this.ptpSession.bindChannel(handle, output, null, null);
            } catch (CameraRuntimeException | CameraIoException | OutOfMemoryError e) {
                Future future = jpegFuture;
                if (future != null && !future.isDone()) {
                    jpegFuture.cancel(true);
                }
                reportEvent("Exception", "getjpg:" + e.getMessage());
                e.printStackTrace();
                eventLoopRunning = false;
                closeSession(false);
            } catch (ErrorCodeException e) {
                Future future = jpegFuture;
                if (future != null && !future.isDone()) {
                    jpegFuture.cancel(true);
                }
                short code = e.code;
                mainHandler.post(new HandleFormatRunnable(this, code, handle, (byte) 2));
            } finally {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Hands the callback to the driver. Without a driver the callback is never answered.
     */
    public final void forwardToDriver(CameraEventListener callback) {
        CameraDriver driver = cameraDriver;
        if (driver != null) {
            driver.handle(callback);
        }
    }

    /**
     * Blocking info read through findTrack. Results are posted to the main thread: the info (mode
     * 3), or a status of 5 (nothing found), 6 (transport error, which also closes the session) or
     * 7 (camera error code, posted after the code itself).
     */
    public final void fetchObjectInfo(int handle) {
        Handler mainHandler = this.mainHandler;
        RemoteDeviceInterface session = this.ptpSession;
        if (session != null && session.isReady()) {
            try {
                ObjectInfo info = this.ptpSession.findTrack(handle);
                if (info == null) {
                    mainHandler.post(new HandleStatusRunnable(this, handle, (byte) 5));
                    System.out.println("found null");
                    return;
                }
                mainHandler.post(new ObjectInfoRunnable(this, handle, info, (byte) 3));
                return;
            } catch (CameraRuntimeException | CameraIoException | OutOfMemoryError e) {
                mainHandler.post(new HandleStatusRunnable(this, handle, (byte) 6));
                eventLoopRunning = false;
                closeSession(false);
                return;
            } catch (ErrorCodeException e) {
                mainHandler.post(new PostedCommand(this, e.code, (byte) 4));
                mainHandler.post(new HandleStatusRunnable(this, handle, (byte) 7));
                return;
            }
        }
    }

    /**
     * Requests a full preview. Without object info, the info is fetched first and the request is
     * repeated from CallbackDispatcher. Videos are skipped, and the callback is not stored for them.
     */
    public final void requestPreview(int handle, PreviewCallback callback) {
        if (connected) {
            ObjectInfo info = (ObjectInfo) objectInfos.get(handle);
            // fetchBusy is set before any branch, including the info fetch, so queuePreview holds
            // further previews back until this request completes.
            fetchBusy = true;
            if (info == null) {
                requestInfoIfConnected(handle, new CallbackDispatcher(this, callback, (byte) 0));
                return;
            }
            // Videos get no preview request, and their callback is not stored.
            if (!isVideoFormat(info.getFormat())) {
                if (callback != null) {
                    previewCallbacks.put(handle, callback);
                }
                RemoteDeviceInterface session = this.ptpSession;
                Handler dispatcher = this.dispatcher;
                if (session != null && session.supportsFeature()) {
                    dispatcher.post(new HandleRunnable(this, handle, (byte) 23));
                }
                short format = info.getFormat();
                ObjectInfo current = getObjectInfo(handle);
                String fileName = current != null ? current.getFileName() : "";
                CameraDriver driver = cameraDriver;
                // The RAW and JPEG checks are independent, so each matching check posts its own
                // runnable. Operation 4123 chooses between the two variants of each.
                if (driver != null && driver.isRawFormat(format, fileName) && connected) {
                    if (supportsFeature((short) 4123)) {
                        dispatcher.post(new HandleFormatRunnable(this, handle, format, (byte) 6));
                    } else {
                        dispatcher.post(new HandleFormatRunnable(this, handle, format, (byte) 7));
                    }
                }
                if (isJpegFormat(format) && connected) {
                    if (supportsFeature((short) 4123)) {
                        dispatcher.post(new HandleRunnable(this, handle, (byte) 26));
                        return;
                    }
                    dispatcher.post(new HandleRunnable(this, handle, (byte) 27));
                }
            }
        }
    }

    /**
     * Runs an operation with parameters through setKeyMapping on the calling thread. On success
     * the callback gets code 3 on the main thread, and a camera error code is passed to the
     * callback as is.
     */
    public final void sendCommand(short code, int[] params, CameraEventListener callback, boolean keepSession) {
        Handler mainHandler = this.mainHandler;
        RemoteDeviceInterface session = this.ptpSession;
        if (session != null && session.isReady()) {
            try {
                this.ptpSession.setKeyMapping(-1, code, params);
                mainHandler.post(new CallbackRunnable(callback, (byte) 3));
                return;
            } catch (CameraRuntimeException | CameraIoException e) {
                reportEvent("Exception", "simplecmd(" + Integer.toHexString(code & 0xffff) + "):" + e.getMessage());
                e.printStackTrace();
                // With keepSession true, a transport error keeps the session and answers the
                // callback with code 4. With it false, the session is closed and the callback is
                // not answered.
                if (!keepSession) {
                    eventLoopRunning = false;
                    closeSession(false);
                    return;
                }
                mainHandler.post(new CallbackRunnable(callback, (byte) 4));
                return;
            } catch (ErrorCodeException e) {
                mainHandler.post(new CallbackRunnable(callback, e.code));
                return;
            }
        }
    }

    public final void reloadObjects() {
        if (connected) {
            DeviceTask2 runnable = new DeviceTask2(this, (byte) 14);
            dispatcher.post(runnable);
        }
    }

    /**
     * Runs an operation that returns data. The receiver gets the data on the calling thread before
     * the callback is answered with code 2 on the main thread. Transport errors close the session
     * without answering.
     */
    public final void sendDataCommand(short code, int[] params, CameraEventListener callback, DataReceiver receiver) {
        Handler mainHandler = this.mainHandler;
        RemoteDeviceInterface session = this.ptpSession;
        if (session != null && session.isReady()) {
            try {
                CameraErrorCodes packet = this.ptpSession.getConfig(code, params);
                if (receiver != null && packet != null) {
                    receiver.accept(packet);
                }
                mainHandler.post(new CallbackRunnable(callback, (byte) 2));
                return;
            } catch (CameraRuntimeException | CameraIoException e) {
                reportEvent("Exception", "simplecmd(" + Integer.toHexString(code & 0xffff) + "):" + e.getMessage());
                e.printStackTrace();
                eventLoopRunning = false;
                closeSession(false);
                return;
            } catch (ErrorCodeException e) {
                mainHandler.post(new CallbackRunnable(callback, e.code));
                return;
            }
        }
    }

    public final void requestObjectInfo(int handle, Listener callback) {
        if (connected) {
            infoLoading = true;
            // The callback is stored even when null. A null replaces any earlier callback for this
            // handle but still counts in infoCallbacks until the request ends.
            infoCallbacks.put(handle, callback);
            HandleRunnable runnable = new HandleRunnable(this, handle, (byte) 22);
            // Remembered so cancelInfoRequests can take the runnable back out of the dispatcher if
            // it has not run yet.
            pendingRunnables.add(runnable);
            dispatcher.post(runnable);
        }
    }

    /**
     * Blocking thumbnail read. Success posts the bytes with the cached info to the main thread.
     * Transport errors and out-of-memory errors close the session, a receive error posts status 6
     * and shortens the timeout, and a camera error code posts status 7.
     */
    public final void fetchThumbnail(int handle) {
        RemoteDeviceInterface session = this.ptpSession;
        if (session != null && session.isReady()) {
            ArrayList handles = this.handles;
            Handler mainHandler = this.mainHandler;
            // A handle missing from a loaded list is answered with status 5 without asking the
            // camera.
            if (handles != null && !handles.contains(handle)) {
                mainHandler.post(new HandleRunnable(this, handle, (byte) 5));
                return;
            }
            try {
                byte[] data = this.ptpSession.readBlock(handle, thumbTimeout);
                if (data != null) {
                    ObjectInfo info = getObjectInfo(handle);
                    mainHandler.post(new ThumbnailResultRunnable(this, handle, data, info, (byte) 0));
                    thumbTimeout = 4000;
                    return;
                }
            } catch (CameraIoException | OutOfMemoryError e) {
                reportEvent("Exception", "getthumb:" + e.getMessage());
                e.printStackTrace();
                eventLoopRunning = false;
                closeSession(false);
            } catch (CameraRuntimeException e) {
                e.printStackTrace();
                reportEvent("ReceiveDataException", "handleReqThumb");
                mainHandler.post(new HandleRunnable(this, handle, (byte) 6));
                // Example: after two receive errors in a row the timeout goes 4000 → 2000 → 1000;
                // it never drops below 1000.
                thumbTimeout = Math.max(1000, thumbTimeout / 2);
            } catch (ErrorCodeException e) {
                mainHandler.post(new HandleRunnable(this, handle, (byte) 7));
            }
        }
    }

    public final void postSetProperty(short code, int[] params, CameraErrorCodes packet, CameraEventListener callback) {
        if (connected) {
            SetPropertyTask task = new SetPropertyTask(this, code, params, packet, callback);
            dispatcher.post(task);
        }
    }

    /**
     * Like fetchObjectInfo but through getTrack. A null result posts nothing, and transport errors
     * post status 10 without closing the session.
     */
    public final void refreshObjectInfo(int handle) {
        Handler mainHandler = this.mainHandler;
        RemoteDeviceInterface session = this.ptpSession;
        if (session != null && session.isReady()) {
            try {
                ObjectInfo info = this.ptpSession.getTrack(handle);
                if (info != null) {
                    mainHandler.post(new ObjectInfoRunnable(this, handle, info, (byte) 4));
                    return;
                }
            } catch (CameraRuntimeException | CameraIoException | OutOfMemoryError e) {
                mainHandler.post(new HandleStatusRunnable(this, handle, (byte) 10));
            } catch (ErrorCodeException e) {
                mainHandler.post(new PostedCommand(this, e.code, (byte) 12));
            }
        }
    }

    /**
     * For a string property, index selects the string from its choice list, so it must lie within
     * that list; otherwise the index itself is sent as the value. Both paths run on the dispatcher
     * and answer the callback through a wrapping callback.
     */
    public final void setPropertyByIndex(short code, int index, CameraEventListener callback) {
        if (connected) {
            boolean isString = propertyStrings.containsKey(code);
            Handler dispatcher = this.dispatcher;
            if (isString) {
                if (connected) {
                    String value = (String) ((ArrayList) propertyStringLists.get(code)).get(index);
                    PropertyStringCallback stringCallback = new PropertyStringCallback(this, code, index, value, callback);
                    dispatcher.post(new PropertyRunnable(this, code, value, stringCallback, (byte) 1));
                    return;
                }
            } else {
                PropertyIndexCallback indexCallback = new PropertyIndexCallback(this, code, index, callback);
                dispatcher.post(new PropertyIndexRunnable(this, code, index, indexCallback));
            }
        }
    }

    /**
     * Replaces the handle list with the given handles (null gives an empty list), removes
     * disk-cached previews of handles no longer listed, and clears the visible list and sections
     * without rebuilding them. Listeners are told through onStart2.
     */
    public final void onHandleList(List list) {
        System.currentTimeMillis();
        ArrayList sections = this.sections;
        sections.clear();
        // The existing list object is cleared and refilled rather than replaced, so anything
        // holding a reference to it sees the new content.
        ArrayList handles = this.handles;
        if (handles == null) {
            this.handles = new ArrayList<>();
        } else {
            handles.clear();
        }
        if (list != null) {
            this.handles.addAll(list);
        }
        System.currentTimeMillis();
        if (connected) {
            String model = this.model;
            ArrayList current = this.handles;
            PreviewDiskCache cache = diskCache;
            // Disk previews are files named "<handle>.jpg". Example: "1234.jpg" is deleted when
            // 1234 is no longer listed; names that are not numbers are skipped.
            if (model != null) {
                File directory = cache.getDirectory(model);
                if (directory.exists() && directory.isDirectory()) {
                    File[] files = directory.listFiles();
                    if (files != null) {
                        for (File file : files) {
                            String name = file.getName();
                            if (name.endsWith(".jpg")) {
                                String handleText = name.substring(0, name.length() - 4);
                                try {
                                    if (!current.contains(Integer.parseInt(handleText))) {
                                        file.delete();
                                    }
                                } catch (NumberFormatException e) {}
                            }
                        }
                    }
                }
            }
        }
        System.currentTimeMillis();
        // Left empty here; rebuildVisibleList fills them again when it is next called.
        visibleHandles.clear();
        sections.clear();
        for (Iterator iterator = new Vector<>(listeners).iterator(); iterator.hasNext();) {
            DeviceEventListener listener = (DeviceEventListener) iterator.next();
            listener.onStart2();
        }
    }

    /**
     * Posts a PropertyRunnable in mode 0 carrying the operation code and its parameters to the
     * dispatcher.
     */
    public final void postCommand(short code, int[] params, CameraEventListener callback) {
        if (connected) {
            PropertyRunnable runnable = new PropertyRunnable(this, code, params, callback, (byte) 0);
            dispatcher.post(runnable);
        }
    }

    /**
     * Marks the manager connected, drops every object, cache and list left from an earlier camera,
     * tells listeners, stores legacyMode and finally greets the ErrorSink with the camera name.
     */
    public final void onConnected(ErrorSink listener, String name, boolean legacy) {
        connected = true;
        isConnected = true;
        keepOpen = true;
        ArrayList handles = this.handles;
        if (handles != null) {
            handles.clear();
        }
        ArrayList visible = this.visibleHandles;
        if (visible != null) {
            visible.clear();
        }
        // Handles can mean different files on another camera, so all per-handle state is dropped
        // before listeners react.
        objectInfos.clear();
        metadataCache.clear();
        thumbCache.evictAll();
        previewCache.evictAll();
        fileCheckCache.clear();
        sortByRating = false;
        for (Iterator iterator = new Vector<>(listeners).iterator(); iterator.hasNext();) {
            DeviceEventListener deviceListener = (DeviceEventListener) iterator.next();
            deviceListener.onConnected();
        }
        // onDeviceInfo reads legacyMode when choosing a Sony driver, so it must be set before
        // device info is handled.
        legacyMode = legacy;
        if (listener != null) {
            listener.onConnected(name);
        }
    }

    public final void postSetPropertyValue(short code, int value, int extra, CameraEventListener callback, boolean flag) {
        if (connected) {
            PropertyValueTask task = new PropertyValueTask(this, code, value, extra, callback, flag);
            dispatcher.post(task);
        }
    }

    /**
     * Takes the camera's device info, records model and supported operations, chooses a driver
     * from manufacturer and model, presets a few sensor sizes, starts the driver and marks the
     * manager ready. Info that is not valid is ignored entirely.
     */
    public final void onDeviceInfo(CameraInfo deviceInfo, ErrorSink listener) {
        Short heightKey = (short) -254;
        Short widthKey = (short) -255;
        if (!deviceInfo.isValid()) {
            return;
        }
        this.cameraInfo = deviceInfo;
        // deviceInfo stays null for device infos of other kinds; hasEventSupport then reports
        // false.
        this.deviceInfo = deviceInfo instanceof DeviceInfo ? (DeviceInfo) deviceInfo : null;
        String deviceModel = model = deviceInfo.getModel();
        // Cached thumbnails are keyed by model from here on, so two cameras of the same model
        // share cache rows.
        this.database.deviceId = deviceModel;
        for (short operation : deviceInfo.getDeviceCodes()) {
            supportedOperations.add(operation);
        }
        CameraDriver driver;
        if (!deviceInfo.isValid()) {
            driver = new GenericDriver(this, (byte) 2);
        } else {
            String manufacturer = deviceInfo.getManufacturer();
            Locale locale = Locale.ENGLISH;
            String maker = manufacturer.toUpperCase(locale);
            String name = deviceInfo.getModel().toUpperCase(locale);
            // Names are compared in upper case. The listed models get CanonDriver variant 1; other
            // "CANON EOS M" models get variant 0, "CANON POWER" models variant 2, "CANON EOS R"
            // models without "REBEL" the mirrorless driver, and the rest CanonEosDriver.
            if (maker.startsWith("CANON")) {
                driver = !name.equals("CANON EOS 1300D") && !name.equals("CANON EOS REBEL T6")
                        && !name.equals("CANON EOS KISS X80") && !name.equals("CANON EOS KISS X3")
                        && !name.equals("CANON EOS KISS X4") && !name.equals("CANON EOS 1500D")
                        && !name.equals("CANON EOS 2000D") && !name.equals("CANON EOS KISS X90")
                        && !name.equals("CANON EOS REBEL T7") && !name.equals("CANON EOS REBEL T100")
                        && !name.equals("CANON EOS REBEL T1I") && !name.equals("CANON EOS REBEL T2I")
                        && !name.equals("CANON EOS 3000D") && !name.equals("CANON EOS 4000D")
                        && !name.equals("CANON EOS 7D") && !name.equals("CANON EOS 550D")
                        && !name.equals("CANON EOS 500D") && !name.equals("CANON EOS 450D")
                        && !name.equals("CANON EOS 400D") && !name.equals("CANON EOS 1200D")
                        && !name.equals("CANON EOS 1100D") && !name.equals("CANON EOS 1000D")
                        ? name.startsWith("CANON EOS M") ? new CanonDriver(this, (byte) 0)
                        : name.startsWith("CANON POWER") ? new CanonDriver(this, (byte) 2)
                        : name.startsWith("CANON EOS R") && !name.contains("REBEL") ? new CanonMirrorlessDriver(this)
                        : new CanonEosDriver(this)
                        : new CanonDriver(this, (byte) 1);
            } else if (maker.startsWith("NIKON")) {
                // The seven listed names get NikonDriver variant 0, names starting with "Z" get
                // variant 1, and all others NikonPtpDriver.
                driver = !name.equals("D800") && !name.equals("D800E") && !name.equals("D7000") && !name.equals("D300")
                        && !name.equals("D300S") && !name.equals("D90") && !name.equals("D4")
                        ? name.startsWith("Z") ? new NikonDriver(this, (byte) 1) : new NikonPtpDriver(this)
                        : new NikonDriver(this, (byte) 0);
            } else if (maker.startsWith("HTTP_SONY")) {
                SonyHttpDriver httpDriver = new SonyHttpDriver();
                driver = httpDriver;
                httpDriver.pending = new ArrayList<>();
                httpDriver.manager = this;
            } else if (maker.startsWith("SONY")) {
                // The legacy Sony driver is used only when legacy mode was requested and operation
                // -28158 is missing; otherwise the current Sony driver is set up with its own
                // Handler.
                if (!supportsFeature((short) -28158) && legacyMode) {
                    reportEvent("use_old_sony_class", "connection");
                    driver = new LegacySonyDriver((byte) 22);
                    new Handler();
                } else {
                    SonyDriver sonyDriver = new SonyDriver();
                    driver = sonyDriver;
                    sonyDriver.handler = new Handler();
                    sonyDriver.waiting = false;
                    sonyDriver.lastEventTime = 0L;
                    sonyDriver.manager = this;
                }
            } else if (maker.startsWith("FUJI")) {
                FujiDriver fujiDriver = new FujiDriver();
                driver = fujiDriver;
                fujiDriver.pending = new ArrayList<>();
                fujiDriver.manager = this;
            } else {
                driver = new GenericDriver(this, (byte) 2);
            }
        }
        cameraDriver = driver;
        // Width under -255 and height under -254 are preset for four models. Example: the EOS 450D
        // gets 4272 × 2848.
        boolean isMarkIV = "Canon EOS 5D Mark IV".equals(model);
        Hashtable values = this.propertyValues;
        if (isMarkIV) {
            values.put(widthKey, 6720);
            values.put(heightKey, 4840);
        }
        if ("Canon EOS-1D X Mark II".equals(model)) {
            values.put(widthKey, 5472);
            values.put(heightKey, 3648);
        }
        if ("Canon EOS 450D".equals(model)) {
            values.put(widthKey, 4272);
            values.put(heightKey, 2848);
        }
        if ("Canon EOS M10".equals(model)) {
            values.put(widthKey, 5184);
            values.put(heightKey, 3456);
        }
        // The driver starts before ready is set. The ready callback then runs on the dispatcher
        // (mode 1), and event polling is started with DeviceTask2 11.
        cameraDriver.start();
        ready = true;
        postCallback(new CameraReadyCallback(listener, deviceInfo));
        dispatcher.post(new DeviceTask2(this, (byte) 11));
    }

    public final void postValue(short code, int index, CameraEventListener callback, boolean flag) {
        if (connected) {
            PropertyIndexTask task = new PropertyIndexTask(this, code, index, callback, flag);
            dispatcher.post(task);
        }
    }

    /**
     * Parses a property descriptor. Numeric types 1, 2 and 4 store the current value and the
     * allowed values; string descriptors store the current string, the choice list and the current
     * index. Every listener hears the value and the list. Descriptors shorter than 5 bytes are
     * ignored; any other descriptor answers the callback with 8193.
     */
    public final void onPropertyDesc(PropertyDescriptor desc, CameraEventListener callback) {
        int length = desc.getLength();
        int valueSize = desc.valueSize;
        if (length >= 5) {
            desc.toString();
            int i = 0;
            short code = desc.getShort(0);
            // The descriptor is kept before parsing, so getPropertyDesc and writeProperty can size
            // later writes from its valueSize.
            propertyDescs.put(code, desc);
            int dataType = desc.getDataType();
            Hashtable valueLists = propertyValueLists;
            Hashtable values = this.propertyValues;
            Vector listeners = this.listeners;
            // Data types other than 1, 2 and 4 that are not strings store only the descriptor, and
            // the callback is still answered.
            if (dataType != 1 && desc.getDataType() != 2 && desc.getDataType() != 4) {
                if (desc.isStringType) {
                    String current = desc.getString(desc.getCurrentValueOffset() + 1);
                    ArrayList strings = new ArrayList<>();
                    ArrayList indices = new ArrayList<>();
                    // The byte 3 before the form offset is the form flag: 2 means an enumeration
                    // whose count is the short just before the form, and 1 means a range.
                    byte formFlag = desc.getByte(desc.getFormOffset() - 3);
                    int currentIndex = -1;
                    if (formFlag == 2) {
                        short count = desc.getShort(desc.getFormOffset() - 2);
                        for (; i < count; i++) {
                            String entry = desc.getString(desc.getEnumOffset(i) + 1);
                            strings.add(entry);
                            indices.add(Integer.valueOf(i));
                            // The current index stays -1 when the current string is not among the
                            // choices.
                            if (entry.equals(current)) {
                                currentIndex = i;
                            }
                        }
                    }
                    propertyStrings.put(code, current);
                    values.put(code, currentIndex);
                    propertyStringLists.put(code, strings);
                    valueLists.put(code, indices);
                    for (Iterator iterator = new Vector<>(listeners).iterator(); iterator.hasNext();) {
                        DeviceEventListener listener = (DeviceEventListener) iterator.next();
                        listener.onValue(currentIndex, code);
                    }
                    for (Iterator iterator1 = new Vector<>(listeners).iterator(); iterator1.hasNext();) {
                        DeviceEventListener listener = (DeviceEventListener) iterator1.next();
                        listener.onList(code, indices);
                    }
                }
            } else {
                int value = desc.getValue(desc.getCurrentValueOffset());
                desc.getDataType();
                values.put(code, value);
                for (Iterator iterator2 = new Vector<>(listeners).iterator(); iterator2.hasNext();) {
                    DeviceEventListener listener = (DeviceEventListener) iterator2.next();
                    listener.onValue(value, code);
                }
                // Non-zero values of these two codes are also stored under -253, and listeners
                // hear of both codes.
                if ((code == -12032 || code == -11864) && value != 0) {
                    values.put((short) -253, value);
                    for (Iterator iterator3 = new Vector<>(listeners).iterator(); iterator3.hasNext();) {
                        DeviceEventListener listener = (DeviceEventListener) iterator3.next();
                        listener.onValue(value, (short) -253);
                    }
                }
                // Likewise, non-zero values of 20487 and -11863 are copied to -252.
                if ((code == 20487 || code == -11863) && value != 0) {
                    values.put((short) -252, value);
                    for (Iterator iterator4 = new Vector<>(listeners).iterator(); iterator4.hasNext();) {
                        DeviceEventListener listener = (DeviceEventListener) iterator4.next();
                        listener.onValue(value, (short) -252);
                    }
                }
                ArrayList list = new ArrayList<>();
                if (desc.getByte(desc.getFormOffset() - 3) == 2) {
                    short count = desc.getShort(desc.getFormOffset() - 2);
                    for (; i < count; i++) {
                        list.add(Integer.valueOf(desc.getValue(i * valueSize + desc.getFormOffset())));
                    }
                } else if (desc.getByte(desc.getFormOffset() - 3) == 1) {
                    // Range values follow the current value. Example with valueSize 2: min at
                    // offset 10, max at 12 and step at 14.
                    int minOffset = valueSize + 6 + valueSize;
                    int min = desc.getValue(minOffset);
                    int maxOffset = minOffset + valueSize;
                    int max = desc.getValue(maxOffset);
                    int step = desc.getValue(maxOffset + valueSize);
                    // A step of 10 for code -12258 is widened to 100. Example: 2500..10000 then
                    // yields 76 values instead of 751.
                    if (code == -12258 && step == 10) {
                        step = 100;
                    }
                    // Codes 20504 and -11791, and 20488 without a range form, get an empty list.
                    if (code != 20504 && code != -11791 && (code != 20488 || desc.hasRangeForm())) {
                        if (step > 0 && max >= min) {
                            // More than 1000 steps keeps only the ends. Example: 0..100000 with
                            // step 1 gives [0, 100000].
                            if ((max - min) / step > 1000) {
                                list.add(Integer.valueOf(min));
                                list.add(Integer.valueOf(max));
                            } else {
                                for (; min <= max; min += step) {
                                    list.add(Integer.valueOf(min));
                                }
                            }
                        } else {
                            list.add(Integer.valueOf(min));
                            list.add(Integer.valueOf(max));
                        }
                    }
                }
                // Listeners hear the list after the value, so a list update can look up the
                // current value that was just stored.
                valueLists.put(code, list);
                for (Iterator iterator5 = new Vector<>(listeners).iterator(); iterator5.hasNext();) {
                    DeviceEventListener listener = (DeviceEventListener) iterator5.next();
                    listener.onList(code, list);
                }
            }
            if (callback != null) {
                callback.onResponse((short) 8193);
            }
        }
    }

    public final void postFlagCallback(short code, CameraEventListener callback, boolean flag) {
        if (connected) {
            PropertyRequestTask task = new PropertyRequestTask(this, code, callback, flag);
            dispatcher.post(task);
        }
    }

    /**
     * Decodes a downloaded image for the handle into a preview bitmap. It merges cached metadata,
     * picks a power-of-two sample size within the decode limits and maxPreviewSize, rotates the
     * bitmap, posts it to the main thread and saves it to the disk cache. The stream is always
     * closed, and any Throwable is reported and answered with status 13.
     */
    public final void decodeImage(int handle, InputStream stream, ImageMetadata metadata, int orientation, int width,
            int height) {
        try {
            ImageMetadata effective = metadata;
            int halvings = 0;
            fetchBusy = false;
            ArrayList handles = this.handles;
            // A handle missing from a loaded list is refused with status 12, except -16383.
            if (handles != null && !handles.contains(handle) && handle != -16383) {
                this.mainHandler.post(new HandleRunnable(this, handle, (byte) 12));
                return;
            }
            // Fields that readExifInfo does not read (lens, make, model, software, white balance,
            // flash, metering, program) are carried over from the cached metadata.
            ImageMetadata cached = (ImageMetadata) metadataCache.get(handle);
            if (cached != null) {
                metadata.lensModel = cached.lensModel;
                metadata.cameraMake = cached.cameraMake;
                metadata.cameraModel = cached.cameraModel;
                metadata.software = cached.software;
                metadata.whiteBalance = cached.whiteBalance;
                metadata.flash = cached.flash;
                metadata.meteringMode = cached.meteringMode;
                metadata.exposureProgram = cached.exposureProgram;
            }
            // Metadata with a real size replaces the cached one and is written to the database
            // only when it changed; otherwise the cached metadata is used for the orientation
            // below.
            if (metadata.width > 1 && metadata.height > 1) {
                if (!metadata.equals(cached)) {
                    database.storeExifData(handle, metadata);
                }
                metadataCache.put(handle, metadata);
            } else {
                effective = cached;
            }
            // With prefHiResBmp on, only the decode limits apply, not maxPreviewSize, and RGB_565
            // is used only when the system reports low memory.
            boolean hiRes = preferences.getBoolean("prefHiResBmp", false);
            long w = width;
            long h = height;
            // Sizes outside 500..50000 are not trusted and are replaced by the ObjectInfo size.
            // Without an ObjectInfo the method returns without decoding.
            if (w < 500L || w > 50000L) {
                ObjectInfo info = getObjectInfo(handle);
                if (info == null) {
                    return;
                }
                w = info.getWidth();
                h = info.getHeight();
                if (effective != null) {
                    orientation = effective.orientation;
                } else {
                    orientation = 1;
                }
            }
            // An unknown size (both at most 1) starts at sample size 2, so a decode never runs at
            // full size blindly.
            int sampleSize;
            if (w <= 1L && h <= 1L) {
                sampleSize = 2;
            } else {
                sampleSize = 1;
            }
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            boolean lowMemory = memoryInfo.lowMemory;
            // Example with the default limits: 6000×4000 halves to 3000×2000, which is still wider
            // than 2048, then to 1500×1000, giving sample size 4. With maxPreviewSize 1344 it
            // halves once more to 750×500, giving sample size 8.
            if (!lowMemory) {
                int[] limits = this.decodeLimits;
                int maxWidth = limits[0];
                int maxHeight = limits[1];
                int maxPixels = limits[2];
                if (maxWidth <= 0) {
                    maxWidth = 2048;
                }
                if (maxHeight <= 0) {
                    maxHeight = 2048;
                }
                if (maxPixels <= 0) {
                    maxPixels = maxWidth * maxHeight;
                    if (maxPixels <= 0) {
                        maxPixels = 4194304;
                    }
                }
                long pixels;
                // Besides the three limits, an ARGB_8888 result may not exceed 104857600 bytes
                // (100 MiB at 4 bytes per pixel). The loop stops after 10 halvings whatever the
                // size.
                while ((w > maxWidth || h > maxHeight || (pixels = w * h) > maxPixels || pixels * 4L > 104857600L)
                        && halvings < 10) {
                    sampleSize *= 2;
                    w = Math.max(1L, w / 2L);
                    h = Math.max(1L, h / 2L);
                    halvings++;
                }
                if (!hiRes) {
                    while (true) {
                        long maxSize = this.maxPreviewSize;
                        if (w <= maxSize && h <= maxSize) {
                            break;
                        }
                        sampleSize *= 2;
                        w = Math.max(1L, w / 2L);
                        h = Math.max(1L, h / 2L);
                    }
                }
            } else {
                sampleSize = 8;
            }
            // Same orientation mapping as decodeThumbnail: 1, 3, 6 and 8 turn into 0°, 180°, 90°
            // and 270°.
            orientation += 3;
            int rotation = orientation % 4 * 90;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            options.inDither = false;
            options.inJustDecodeBounds = false;
            // RGB_565 is chosen when the system is low on memory, or on a low-memory device unless
            // hi-res previews are on.
            if (lowMemory || lowMemoryDevice && !hiRes) {
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                options.inDither = true;
            }
            Bitmap bitmap = null;
            try {
                // Cancelling jpegFuture interrupts this thread. Both checks return before any
                // result is posted, and finally still closes the stream.
                if (Thread.currentThread().isInterrupted() || decodeCancelled) {
                    return;
                }
                bitmap = BitmapFactory.decodeStream(stream, null, options);
                if (Thread.currentThread().isInterrupted() || decodeCancelled) {
                    return;
                }
            } catch (OutOfMemoryError e) {
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                options.inDither = true;
                previewCache.evictAll();
            }
            // Rotation that runs out of memory keeps the unrotated bitmap.
            if (bitmap != null) {
                if (rotation != 0) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(rotation);
                    try {
                        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                                matrix, true);
                        if (rotated != bitmap) {
                            bitmap.recycle();
                            bitmap = rotated;
                        }
                    } catch (OutOfMemoryError e) {}
                }
                this.mainHandler.post(new DispatchRunnable2(this, handle, bitmap, (byte) 1));
                PreviewDiskCache cache = diskCache;
                // Only decodes of a known size reach the disk cache, so a decode done at sample
                // size 2 because the size was unknown is not saved.
                if (cache != null && w > 1L && h > 1L) {
                    cache.save(bitmap, handle, model);
                }
            }
            // Posted after every decode that was not cancelled, with or without a bitmap.
            this.mainHandler.post(new DeviceTask2(this, (byte) 4));
        } catch (Throwable e) {
            reportEvent("JpgDecodeError",
                    new StringBuilder().append(e.getClass().getSimpleName()).append(" at ")
                            .append(e.getStackTrace().length > 0 ? e.getStackTrace()[0].toString() : "unknown")
                            .toString());
            this.mainHandler.post(new HandleRunnable(this, handle, (byte) 13));
        } finally {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Routes a thumbnail request by format. Without info, the info is fetched first and the
     * request repeats from CallbackDispatcher. Videos use HandleRunnable 29, and formats -20221
     * and -20216 use their own runnable when operation -28406 is supported; every other case goes
     * through postThumbRequest.
     */
    public final void requestThumbnail(int handle, ThumbnailCallback callback) {
        if (connected) {
            // thumbBusy is set before any branch, so loadThumbnail queues later requests until
            // onThumbnail or onThumbnailFailed clears it.
            thumbBusy = true;
            ObjectInfo info = (ObjectInfo) objectInfos.get(handle);
            if (info == null) {
                requestInfoIfConnected(handle, new CallbackDispatcher(this, callback, (byte) 1));
                return;
            }
            if (callback != null) {
                thumbCallbacks.put(handle, callback);
            }
            short format = info.getFormat();
            boolean video = isVideoFormat(format);
            Handler dispatcher = this.dispatcher;
            if (video) {
                dispatcher.post(new HandleRunnable(this, handle, (byte) 29));
                return;
            }
            if (format != -20221 && format != -20216) {
                postThumbRequest(handle);
                return;
            }
            if (!supportsFeature((short) -28406)) {
                postThumbRequest(handle);
                return;
            }
            if (connected) {
                dispatcher.post(new HandleFormatRunnable(this, handle, format, (byte) 0));
            }
        }
    }

    /**
     * Completes the preview request for this handle and answers its callback. The next queued
     * request is then served whether or not a callback was registered.
     */
    public final void onPreviewDone(int handle) {
        fetchBusy = false;
        Integer key = handle;
        HashMap callbacks = previewCallbacks;
        PreviewCallback callback = (PreviewCallback) callbacks.get(key);
        if (callback != null) {
            callbacks.remove(Integer.valueOf(handle));
            // Each screen's callback does its own update (grid, viewer, live view, party mode,
            // photo booth); a failed preview arrives as a null bitmap.
            callback.onResult(handle, getPreview(handle));
        }
        // Waiting thumbnails are served before waiting previews; previews move only once the
        // thumbnail queue has nothing to fetch.
        if (!processThumbQueue()) {
            processPreviewQueue();
        }
    }

    /**
     * Operation -28406 chooses HandleRunnable 3 over 4 for the thumbnail read on the dispatcher.
     */
    public final void postThumbRequest(int handle) {
        if (connected) {
            boolean partial = supportsFeature((short) -28406);
            Handler dispatcher = this.dispatcher;
            if (partial) {
                dispatcher.post(new HandleRunnable(this, handle, (byte) 3));
                return;
            }
            dispatcher.post(new HandleRunnable(this, handle, (byte) 4));
        }
    }

    /**
     * Listeners hear only the code; they read the new value from the property tables themselves.
     */
    public final void notifyPropertyChanged(short code) {
        for (Iterator iterator = new Vector<>(listeners).iterator(); iterator.hasNext();) {
            DeviceEventListener listener = (DeviceEventListener) iterator.next();
            listener.onCode(code);
        }
    }

    /**
     * LiveViewRunnable mode 2 handles the frame on the dispatcher, after the commands already
     * queued.
     */
    public final void postLiveView(LiveViewFrame frame) {
        if (connected) {
            LiveViewRunnable runnable = new LiveViewRunnable(this, frame, (byte) 2);
            dispatcher.post(runnable);
        }
    }

    /**
     * Reacts to an object-added event. Handle -16383 posts HandleRunnable 14 and then 15 in that
     * order; any other handle not yet listed gets its info fetched with a ThumbnailListener
     * (variant 0 when no list exists yet, 1 otherwise). A listed handle is ignored.
     */
    public final void onObjectAddedEvent(int handle) {
        if (handle == -16383) {
            HandleRunnable first = new HandleRunnable(this, handle, (byte) 14);
            Handler dispatcher = this.dispatcher;
            dispatcher.post(first);
            dispatcher.post(new HandleRunnable(this, handle, (byte) 15));
            return;
        }
        ArrayList handles = this.handles;
        if (handles == null) {
            requestInfoIfConnected(handle, new ThumbnailListener(this, (byte) 0));
            return;
        }
        if (!handles.contains(handle)) {
            requestInfoIfConnected(handle, new ThumbnailListener(this, (byte) 1));
        }
    }

    public final void postRefresh(boolean prepare) {
        if (connected) {
            if (prepare) {
                CameraDriver driver = cameraDriver;
                if (driver != null) {
                    driver.prepareSync();
                }
            }
            DeviceTask2 runnable = new DeviceTask2(this, (byte) 25);
            dispatcher.post(runnable);
        }
    }

    /**
     * Stores the info, schedules the cache write unless the driver is busy, and inserts the handle
     * into the sorted list. A handle already listed returns before listeners hear anything.
     */
    public final void addObject(int handle, ObjectInfo info) {
        objectInfos.put(handle, info);
        CameraDriver driver = cameraDriver;
        if (driver != null && !driver.isBusy()) {
            ObjectInfoRunnable runnable = new ObjectInfoRunnable(this, handle, info, (byte) 2);
            dispatcher.post(runnable);
        }
        // Sorting after every insert keeps handles in comparator order, and the visible list is
        // rebuilt from it.
        ArrayList handles = this.handles;
        if (handles != null) {
            if (handles.contains(handle)) {
                return;
            }
            this.handles.add(Integer.valueOf(handle));
            sortHandles(this.handles);
            rebuildVisibleList();
        }
        // Reached when the handle is new or no list exists yet; in the second case the handle is
        // not added to any list.
        for (Iterator iterator = new Vector<>(listeners).iterator(); iterator.hasNext();) {
            DeviceEventListener listener = (DeviceEventListener) iterator.next();
            listener.onStateChanged(handle);
        }
    }

    /**
     * DeviceTask mode 2 runs the callback on the dispatcher.
     */
    public final void postCallbackWork(CameraEventListener callback) {
        if (connected) {
            DeviceTask task = new DeviceTask(this, callback, (byte) 2);
            dispatcher.post(task);
        }
    }

    /**
     * Replaces the info of a handle. Infos that are not valid, or whose format is neither JPEG,
     * RAW nor video, are ignored. Unlike addObject, the handle list is not touched.
     */
    public final void updateObject(int handle, ObjectInfo info) {
        if (info.isValid() && isSupportedFile(info.getFormat(), info.getFileName())) {
            objectInfos.put(handle, info);
            CameraDriver driver = cameraDriver;
            if (driver != null && !driver.isBusy()) {
                ObjectInfoRunnable runnable = new ObjectInfoRunnable(this, handle, info, (byte) 1);
                dispatcher.post(runnable);
            }
            // A changed format, protection or storage can change which handles pass the filters.
            rebuildVisibleList();
            for (Iterator iterator = new Vector<>(listeners).iterator(); iterator.hasNext();) {
                DeviceEventListener listener = (DeviceEventListener) iterator.next();
                listener.onVolume(handle);
            }
        }
    }

    /**
     * Afterwards getPropertyCurrent returns -1 for the code until a new value arrives.
     */
    public final void clearProperty(short code) {
        propertyValues.remove(Short.valueOf(code));
    }

    /**
     * Ends a failed info request. The handle leaves the list, every queued copy of it leaves the
     * info queue, the thumbnail queue is cleared, and the next queued handle without info is
     * requested.
     */
    public final void onObjectInfoFailed(int handle) {
        infoLoading = false;
        Integer key = handle;
        HashMap callbacks = infoCallbacks;
        callbacks.remove(key);
        // Listeners hear onStop2 only when the handle was actually listed.
        if (handles != null) {
            ArrayList list = new ArrayList<>();
            list.add(Integer.valueOf(handle));
            if (handles.removeAll(list)) {
                rebuildVisibleList();
                for (Iterator iterator = new Vector<>(listeners).iterator(); iterator.hasNext();) {
                    DeviceEventListener listener = (DeviceEventListener) iterator.next();
                    listener.onStop2();
                }
            }
        }
        HandleKey handleKey = new HandleKey(handle);
        boolean removed = true;
        LinkedList queue;
        // Keeps removing entries equal to a HandleKey for this handle until none is left, so
        // duplicates queued earlier are dropped as well.
        while (true) {
            queue = this.infoQueue;
            if (!removed) {
                break;
            }
            removed = queue.remove(handleKey);
        }
        // Waiting thumbnail requests are dropped together with their callbacks.
        clearThumbQueue();
        HandleRunnable runnable = new HandleRunnable(this, handle, (byte) 0);
        dispatcher.post(runnable);
        // Queued handles that already have info are dropped until one without info is found, and
        // only that one is requested.
        while (queue.size() > 0) {
            int next = ((HandleKey) pollFirst(queue)).handle;
            if (getObjectInfo(next) == null) {
                requestObjectInfo(next, null);
                break;
            }
        }
        // With no callback left the completion task runs, as it does after a successful info
        // request.
        if (callbacks.isEmpty()) {
            Runnable task = this.onInfoRequestsDone;
            if (task != null) {
                task.run();
            }
        }
    }

    /**
     * Stores an array-valued property and reports its length as the value.
     */
    public final void setPropertyArray(short code, int[] values) {
        // For a string property the array is not stored; its descriptor is re-read instead.
        if (propertyStrings.containsKey(code)) {
            postPropertyCallback(code, null);
            return;
        }
        Short key = code;
        Integer count = values.length;
        // Example: five values store 5 under the code, and getPropertyArrayValue(2, code) returns
        // the third value.
        propertyValues.put(key, count);
        propertyArrays.put(code, values);
        for (Iterator iterator = new Vector<>(listeners).iterator(); iterator.hasNext();) {
            DeviceEventListener listener = (DeviceEventListener) iterator.next();
            listener.onValue(values.length, code);
        }
    }

    public final void postToMain(Runnable runnable) {
        mainHandler.post(runnable);
    }

    /**
     * Replaces the allowed values of a property and tells listeners.
     */
    public final void setPropertyValueList(short code, ArrayList list) {
        propertyValueLists.put(code, list);
        for (Iterator iterator = new Vector<>(listeners).iterator(); iterator.hasNext();) {
            DeviceEventListener listener = (DeviceEventListener) iterator.next();
            listener.onList(code, list);
        }
    }

    /**
     * Only posts an ActionRunnable2 in mode 5 to the main thread; nothing is logged on the calling
     * thread.
     */
    public final void reportEvent(String event, String detail) {
        ActionRunnable2 runnable = new ActionRunnable2(this, event, detail, (byte) 5);
        mainHandler.post(runnable);
    }

    /**
     * Main-thread end of a thumbnail read. It caches the metadata once, decodes and crops the
     * thumbnail, stores the raw bytes in the "thumbs" table, answers the callback with false and
     * moves to the next queued request. A handle missing from a loaded list is dropped after
     * thumbBusy is cleared.
     */
    public final void onThumbnail(int handle, byte[] data, ImageMetadata metadata, int orientation) {
        thumbBusy = false;
        ArrayList handles = this.handles;
        if (handles == null || handles.contains(handle)) {
            Integer key = handle;
            HashMap cache = metadataCache;
            Object existing = cache.get(key);
            CacheDatabaseHelper database = this.database;
            // Metadata is stored only for the first thumbnail of a handle; later thumbnails do not
            // overwrite it.
            if (existing == null) {
                database.storeExifData(handle, metadata);
                cache.put(handle, metadata);
            }
            Bitmap bitmap = decodeThumbnail(metadata.width, metadata.height, orientation, data);
            // Tiny payloads (10 bytes or fewer) and undecodable ones are not stored, so the
            // placeholder is never restored from the database.
            if (data != null && data.length > 10 && bitmap != placeholderBitmap) {
                database.openDatabases();
                ContentValues values = new ContentValues();
                values.put("handle", Integer.valueOf(handle));
                values.put("thumb", data);
                values.put("orientation", Integer.valueOf(orientation));
                values.put("device", database.deviceId);
                values.put("timestamp", CacheDatabaseHelper.getStamp());
                // An insert that fails (returns -1) is retried as an update of the row for this
                // handle and device.
                if (database.writeDb.insert("thumbs", null, values) == -1L) {
                    Log.d("DB", "new row -1");
                    database.openDatabases();
                    ContentValues update = new ContentValues();
                    update.put("thumb", data);
                    update.put("orientation", Integer.valueOf(orientation));
                    update.put("timestamp", CacheDatabaseHelper.getStamp());
                    String[] whereArgs = {String.valueOf(handle), database.deviceId};
                    Log.d("DB", "nr of lines updated: "
                            + database.writeDb.update("thumbs", update, "handle=? AND device=?", whereArgs));
                }
            }
            // The bitmap is cached even when it is the placeholder, so getThumbnail then returns
            // the placeholder for this handle.
            thumbCache.put(handle, bitmap);
            Integer callbackKey = handle;
            HashMap callbacks = thumbCallbacks;
            ThumbnailCallback callback = (ThumbnailCallback) callbacks.get(callbackKey);
            callbacks.remove(Integer.valueOf(handle));
            if (callback != null) {
                callback.onThumbnail(handle, bitmap, false);
            }
            // Thumbnails first; previews move only when no thumbnail needs fetching.
            if (!processThumbQueue()) {
                processPreviewQueue();
            }
        }
    }

    /**
     * Rebuilds the visible list only when the filter really changes, and listeners then hear
     * onStop2.
     */
    public final void setStorageFilter(int storageFilter) {
        if (this.storageFilter != storageFilter) {
            this.storageFilter = storageFilter;
            rebuildVisibleList();
            for (Iterator iterator = new Vector<>(listeners).iterator(); iterator.hasNext();) {
                DeviceEventListener listener = (DeviceEventListener) iterator.next();
                listener.onStop2();
            }
        }
    }

    /**
     * Synchronized with removeListener and getListenerCount. Adding a listener twice keeps a
     * single entry.
     */
    public final synchronized void addListener(DeviceEventListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        // Camera events are polled while anyone listens; the loop ends itself when nobody does.
        if (connected) {
            dispatcher.post(new DeviceTask2(this, (byte) 11));
        }
    }

    /**
     * Ends a failed thumbnail read. The waiting callback gets the shared placeholder with true,
     * and the queues move on exactly as after success.
     */
    public final void onThumbnailFailed(int handle) {
        thumbBusy = false;
        Integer key = handle;
        HashMap callbacks = thumbCallbacks;
        ThumbnailCallback callback = (ThumbnailCallback) callbacks.get(key);
        callbacks.remove(Integer.valueOf(handle));
        if (callback != null) {
            // Callbacks must not recycle the placeholder they receive.
            callback.onThumbnail(handle, placeholderBitmap, true);
        }
        if (!processThumbQueue()) {
            processPreviewQueue();
        }
    }

    /**
     * Arrays whose length is not 3 are ignored.
     */
    public final void setDecodeLimits(int[] decodeLimits) {
        if (decodeLimits.length != 3) {
            return;
        }
        // The array itself is kept, not copied, so later changes to it by the caller affect the
        // following decodes.
        this.decodeLimits = decodeLimits;
    }

    /**
     * Sets a string property from a current value and its choices, as the string descriptor branch
     * does. A null list gives empty lists and index -1.
     */
    public final void setChoiceList(short code, String current, ArrayList list) {
        ArrayList strings = new ArrayList<>();
        ArrayList indices = new ArrayList<>();
        int currentIndex = -1;
        // The current index stays -1 when current is not among the choices.
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                String entry = (String) list.get(i);
                strings.add(entry);
                indices.add(Integer.valueOf(i));
                if (entry.equals(current)) {
                    currentIndex = i;
                }
            }
        }
        propertyStrings.put(code, current);
        Short key = code;
        Integer index = currentIndex;
        propertyValues.put(key, index);
        propertyStringLists.put(code, strings);
        propertyValueLists.put(code, indices);
        Vector vector;
        for (Iterator iterator = new Vector<>(vector = listeners).iterator(); iterator.hasNext();) {
            DeviceEventListener listener = (DeviceEventListener) iterator.next();
            listener.onValue(currentIndex, code);
        }
        for (Iterator iterator1 = new Vector<>(vector).iterator(); iterator1.hasNext();) {
            DeviceEventListener listener = (DeviceEventListener) iterator1.next();
            listener.onList(code, indices);
        }
    }

    /**
     * Decodes the frame's image through the driver. An inactive or null frame is ignored, and a
     * driver must be chosen before frames arrive.
     */
    public final void onLiveViewData(byte[] data, LiveViewFrame frame) {
        if (frame == null || !frame.isActive()) {
            return;
        }
        frame.setImage(cameraDriver.decodeLiveView(data, frame.getWidth(), frame.getHeight()));
    }

    /**
     * The completion task is dropped first, so DeviceTask2 12 running on the dispatcher cannot
     * trigger it.
     */
    public final void cancelPendingWork() {
        onInfoRequestsDone = null;
        DeviceTask2 runnable = new DeviceTask2(this, (byte) 12);
        dispatcher.post(runnable);
    }

    /**
     * Checks memory first and then the disk cache of this model, without decoding anything.
     */
    public final boolean hasPreview(int handle) {
        if (previewCache.get(handle) != null) {
            return true;
        }
        return diskCache.contains(handle, model);
    }

    /**
     * Stores a numeric value and tells listeners only when it differs from the stored one.
     * Example: storing 400 over 400 notifies nobody, while 800 notifies every listener.
     */
    public final void setPropertyValue(int value, short code) {
        if (propertyStrings.containsKey(code)) {
            postPropertyCallback(code, null);
            return;
        }
        Short key = code;
        Hashtable values = this.propertyValues;
        Integer current = (Integer) values.get(key);
        // An unknown code counts as changed, so the first value always reaches listeners.
        if (current == null || value != current.intValue()) {
            values.put(code, value);
            for (Iterator iterator = new Vector<>(listeners).iterator(); iterator.hasNext();) {
                DeviceEventListener listener = (DeviceEventListener) iterator.next();
                listener.onValue(value, code);
            }
        }
    }

    /**
     * Tells whether this handle's file was downloaded before: the name found by the cache lookup
     * must equal the current ObjectInfo file name.
     */
    public final boolean isDownloaded(int handle) {
        Integer key = handle;
        Hashtable cache = fileCheckCache;
        // A stored answer is returned without a lookup.
        if (cache.containsKey(key)) {
            return (Boolean) cache.get(handle);
        }
        boolean matches = false;
        CacheLookupTask task = new CacheLookupTask(this, handle, (byte) 0);
        // The lookup may take at most 50 ms of the caller's time; a slower lookup gives false this
        // time.
        Future future = this.singleExecutor.submit(task);
        String fileName = null;
        try {
            fileName = (String) future.get(50L, TimeUnit.MILLISECONDS);
        } catch (Exception e) {}
        // Only completed lookups are cached, including false when the names differ, so timeouts
        // are retried later.
        if (fileName != null) {
            ObjectInfo info = getObjectInfo(handle);
            if (info != null && info.getFileName().equals(fileName)) {
                matches = true;
            }
            cache.put(handle, matches);
        }
        return matches;
    }

    public final boolean supportsCapture() {
        CameraDriver driver = cameraDriver;
        return driver != null && driver.supportsCapture();
    }

    /**
     * Moves infos up by offset within start..end, then clears the freed slots below start. It
     * needs start < end, offset > 0 and start − offset > 0. Example: start 5, end 7, offset 2
     * copies 5→7, 4→6 and 3→5, then sets 4 and 3 to null.
     */
    public final void shiftObjects(int start, int end, int offset) {
        if (start < end && offset > 0) {
            int newStart = start - offset;
            if (newStart > 0) {
                HashMap infos;
                // Copying from the top down reads every source before it is overwritten.
                while (true) {
                    infos = objectInfos;
                    if (end < start) {
                        break;
                    }
                    infos.put(end, (ObjectInfo) infos.get(end - offset));
                    end--;
                }
                for (int i = start - 1; i >= newStart; i--) {
                    infos.put(i, null);
                }
                return;
            }
        }
    }

    /**
     * Drops every info request that has not run yet, together with the info queue, the callbacks,
     * the completion task and the thumbnail queue.
     */
    public final void cancelInfoRequests() {
        CopyOnWriteArrayList pending = this.pendingRunnables;
        // Only runnables still waiting in the dispatcher are removed; one already running is not
        // stopped.
        for (Runnable runnable : (CopyOnWriteArrayList<Runnable>) pending) {
            dispatcher.removeCallbacks(runnable);
        }
        pending.clear();
        infoLoading = false;
        onInfoRequestsDone = null;
        infoQueue.clear();
        infoCallbacks.clear();
        clearThumbQueue();
    }

    /**
     * True while the handle waits for a transfer slot or holds one.
     */
    public final boolean isTransferPending(int handle) {
        return waitingRequests.contains(handle) || activeRequests.contains(handle);
    }

    /**
     * Sorts in place with HandleComparator variant 0 when sorting by rating, and variant 1
     * otherwise. Null and empty lists are left alone.
     */
    public final void sortHandles(ArrayList list) {
        System.currentTimeMillis();
        if (sortByRating) {
            if (list != null && list.size() != 0) {
                Collections.sort(list, new HandleComparator(this, (byte) 0));
            }
        } else if (list != null && list.size() != 0) {
            Collections.sort(list, new HandleComparator(this, (byte) 1));
        }
        System.currentTimeMillis();
    }

    /**
     * Also clears thumbBusy, so the next loadThumbnail call starts a request at once.
     */
    public final void clearThumbQueue() {
        thumbBusy = false;
        thumbQueue.clear();
        thumbCallbacks.clear();
    }

    /**
     * True while the handle belongs to a bulk job or was handed to downloadFiles.
     */
    public final boolean isDownloadQueued(int handle) {
        if (bulkHandles.contains(handle)) {
            return true;
        }
        if (queuedDownloads.contains(handle)) {
            return true;
        }
        return false;
    }

    /**
     * Schedules the job with this id for PtpDownloadJob (API 26 and above). From API 34 it is
     * user-initiated, and from API 28 it requires a network and carries the download estimate with
     * 1024 upload bytes. Below API 26 nothing happens.
     */
    public final void scheduleJob(int jobId, long estimatedBytes) {
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= 26) {
            NetworkRequest.Builder networkBuilder = new NetworkRequest.Builder();
            // Written before scheduling, so the job can tell which id started it.
            PtpDownloadJob.currentJobId = (short) jobId;
            JobInfo.Builder jobBuilder = new JobInfo.Builder(jobId, new ComponentName(context, PtpDownloadJob.class));
            if (sdk >= 34) {
                jobBuilder.setUserInitiated(true);
            }
            if (sdk >= 28) {
                jobBuilder.setRequiredNetwork(networkBuilder.build()).setEstimatedNetworkBytes(estimatedBytes, 1024L);
            }
            jobScheduler.schedule(jobBuilder.build());
        }
    }

    /**
     * Opens the output for the bulk file at bulkIndex and sets it as the current handle. It
     * returns false only when the folder refused to create the file; any other exception is
     * printed and true is still returned.
     */
    public final boolean prepareOutputFile() {
        String fileName = (String) currentBulkJob.fileNames.get(bulkIndex);
        int handle = (Integer) currentBulkJob.handles.get(bulkIndex);
        currentHandle = handle;
        currentProgress = 0.0F;
        try {
            String relativePath = "";
            boolean inDownloads = false;
            // From API 34, a folder inside the public Downloads folder is written through
            // MediaStore. Canonical paths are compared so links or ".." parts do not hide the
            // match.
            if (Build.VERSION.SDK_INT >= 34) {
                try {
                    File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                    File folder = new File(currentBulkJob.folderUri.getPath());
                    inDownloads = folder.getCanonicalPath().startsWith(downloads.getCanonicalPath());
                    if (inDownloads) {
                        relativePath = folder.getCanonicalPath().substring(downloads.getCanonicalPath().length());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (Build.VERSION.SDK_INT >= 34 && inDownloads) {
                usingMediaStore = true;
                Uri contentUri = MediaStore.Downloads.getContentUri("external_primary");
                ContentResolver contentResolver = this.context.getContentResolver();
                String displayName = uniqueDisplayName(contentResolver, contentUri,
                        Environment.DIRECTORY_DOWNLOADS + "/" + relativePath, fileName);
                ContentValues values = new ContentValues();
                values.put("_display_name", displayName);
                values.put("mime_type", getMimeType(handle));
                // The row stays hidden from other apps until continueBulkDownload sets is_pending
                // to 0.
                values.put("is_pending", Integer.valueOf(1));
                Uri uri = contentResolver.insert(contentUri, values);
                currentUri = uri;
                // currentUri is set before the null check, so it is null after a failed insert.
                if (uri == null) {
                    throw new IOException("Failed to create file via MediaStore");
                }
                Context context = this.context;
                MediaStoreFile file = new MediaStoreFile();
                file.context = context;
                file.uri = uri;
                currentFile = file;
                currentOutputStream = context.getContentResolver().openOutputStream(currentUri);
            } else {
                usingMediaStore = false;
                androidx.documentfile.provider.DocumentFile created = currentBulkJob.folder.createFile(currentBulkJob.isFileFolder ? null : getMimeType(handle),
                        fileName); // a plain folder would add the type's extension to the name
                if ((currentFile = created == null ? null : new OutputFile(this.context, created.getUri())) == null) {
                    reportEvent("currentFile is null", bulkIndex + " " + fileName + " " + currentBulkJob.folder + " "
                            + currentBulkJob.folderUri.toString());
                    return false;
                }
                currentOutputStream = this.context.getContentResolver().openOutputStream(currentFile.getUri());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    public final boolean supportsLiveView() {
        CameraDriver driver = cameraDriver;
        return driver != null && driver.supportsLiveView();
    }

    /**
     * Keeps the bulk download alive in the background. From API 34 it schedules job 9999, and on
     * API 26–33 it starts and binds the foreground PtpDownloadService. It does nothing when the
     * service was already started or the job is pending.
     */
    public final void startDownloadService(long estimatedBytes) {
        if (this.downloadServiceIntent == null && jobScheduler.getPendingJob(9999) == null) {
            int sdk = Build.VERSION.SDK_INT;
            if (sdk >= 26) {
                // From API 34 the job replaces the service; downloadServiceIntent stays null, and
                // getPendingJob guards repeat calls instead.
                if (sdk >= 34) {
                    scheduleJob(9999, estimatedBytes);
                    return;
                }
                // Static, set before the start so the service posts its notification under 9999.
                PtpDownloadService.serviceId = 9999;
                Context context;
                (this.downloadServiceIntent = new Intent(context = this.context, PtpDownloadService.class))
                        .putExtra("MSG", messenger);
                Intent intent = this.downloadServiceIntent;
                if (sdk >= 31) {
                    try {
                        ContextCompat.startForegroundService(context, intent);
                    } catch (ForegroundServiceStartNotAllowedException e) {
                        this.downloadServiceIntent = null;
                        reportEvent("ForegroundServiceException", "");
                        return;
                    }
                } else {
                    ContextCompat.startForegroundService(context, intent);
                }
                DownloadServiceConnection connection = downloadServiceConnection = new DownloadServiceConnection(this,
                        (byte) 0);
                // Flag 1 is BIND_AUTO_CREATE.
                context.bindService(this.downloadServiceIntent, connection, 1);
            }
        }
    }

    /**
     * Same scheme as startDownloadService, for the connection under id 8888. No download estimate
     * is given, so -1 is passed to the job.
     */
    public final void startConnectionService() {
        if (this.connectionServiceIntent == null && jobScheduler.getPendingJob(8888) == null) {
            int sdk = Build.VERSION.SDK_INT;
            if (sdk >= 26) {
                if (sdk >= 34) {
                    scheduleJob(8888, -1L);
                    return;
                }
                PtpDownloadService.serviceId = 8888;
                Context context;
                (this.connectionServiceIntent = new Intent(context = this.context, PtpDownloadService.class))
                        .putExtra("MSG", messenger);
                Intent intent = this.connectionServiceIntent;
                if (sdk >= 31) {
                    try {
                        ContextCompat.startForegroundService(context, intent);
                    } catch (ForegroundServiceStartNotAllowedException e) {
                        this.connectionServiceIntent = null;
                        reportEvent("ForegroundServiceException", "");
                        return;
                    }
                } else {
                    ContextCompat.startForegroundService(context, intent);
                }
                DownloadServiceConnection connection = this.connectionServiceConnection = new DownloadServiceConnection(
                        this, (byte) 1);
                context.bindService(this.connectionServiceIntent, connection, 1);
            }
        }
    }

    /**
     * One polling step of camera events. When the loop flag is on and the session is ready, it
     * checks status and reschedules itself after 1000 ms, or after 100 ms when the camera answered
     * with an error code. It stops when no listener and no bulk job remain, and a transport error
     * closes the session.
     */
    public final void runEventLoop() {
        Handler dispatcher = this.dispatcher;
        if (eventLoopRunning) {
            RemoteDeviceInterface session = this.ptpSession;
            if (session != null && session.isReady()) {
                try {
                    this.ptpSession.checkStatus();
                    // The loop ends only when nobody listens and no bulk job runs; addListener and
                    // postTick start it again.
                    if (getListenerCount() == 0 && bulkIndex == -1) {
                        eventLoopRunning = false;
                        return;
                    }
                    dispatcher.postDelayed(new DeviceTask2(this, (byte) 1), 1000L);
                    return;
                } catch (CameraRuntimeException | CameraIoException e) {
                    reportEvent("Exception", "eventloop:" + e.getMessage());
                    eventLoopRunning = false;
                    closeSession(false);
                    return;
                } catch (ErrorCodeException e) {
                    dispatcher.postDelayed(new DeviceTask2(this, (byte) 2), 100L);
                    return;
                }
            }
            // A session that is missing or not ready ends the loop.
            eventLoopRunning = false;
            return;
        }
    }

    /**
     * Ends all bulk work. The service or job stops, the current and queued jobs lose their
     * notifications and receivers, the current partial file is deleted, and DeviceTask2 0 is
     * posted to the main thread.
     */
    public final void stopBulkDownload() {
        stopDownloadService();
        bulkHandles.clear();
        currentProgress = 0.0F;
        currentHandle = -1;
        BulkDownloadJob job = currentBulkJob;
        // The partial output is deleted because it cannot be resumed once the job is dropped.
        if (job != null) {
            notificationManager.cancel(job.notificationId);
            DispatchingReceiver receiver = currentBulkJob.receiver;
            if (receiver != null) {
                context.unregisterReceiver(receiver);
                currentBulkJob.receiver = null;
            }
            currentBulkJob = null;
            OutputFile file = currentFile;
            if (file != null) {
                file.delete();
            }
            currentFile = null;
        }
        // Queued jobs never started a file, so only their notifications and receivers need
        // cleaning up.
        for (BulkDownloadJob queued : (LinkedList<BulkDownloadJob>) bulkQueue) {
            notificationManager.cancel(queued.notificationId);
            DispatchingReceiver receiver = queued.receiver;
            if (receiver != null) {
                context.unregisterReceiver(receiver);
                queued.receiver = null;
            }
        }
        bulkQueue.clear();
        bulkIndex = -1;
        mainHandler.post(new DeviceTask2(this, (byte) 0));
    }

    /**
     * Position of the handle in the visible list, counted from the end when ascending is false.
     * Example: index 2 in a list of 10 gives 7. Absent gives -1.
     */
    public final int indexOfVisible(int handle, boolean ascending) {
        Integer key = handle;
        ArrayList visible = this.visibleHandles;
        int indexOf = visible.indexOf(key);
        if (indexOf < 0) {
            return -1;
        }
        if (ascending) {
            return indexOf;
        }
        return visible.size() - indexOf - 1;
    }

    /**
     * A driver must be chosen, since RAW is decided by it.
     */
    public final boolean isSupportedFile(short format, String fileName) {
        return isJpegFormat(format) || cameraDriver.isRawFormat(format, fileName) || isVideoFormat(format);
    }

    /**
     * Stops the service or job with id 7777 and cancels its notification. Below API 34 the stop is
     * posted to the main thread, and only when the service was started.
     */
    public final void stopTransferService() {
        notificationManager.cancel(7777);
        if (Build.VERSION.SDK_INT >= 34) {
            jobScheduler.cancel(7777);
            return;
        }
        if (transferServiceIntent != null) {
            DeviceTask2 runnable = new DeviceTask2(this, (byte) 22);
            mainHandler.post(runnable);
        }
    }

    public final PropertyDescriptor getPropertyDesc(short code) {
        return (PropertyDescriptor) propertyDescs.get(code);
    }

    public final boolean supportsFocus() {
        CameraDriver driver = cameraDriver;
        return driver != null && driver.supportsFocus();
    }

    /**
     * Stops the bulk service or job 9999 and cancels the progress notification posted under that
     * id.
     */
    public final void stopDownloadService() {
        notificationManager.cancel(9999);
        if (Build.VERSION.SDK_INT >= 34) {
            jobScheduler.cancel(9999);
            return;
        }
        // Below API 34, DeviceTask2 3 on the main thread stops the service, and only when this
        // manager started it.
        if (downloadServiceIntent != null) {
            DeviceTask2 runnable = new DeviceTask2(this, (byte) 3);
            mainHandler.post(runnable);
        }
    }

    /**
     * Choice strings of a string property, or null for other codes.
     */
    public final ArrayList getChoiceNames(short code) {
        return (ArrayList) propertyStringLists.get(code);
    }

    public final void stopConnectionService() {
        notificationManager.cancel(8888);
        if (Build.VERSION.SDK_INT >= 34) {
            jobScheduler.cancel(8888);
            return;
        }
        if (connectionServiceIntent != null) {
            DeviceTask2 runnable = new DeviceTask2(this, (byte) 26);
            mainHandler.post(runnable);
        }
    }

    /**
     * Allowed values, or choice indices for string properties; null when none were read.
     */
    public final ArrayList getChoiceValues(short code) {
        return (ArrayList) propertyValueLists.get(code);
    }

    public final boolean isVideo(int handle) {
        ObjectInfo info = getObjectInfo(handle);
        if (info == null) {
            return false;
        }
        return isVideoFormat(info.getFormat());
    }

    /**
     * -1 when the code has no array or the index lies outside it.
     */
    public final int getPropertyArrayValue(int index, short code) {
        int[] values = (int[]) propertyArrays.get(code);
        if (values != null && index >= 0 && index < values.length) {
            return values[index];
        }
        return -1;
    }

    public final boolean supportsFeature(short operation) {
        return supportedOperations.contains(operation);
    }

    /**
     * -1 when no value is known for the code.
     */
    public final int getPropertyCurrent(short code) {
        Integer value = (Integer) propertyValues.get(code);
        if (value == null) {
            return -1;
        }
        return value;
    }

    /**
     * Returns the cached metadata with the session's rating applied. A negative or missing rating
     * leaves the metadata unchanged, and a rating without metadata yields a new object that is not
     * cached.
     */
    public final ImageMetadata getMetadata(int handle) {
        ImageMetadata metadata = (ImageMetadata) metadataCache.get(handle);
        RemoteDeviceInterface session = this.ptpSession;
        if (session != null) {
            HashMap ratings = session.getExtras();
            if (ratings != null) {
                Integer rating = (Integer) ratings.get(handle);
                if (rating != null && rating.intValue() >= 0) {
                    if (metadata == null) {
                        metadata = new ImageMetadata();
                    }
                    // When metadata was cached, this writes the rating into the cached object
                    // itself.
                    metadata.rating = rating;
                }
            }
        }
        return metadata;
    }

    /**
     * Works through waiting previews: cached ones are served at once, and the first one not cached
     * is requested, which ends the loop until it completes.
     */
    public final void processPreviewQueue() {
        while (true) {
            LinkedList queue = this.previewQueue;
            if (queue.isEmpty()) {
                return;
            }
            PreviewRequest request = (PreviewRequest) pollFirst(queue);
            int handle = request.handle;
            PreviewCallback callback = request.callback;
            // requestPreview sets fetchBusy, so queuePreview queues again until onPreviewDone
            // calls back here.
            if (!hasPreview(handle)) {
                requestPreview(handle, callback);
                return;
            }
            // A cached preview without a callback is simply dropped from the queue.
            if (callback != null) {
                loadPreview(handle, new PreviewRequestListener(request, (byte) 1));
            }
        }
    }

    /** Serves queued thumbnail requests from the cache; returns true once one has to be fetched. */
    public final boolean processThumbQueue() {
        while (true) {
            LinkedList queue = this.thumbQueue;
            if (queue.size() <= 0) {
                return false;
            }
            ThumbRequest request = (ThumbRequest) pollFirst(queue);
            int handle = request.handle;
            ThumbnailCallback callback = request.callback;
            Bitmap bitmap = getThumbnail(handle);
            if (bitmap == null) {
                requestThumbnail(handle, callback);
                return true;
            }
            if (callback != null) {
                callback.onThumbnail(handle, bitmap, true);
            }
        }
    }

    /**
     * Starts the preview at once when nothing else is loading; otherwise queues it at the front or
     * the back. Previews wait while thumbnails are queued or loading.
     */
    public final void queuePreview(int handle, PreviewCallback callback, boolean front) {
        if (!connected) {
            return;
        }
        LinkedList queue = this.previewQueue;
        if (queue.size() == 0 && !fetchBusy && thumbQueue.size() == 0 && !thumbBusy) {
            requestPreview(handle, callback);
            return;
        }
        if (front) {
            queue.addFirst(new PreviewRequest(handle, callback));
            return;
        }
        queue.addLast(new PreviewRequest(handle, callback));
    }

    /**
     * The same as requestObjectInfo, except that nothing happens while disconnected.
     */
    public final void requestInfoIfConnected(int handle, Listener callback) {
        if (!connected) {
            return;
        }
        requestObjectInfo(handle, callback);
    }

    /**
     * Handle at this list position, or -1 when there is no list or the index is out of range.
     */
    public final int getHandle(int index) {
        ArrayList handles = this.handles;
        if (handles != null && index >= 0 && index < handles.size()) {
            return (Integer) this.handles.get(index);
        }
        return -1;
    }

    /**
     * Serves a thumbnail from the cache database if possible. The metadata lookup and then the
     * bitmap lookup each wait up to 50 ms on singleExecutor; a hit is cached in memory and
     * answered on the main thread. A miss is requested at once when idle, or queued at the front
     * or back. Disconnected misses are not answered.
     */
    public final void loadThumbnail(int handle, ThumbnailCallback callback, boolean front) {
        TimeUnit unit = TimeUnit.MILLISECONDS;
        CacheLookupTask lookup = new CacheLookupTask(this, handle, (byte) 1);
        ExecutorService executor = this.singleExecutor;
        Future future = executor.submit(lookup);
        Bitmap bitmap = null;
        ImageMetadata metadata = null;
        try {
            metadata = (ImageMetadata) future.get(50L, unit);
        } catch (Exception e) {}
        int width;
        int height;
        // The size passed to the bitmap lookup comes from cached metadata, then ObjectInfo, else
        // -1 × -1.
        if (metadata != null) {
            metadataCache.put(handle, metadata);
            width = metadata.width;
            height = metadata.height;
        } else {
            ObjectInfo info = getObjectInfo(handle);
            if (info != null) {
                width = info.getWidth();
                height = info.getHeight();
            } else {
                width = -1;
                height = -1;
            }
        }
        ObjectInfo info = getObjectInfo(handle);
        // Handles without info, or with format -20213, skip the cached-bitmap lookup and go
        // straight to the camera.
        if (info != null && info.getFormat() != -20213) {
            Future bitmapFuture = executor.submit(new CachedBitmapTask(this, handle, width, height));
            try {
                bitmap = (Bitmap) bitmapFuture.get(50L, unit);
            } catch (Exception e) {}
        }
        if (bitmap != null) {
            thumbCache.put(handle, bitmap);
            if (callback != null) {
                DispatchRunnable2 runnable = new DispatchRunnable2(callback, handle, bitmap, (byte) 4);
                this.mainHandler.post(runnable);
            }
        } else if (connected) {
            LinkedList queue = this.thumbQueue;
            // Only one thumbnail is fetched at a time; while one runs, requests queue behind it.
            if (queue.size() == 0 && !thumbBusy) {
                requestThumbnail(handle, callback);
            } else if (front) {
                queue.addFirst(new ThumbRequest(handle, callback));
            } else {
                queue.addLast(new ThumbRequest(handle, callback));
            }
        }
    }

    /**
     * Handle at this position; with ascending false the list is read from the end. Example: index
     * 0 of 10 returns element 9. Out of range gives -1.
     */
    public final int getVisibleHandle(int index, boolean ascending) {
        ArrayList visible = this.visibleHandles;
        if (visible != null && index >= 0 && index < visible.size()) {
            return (Integer) visible.get(!ascending ? visible.size() - index - 1 : index);
        }
        return -1;
    }

    /**
     * Rebuilds visibleHandles by filtering handles and rebuilds the section headers. Handles
     * without info are left out.
     */
    public final void rebuildVisibleList() {
        ArrayList handles = this.handles;
        ArrayList sections = this.sections;
        if (handles == null) {
            sections.clear();
            return;
        }
        ArrayList visible = this.visibleHandles;
        visible.clear();
        for (int i = 0; i < this.handles.size(); i++) {
            Integer handle = (Integer) this.handles.get(i);
            HashMap infos = objectInfos;
            ObjectInfo info = (ObjectInfo) infos.get(handle);
            if (info != null) {
                short format = info.getFormat();
                // A handle passes when it is not hidden by the JPEG, RAW or video switches, is
                // protected if only protected files are wanted, and matches the storage filter.
                if ((!hideJpeg || !isJpegFormat(format))
                        && (!hideRaw || !cameraDriver.isRawFormat(format, info.getFileName()))
                        && (!hideVideo || !isVideoFormat(format)) && (!onlyProtected || info.isProtected())
                        && (storageFilter == -1 || cameraDriver.matchesStorage(info.getStorageId(), storageFilter))) {
                    // Duplicate hiding runs only when every storage is shown.
                    if (storageFilter == -1) {
                        // hide a file that has a namesake nearby on the other storage
                        boolean duplicate = false;
                        // Of two entries with the same name and protection within three positions
                        // of each other, the one on storage 65537 is kept. When neither is on
                        // 65537, the earlier one is hidden; when both are, both stay.
                        for (int distance = 1; distance <= 3 && !duplicate; distance++) {
                            int next = i + distance;
                            if (next < this.handles.size()) {
                                Integer otherHandle = (Integer) this.handles.get(next);
                                ObjectInfo other = (ObjectInfo) infos.get(otherHandle);
                                // A later namesake hides this entry unless this entry is on
                                // storage 65537.
                                if (other != null && info.getFileName().equals(other.getFileName())
                                        && info.isProtected() == other.isProtected() && info.getStorageId() != 65537) {
                                    duplicate = true;
                                }
                            }
                            int previous = i - distance;
                            if (previous >= 0) {
                                Integer otherHandle = (Integer) this.handles.get(previous);
                                ObjectInfo other = (ObjectInfo) infos.get(otherHandle);
                                // An earlier namesake hides this entry only when that namesake is
                                // on storage 65537.
                                if (other != null && info.getFileName().equals(other.getFileName())
                                        && info.isProtected() == other.isProtected() && other.getStorageId() == 65537) {
                                    duplicate = true;
                                }
                            }
                        }
                        if (duplicate) {
                            continue;
                        }
                    }
                    visible.add(handle);
                }
            }
        }
        // Sections are built over the visible list read from the end, so each start is an index in
        // that reversed order.
        if (sortByRating) {
            Integer zero = 0;
            sections.clear();
            if (visible.size() != 0) {
                RemoteDeviceInterface session = this.ptpSession;
                if (session != null) {
                    HashMap ratings = session.getExtras();
                    if (ratings != null) {
                        // Handles without a rating count as 0. Without a session or ratings, no
                        // sections are built.
                        Integer rating = (Integer) ratings.get(getVisibleHandle(0, false));
                        if (rating == null) {
                            rating = zero;
                        }
                        int start = 0;
                        int count = 1;
                        // Each run of equal ratings becomes one Section. Example: reversed ratings
                        // [5, 5, 3] give Section(0, "5") and Section(2, "3").
                        for (int i = 1; i < visible.size(); i++) {
                            Integer nextRating = (Integer) ratings.get(getVisibleHandle(i, false));
                            if (nextRating == null) {
                                nextRating = zero;
                            }
                            if (rating.intValue() != nextRating.intValue()) {
                                sections.add(new Section(start, "" + rating.intValue()));
                                count = 1;
                                start = i;
                                rating = nextRating;
                            } else {
                                count++;
                            }
                        }
                        if (count > 0) {
                            sections.add(new Section(start, "" + rating.intValue()));
                            return;
                        }
                    }
                }
            }
        } else {
            // Each run of photos taken on the same calendar day becomes one Section titled with
            // the long date.
            sections.clear();
            if (visible.size() != 0) {
                ObjectInfo first = getObjectInfo(getVisibleHandle(0, false));
                // If the first visible handle has no info, no sections are built.
                if (first != null) {
                    Date date = first.getCaptureDate();
                    int start = 0;
                    int index = 1;
                    int count = 1;
                    DateFormat format;
                    while (true) {
                        int size = visible.size();
                        format = this.dateFormat;
                        if (index >= size) {
                            break;
                        }
                        ObjectInfo next = getObjectInfo(getVisibleHandle(index, false));
                        // Handles without info are skipped without breaking the current run.
                        if (next != null) {
                            Date nextDate = next.getCaptureDate();
                            Calendar current = Calendar.getInstance();
                            Calendar other = Calendar.getInstance();
                            current.setTime(date);
                            other.setTime(nextDate);
                            // Calendar fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH.
                            if (current.get(1) == other.get(1) && current.get(2) == other.get(2)
                                    && current.get(5) == other.get(5)) {
                                count++;
                            } else {
                                sections.add(new Section(start, format.format(date)));
                                date = next.getCaptureDate();
                                start = index;
                                count = 1;
                            }
                        }
                        index++;
                    }
                    if (count > 0) {
                        sections.add(new Section(start, format.format(date)));
                    }
                    return;
                }
            }
        }
    }

    /**
     * Memory first, then the disk cache of this model, loaded on the calling thread and added to
     * memory. Null when neither has it.
     */
    public final Bitmap getPreview(int handle) {
        Integer key = handle;
        LruCache cache = previewCache;
        Bitmap bitmap = (Bitmap) cache.get(key);
        if (bitmap != null) {
            return bitmap;
        }
        String model = this.model;
        PreviewDiskCache disk = diskCache;
        // A disk hit is moved into the memory cache, so the next call avoids the file read.
        if (disk.contains(handle, model)) {
            Bitmap loaded = disk.load(handle, this.model);
            if (loaded != null) {
                cache.put(handle, loaded);
                return loaded;
            }
        }
        return null;
    }

    /**
     * Synchronized with addListener and getListenerCount.
     */
    public final synchronized void removeListener(DeviceEventListener listener) {
        listeners.remove(listener);
    }

    /**
     * Answers from memory synchronously, or decodes the disk copy on decodeExecutor and answers
     * through DispatchRunnable2 mode 3. When neither cache has the preview, the listener is never
     * called.
     */
    public final void loadPreview(int handle, BitmapCallback listener) {
        Bitmap bitmap = (Bitmap) previewCache.get(handle);
        if (bitmap != null) {
            listener.onBitmap(handle, bitmap);
            return;
        }
        if (diskCache.contains(handle, model)) {
            DispatchRunnable2 runnable = new DispatchRunnable2(this, handle, listener, (byte) 3);
            decodeExecutor.execute(runnable);
        }
    }

    /**
     * Frees the finished handle's slot and starts waiting transfers while slots remain. Example:
     * with a maximum of 2, one active and three waiting, one more starts and two keep waiting.
     */
    public final void onTransferFinished(int handle) {
        ArrayList list = new ArrayList<>();
        list.add(Integer.valueOf(handle));
        Set active = this.activeRequests;
        active.removeAll(list);
        while (true) {
            LinkedList waiting = this.waitingRequests;
            if (waiting.size() <= 0) {
                return;
            }
            int size = active.size();
            CameraDriver driver = cameraDriver;
            // enqueueTransfer re-adds a handle to the waiting list if the slot check fails, so
            // this check stops the loop first.
            if (size >= (driver == null ? 10 : driver.getMaxRequests())) {
                break;
            }
            enqueueTransfer((Integer) waiting.poll());
        }
    }

    /**
     * MIME type by format: JPEG, then the driver's RAW type, then a fixed table for six video
     * codes; anything else is application/octet-stream. Infos that are neither JPEG nor video need
     * a chosen driver.
     */
    public final String getMimeType(int handle) {
        ObjectInfo info = getObjectInfo(handle);
        if (info != null) {
            short format = info.getFormat();
            if (isJpegFormat(format)) {
                return "image/jpeg";
            }
            if (cameraDriver.isRawFormat(format, info.getFileName())) {
                return cameraDriver.getRawMimeType();
            }
            if (isVideoFormat(format)) {
                if (format == -20220 || format == -20219 || format == 12301) {
                    return "video/quicktime";
                }
                if (format == -18174) {
                    return "video/ogg";
                }
                if (format == -18047) {
                    return "video/x-ms-wmv";
                }
                if (format == -18046) {
                    return "video/mp4";
                }
                if (format == 12298) {
                    return "video/x-msvideo";
                }
                if (format == 12299) {
                    return "video/mpeg";
                }
                return "application/octet-stream";
            }
        }
        return "application/octet-stream";
    }

    /**
     * 0 before any list was loaded.
     */
    public final int getHandleCount() {
        ArrayList handles = this.handles;
        if (handles == null) {
            return 0;
        }
        return handles.size();
    }

    /**
     * Forgets the handle everywhere: info, memory caches, the disk preview, the list and its
     * transfer slot, and posts HandleRunnable 28 to the dispatcher. Listeners hear onStatus when
     * notify is set and something was removed.
     */
    public final void removeObject(int handle, boolean notify) {
        // This result counts only when no list exists; with a list, whether the list held the
        // handle decides instead.
        boolean removed = objectInfos.remove(Integer.valueOf(handle)) != null;
        thumbCache.remove(handle);
        previewCache.remove(handle);
        HandleRunnable runnable = new HandleRunnable(this, handle, (byte) 28);
        dispatcher.post(runnable);
        String model = this.model;
        PreviewDiskCache disk = diskCache;
        // The disk preview is found by model, so it can only be deleted once the model is known.
        if (model != null) {
            File file = new File(disk.getDirectory(model), handle + ".jpg");
            if (file.exists()) {
                file.delete();
            }
        }
        ArrayList list = new ArrayList<>();
        list.add(Integer.valueOf(handle));
        ArrayList handles = this.handles;
        if (handles != null) {
            removed = handles.removeAll(list);
            rebuildVisibleList();
        }
        Set active = this.activeRequests;
        active.removeAll(list);
        // The freed transfer slot is refilled from waitingRequests, as onTransferFinished does.
        while (true) {
            LinkedList waiting = this.waitingRequests;
            if (waiting.size() <= 0) {
                break;
            }
            int size = active.size();
            CameraDriver driver = cameraDriver;
            if (size >= (driver == null ? 10 : driver.getMaxRequests())) {
                break;
            }
            enqueueTransfer((Integer) waiting.poll());
        }
        if (notify && removed) {
            for (Iterator iterator = new Vector<>(listeners).iterator(); iterator.hasNext();) {
                DeviceEventListener listener = (DeviceEventListener) iterator.next();
                listener.onStatus(handle);
            }
        }
    }

    /**
     * Main-thread end of an object-info request: the info is kept (and stored in the cache
     * database unless the driver is busy), the request's callback hears of it, the next queued
     * handle without info is requested, and once no request is left the completion task runs.
     */
    public final void onObjectInfo(int handle, ObjectInfo info) {
        infoLoading = false;
        if (info != null && info.isValid()) {
            objectInfos.put(handle, info);
            CameraDriver driver = cameraDriver;
            if (driver != null && !driver.isBusy()) {
                dispatcher.post(new ObjectInfoRunnable(this, handle, info, (byte) 1));
            }
        }
        // Removing the callback before answering it means a callback that requests the same handle
        // again registers a fresh entry.
        Listener callback = (Listener) infoCallbacks.remove(handle);
        if (callback != null) {
            callback.onLoaded(handle, info);
        }
        LinkedList queue = this.infoQueue;
        // Queued handles that already have info are answered at once; the first one without info
        // is requested, and that ends this call.
        while (queue.size() > 0) {
            int next = ((HandleKey) pollFirst(queue)).handle;
            if (getObjectInfo(next) == null) {
                requestObjectInfo(next, (Listener) infoCallbacks.get(next));
                return;
            }
            Listener queued = (Listener) infoCallbacks.remove(next);
            if (queued != null) {
                queued.onLoaded(next, getObjectInfo(next));
            }
        }
        // The completion task runs only when no handle is waiting for a callback, including ones
        // registered with a null callback.
        if (infoCallbacks.isEmpty()) {
            Runnable task = this.onInfoRequestsDone;
            if (task != null) {
                task.run();
            }
        }
    }

    /**
     * Requests the info of one handle behind the requests already running; callback may be
     * null. Requests are served one at a time, in order.
     */
    public final void loadThumbInfo(int handle, Listener callback) {
        if (!connected) {
            return;
        }
        // With no request running, the handle is requested at once instead of queued.
        if (!infoLoading) {
            requestObjectInfo(handle, callback);
            return;
        }
        if (callback != null) {
            infoCallbacks.put(handle, callback);
        }
        infoQueue.addLast(new HandleKey(handle));
    }

    /**
     * Main-thread end of a closed session: queued work is dropped and listeners are told.
     */
    public final void onDisconnected() {
        connected = false;
        ready = false;
        isConnected = false;
        keepOpen = false;
        // Drops info requests, the completion task and queued thumbnails before the preview and
        // transfer state is cleared.
        cancelInfoRequests();
        previewQueue.clear();
        previewCallbacks.clear();
        fetchBusy = false;
        // Bulk jobs are not touched here; closeSession ends them through stopBulkDownload.
        activeRequests.clear();
        waitingRequests.clear();
        queuedDownloads.clear();
        for (Iterator iterator = new Vector<>(listeners).iterator(); iterator.hasNext();) {
            DeviceEventListener listener = (DeviceEventListener) iterator.next();
            listener.onDisconnected();
        }
    }

    /**
     * Sets a device property (SetDevicePropValue) on the dispatcher thread: a String for string
     * properties, an int[] for array-valued ones, otherwise an Integer sent with the size its description gives (2 bytes when no
     * description was read, 4 for an HTTP JSON camera). The callback hears 8193 or the camera's response on the main thread.
     */
    public final void writeProperty(short code, Object value, CameraEventListener callback) {
        RemoteDeviceInterface session = this.ptpSession;
        if (session == null || !session.isReady()) {
            return;
        }
        try {
            if (value instanceof String) {
                session.setLabel(code, (String) value);
            } else if (value instanceof int[]) {
                session.loadTable(code, (int[]) value);
            } else {
                int number = (Integer) value;
                PropertyDescriptor desc = getPropertyDesc(code);
                // An HTTP JSON camera has no descriptions; it takes its numbers (exposure
                // compensation, colour temperature) through setMode.
                int size = desc != null && desc.valueSize > 0 ? desc.valueSize : session instanceof SonyCameraDevice ? 4 : 2;
                // Example: with valueSize 1, the number 300 is sent as the byte 44 (300 − 256),
                // since the narrowing cast keeps only the low 8 bits.
                if (size == 1) {
                    session.setLevel(code, (byte) number);
                } else if (size == 2) {
                    session.setRate(code, (short) number);
                } else {
                    session.setMode(number, code);
                }
            }
            // Only the success path answers with code 2. Transport errors close the session
            // without answering the callback.
            mainHandler.post(new CallbackRunnable(callback, (byte) 2));
        } catch (CameraIoException | CameraRuntimeException e) {
            reportEvent("Exception", "setprop(" + Integer.toHexString(code & 0xffff) + "):" + e.getMessage());
            eventLoopRunning = false;
            closeSession(false);
        } catch (ErrorCodeException e) {
            mainHandler.post(new CallbackRunnable(callback, e.code));
        }
    }

    /**
     * Queues a bulk job (dispatcher thread). An idle manager makes it the current job at once,
     * skipping files whose output cannot be created, and starts reading.
     */
    public final void startBulkJob(BulkDownloadJob job) {
        if (currentBulkJob != null) {
            bulkQueue.add(job);
            return;
        }
        currentBulkJob = job;
        bulkIndex = 0;
        bulkOffset = 0L;
        bulkBytesDone = 0L;
        mainHandler.post(new DeviceTask2(this, (byte) 13));
        // The first writable file of the job is found before any read, so the first read goes to a
        // real output.
        while (bulkIndex < job.handles.size() && !prepareOutputFile()) {
            bulkIndex++;
        }
        // The first chunk is read directly on this thread; every later chunk comes from
        // DeviceTask2 17.
        continueBulkDownload();
    }

    /**
     * Cancels the bulk job whose notification has this id (dispatcher thread): a queued job
     * leaves the queue; the running one is abandoned, its partial file deleted, and the next job
     * starts on the next step.
     */
    public final void cancelBulkJob(int notificationId) {
        // A queued job has opened no file, so removing it only needs its notification, its handles
        // and its receiver cleaned up.
        for (Iterator iterator = bulkQueue.iterator(); iterator.hasNext();) {
            BulkDownloadJob job = (BulkDownloadJob) iterator.next();
            if (job.notificationId == notificationId) {
                iterator.remove();
                notificationManager.cancel(notificationId);
                bulkHandles.removeAll(job.handles);
                if (job.receiver != null) {
                    context.unregisterReceiver(job.receiver);
                    job.receiver = null;
                }
                return;
            }
        }
        BulkDownloadJob job = currentBulkJob;
        if (job != null && job.notificationId == notificationId) {
            notificationManager.cancel(notificationId);
            bulkHandles.removeAll(job.handles);
            // Closing the stream before deleting the file means no buffered data is written after
            // the delete.
            try {
                OutputStream stream = currentOutputStream;
                if (stream != null) {
                    stream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            OutputFile file = currentFile;
            if (file != null) {
                file.delete();
            }
            currentFile = null;
            currentOutputStream = null;
            // bulkIndex -1 makes the next continueBulkDownload step take its finishing branch,
            // which starts the next queued job or ends all bulk work.
            bulkIndex = -1;
            currentHandle = -1;
            currentProgress = 0.0F;
        }
    }

    /** Restarts queued thumbnail, preview and info loading, for example when a screen resumes. */
    public final void resumeLoading() {
        // Thumbnails are resumed first; previews move only when no thumbnail has to be fetched and
        // nothing is loading.
        if (!thumbBusy && !fetchBusy && !processThumbQueue()) {
            processPreviewQueue();
        }
        // Queued handles that already have info are dropped until one without info is requested
        // with its stored callback.
        if (!infoLoading) {
            LinkedList queue = this.infoQueue;
            while (queue.size() > 0) {
                int next = ((HandleKey) pollFirst(queue)).handle;
                if (getObjectInfo(next) == null) {
                    requestObjectInfo(next, (Listener) infoCallbacks.get(next));
                    return;
                }
            }
        }
    }

    /** Forgets every loaded object: lists, infos, metadata, caches and queued requests. */
    public final void clearAll() {
        ArrayList handles = this.handles;
        if (handles != null) {
            handles.clear();
        }
        visibleHandles.clear();
        sections.clear();
        objectInfos.clear();
        metadataCache.clear();
        fileCheckCache.clear();
        thumbCache.evictAll();
        previewCache.evictAll();
        cancelInfoRequests();
        previewQueue.clear();
        previewCallbacks.clear();
        fetchBusy = false;
    }

    /** Drops the thumbnails in memory and the queued thumbnail requests. */
    public final void resetThumbs() {
        thumbCache.evictAll();
        clearThumbQueue();
    }

    /** Forgets the completion task of the running info requests without running it. */
    public final void clearIdleCallback() {
        onInfoRequestsDone = null;
    }

    /** Reads the object handle list again; listeners hear of it as a new list. */

    /** Takes the infos of these handles that the cache database holds (the grid then loads the rest). */
    public final void removeHandles(List list) {
        database.loadObjectInfos(list, objectInfos, sessionInfo);
    }

    /** The camera reports events (object added or removed, property changes). */
    public final boolean hasEventSupport() {
        DeviceInfo info = deviceInfo;
        return info != null && info.events.length > 0;
    }

    /** The camera can be remote controlled (capture, live view, photo booth). */
    public final boolean supportsRemote() {
        return supportsCapture();
    }

    /** Wakes the session, for example after a USB device was attached: event polling restarts. */
    public final void postTick() {
        if (connected) {
            dispatcher.post(new DeviceTask2(this, (byte) 11));
        }
    }

    /** Deletes the object on the camera (dispatcher thread); the list forgets it once done. */
    public final void deleteObject(int handle) {
        if (connected) {
            dispatcher.post(new HandleRunnable(this, handle, (byte) 30));
        }
    }

    /** The app went to the background: the connection service keeps the session alive. */
    public final void onAppBackground() {
        if (connected) {
            startConnectionService();
        }
    }

    /** Asks the driver to take a shot; the callback hears the camera's response. */
    public final void capture(CameraEventListener callback) {
        forwardToDriver(callback);
    }

    /** Closes the connection service of party mode together with its notification. */

    /** Starts the connection service (8888) that keeps party mode alive in the background. */

    /** True while the driver can take commands (none is running). */
    public final boolean isDriverBusy() {
        CameraDriver driver = cameraDriver;
        return driver != null && !driver.isBusy();
    }

    // Names other screens and tasks use for the members above.





















    public final void startCapture(CameraEventListener callback) {
        // Like capture and forwardCallback, this only hands the callback to the driver; without a
        // driver it is never answered.
        forwardToDriver(callback);
    }

    public final void forwardCallback(CameraEventListener callback) {
        forwardToDriver(callback);
    }

    /** Answers the callback once the commands queued before it have run (and events were read). */

    /** Waits on the dispatcher until the camera reports ready, then answers the callback. */

    /** Switches the camera's live view on (with the live-view preferences), then answers. */

    /** Runs the task on the dispatcher thread after the commands already queued. */
    public final void enqueue(Runnable task) {
        // Runs after every command queued before it, on the same thread as all camera commands.
        dispatcher.post(task);
    }

    /** Waits until the camera no longer answers Device Busy, then answers the callback. */

    /** Sends operation code with a data phase (filled by the packet), then answers. */
    public final void postCommand(short code, int[] params, CameraErrorCodes data, CameraEventListener callback) {
        postSetProperty(code, params, data, callback);
    }

    /** Sets an array-valued property to these 32-bit values, then answers. */
    public final void postSetProperty(short code, int[] values, CameraEventListener callback) {
        if (connected) {
            dispatcher.post(new PropertyRunnable(this, code, values, callback, (byte) 2));
        }
    }

    /** The listener waiting for the camera's capture-complete event; null clears it. */
    public final void setPendingListener(CameraEventListener listener) {
        captureListener = listener;
    }

    /**
     * Sets the same field as setPendingListener.
     */
    public final void setCallback(CameraEventListener listener) {
        captureListener = listener;
    }

    /**
     * The same answer as supportsCapture and supportsRemote.
     */
    public final boolean canCapture() {
        return supportsCapture();
    }











    /**
     * For a string property the value is an index into its choice list; otherwise it is sent as
     * is. The same holds for setProperty and setPropertyValue below.
     */
    public final void selectChoice(short code, int value, CameraEventListener callback) {
        setPropertyByIndex(code, value, callback);
    }

    public final void setProperty(short code, int value, CameraEventListener callback) {
        setPropertyByIndex(code, value, callback);
    }

    public final void setPropertyValue(short code, int value, CameraEventListener callback) {
        setPropertyByIndex(code, value, callback);
    }


    /**
     * keepSession is passed on as PropertyValueTask's flag. sendCommandWithParams below behaves
     * the same.
     */
    public final void postRange(short code, int first, int second, CameraEventListener callback, boolean keepSession) {
        postSetPropertyValue(code, first, second, callback, keepSession);
    }

    public final void sendCommandWithParams(short code, int first, int second, CameraEventListener callback,
            boolean keepSession) {
        postSetPropertyValue(code, first, second, callback, keepSession);
    }









    /**
     * Posted to the main thread through reportEvent, like every other report.
     */
    public final void reportError(String event, String detail) {
        reportEvent(event, detail);
    }



}
