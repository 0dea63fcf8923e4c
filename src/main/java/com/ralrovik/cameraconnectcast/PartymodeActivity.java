/*
 * Shows the shots a connected camera session adds while the screen is open. New object handles
 * arrive in onStateChanged, which loads their thumbnails through objectAddedCallback, and onStatus
 * drops removed handles from objectHandles and refreshes the adapter. requestFirstThumbnail queues
 * a full preview for the first handle in the list and records it in requestedHandle, so
 * onConfigurationChanged can load it again after rebuilding the views. A capture can start from
 * the menu, a volume key or a wearable message: each clears captureReady, refreshes the menu,
 * calls camera.capture and posts a PendingRunnable after 1000 ms. onCreate needs a connected
 * session in the CCC application or the screen finishes, and onDestroy undoes its listeners,
 * handler work and connection service.
 */
package com.ralrovik.cameraconnectcast;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NotificationCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.wearable.MessageClient;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Wearable;
import com.ralrovik.cameraconnectcast.helper.TouchImageView;
import com.ralrovik.commonlib.views.ThumbImageView;

import java.util.ArrayList;

import unnamed.AdapterHolder;
import unnamed.AppContext;
import unnamed.CameraDownloadManager;
import unnamed.DeviceEventListener;
import unnamed.DoubleTapListener;
import unnamed.ErrorLogger;
import unnamed.GestureListener;
import unnamed.IntervalSeekListener;
import unnamed.InsetsControllerApi26;
import unnamed.InsetsControllerApi30;
import unnamed.InsetsControllerApi35;
import unnamed.InsetsControllerBase;
import unnamed.InsetsControllerLegacy;
import unnamed.MessageHandler;
import unnamed.DispatchTask3;
import unnamed.ObjectCallback;
import unnamed.PendingRunnable;
import unnamed.PresenterAction;
import unnamed.ThumbLoadCallback2;
import unnamed.TaggedHolder;

public class PartymodeActivity
    extends AppContext
    implements DeviceEventListener, MessageClient.OnMessageReceivedListener
{
    public Toolbar                  toolbar;
    public CameraDownloadManager    camera;
    /**
     * Handle whose full preview requestFirstThumbnail last queued. onCreate sets it to NO_HANDLE
     * (0), which means none is requested, so onConfigurationChanged reloads nothing.
     */
    public int requestedHandle;
    /**
     * Handle of the shot on screen, or NO_HANDLE.
     */
    public int shownId;
    public TextView                 startText;
    /**
     * Shared instance that onDestroy removes from uiHandler. The capture paths post new instances
     * built with 1, not this one.
     */
    public final PendingRunnable    pendingRunnable = new PendingRunnable(this, (byte) 0);
    public boolean                  uiHidden;
    public RecyclerView             thumbList;
    public AdapterHolder            adapter;
    /**
     * Raw list of Integer object handles, shared with the adapter built in initViews. Index 0 is
     * the one requestFirstThumbnail looks at.
     */
    public ArrayList                objectHandles;
    public GestureDetector          gestureDetector;
    public TouchImageView           currentImage;
    public CCC                      cameraApp;
    /**
     * Cleared when a capture starts. It gates the volume keys and the menu's capture item, not the
     * wearable path.
     */
    public boolean                  captureReady;

    public static final int  NO_HANDLE = 0;
    public SeekBar           intervalSeekBar;
    public TextView          intervalText;
    /**
     * Minimum time in seconds from "prefMintimeInt", default 6. initViews selects the seek bar
     * step whose value equals it.
     */
    public int               intervalSeconds;
    public NotificationCompat.Builder notificationBuilder;

    /**
     * True from onCreate until onDestroy. Wearable capture messages act only while it is set.
     */
    public boolean           running;
    public SharedPreferences prefs;
    public String[]          intervalValues;
    /**
     * Numeric form of intervalValues, same order, so a seek bar progress indexes both arrays.
     */
    public int[]             intervalSecondsValues;
    public MessageHandler messageHandler;
    public final String logTag = this.getClass().getSimpleName();
    public View              rootView;
    public Handler           uiHandler;
    public final ObjectCallback objectAddedCallback = new ObjectCallback(this, (byte) 2);

    /**
     * Builds or rebuilds the whole layout. It runs from onCreate and again on every configuration
     * change, so objectHandles and the adapter are created only when still null and the shot list
     * survives a rotation.
     */
    public final void initViews()
    {
        this.setContentView(R.layout.activity_partymode);
        rootView = findViewById(R.id.root);
        ViewCompat.setOnApplyWindowInsetsListener(rootView, new ErrorLogger((byte) 1));
        rootView.requestApplyInsets();

        toolbar = (Toolbar)findViewById(R.id.pm_toolbar);
        this.setSupportActionBar(toolbar);
        this.getSupportActionBar().setHomeButtonEnabled(true);

        this.getSupportActionBar().setDisplayShowTitleEnabled(false);
        this.getSupportActionBar().setDisplayShowCustomEnabled(false);
        this.getSupportActionBar().setDisplayShowHomeEnabled(false);

        this.getSupportActionBar().hide();

        currentImage = (TouchImageView)findViewById(R.id.currentImage);
        startText = (TextView)findViewById(R.id.txtStart);
        thumbList = (RecyclerView)findViewById(R.id.thumbList);
        if(objectHandles == null) objectHandles = new ArrayList();
        if(adapter == null) adapter = new AdapterHolder(this,this);
        // Portrait gives a horizontal thumbnail strip and landscape a vertical one.
        boolean vertical = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        LinearLayoutManager horizontalLayoutManagaer = new LinearLayoutManager(this, vertical ? RecyclerView.HORIZONTAL : RecyclerView.VERTICAL, false);

        thumbList.setLayoutManager(horizontalLayoutManagaer);
        thumbList.setAdapter(adapter);

        gestureDetector = new GestureDetector(this, new GestureListener((byte) 1));
        gestureDetector.setOnDoubleTapListener(new DoubleTapListener(this, (byte) 2));
        currentImage.setGestureDetector(gestureDetector);
        intervalSeekBar = (SeekBar)findViewById(R.id.selectInterval);
        intervalText = (TextView)findViewById(R.id.txtInterval);
        intervalValues = getResources().getStringArray(R.array.mintimeValues);
        // Progress runs 0..length-1 so it can index the arrays. For example, 5 entries give
        // progress 0 to 4.
        intervalSeekBar.setMax(intervalValues.length-1);
        intervalSecondsValues = new int[intervalValues.length];
        for (int i = 0; i < intervalSecondsValues.length; i++) {
            intervalSecondsValues[i] = Integer.parseInt(intervalValues[i]);
            // When no entry equals intervalSeconds, the bar and label keep their layout defaults.
            // With a duplicated value the last match wins.
            if (intervalSecondsValues[i] == intervalSeconds) {
                intervalSeekBar.setProgress(i);
                intervalText.setText(getString(R.string.seconds, intervalValues[i]));
            }
        }
        intervalSeekBar.setOnSeekBarChangeListener(new IntervalSeekListener(this, (byte) 1));
        // Must come after the seek bar, label, toolbar and root are found, because hideSystemUi
        // hides or uses all four.
        hideSystemUi();
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Views are inflated again for the new orientation. Without the reload below, a shown
        // preview would be lost.
        this.initViews();
        if(requestedHandle != NO_HANDLE)
        {
            // The preview requested before the change is loaded again and handed to a
            // PresenterAction built with 22.
            this.camera.loadPreview(requestedHandle, new PresenterAction(this, (byte) 22));
        }
    }


    @Override
    public final boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_partymode, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        switch(id)
        {
            case android.R.id.home:
                finish();
                return true;
            case R.id.action_capture:
                // Clearing the flag before invalidateOptionsMenu makes onPrepareOptionsMenu
                // disable the item at once, so a second tap cannot start another capture.
                this.captureReady = false;
                this.invalidateOptionsMenu();
                PendingRunnable task = new PendingRunnable(this, (byte) 1);
                // A PendingRunnable built with 1 runs 1000 ms later. The volume-key and wearable
                // paths post the same kind.
                uiHandler.postDelayed(task, 1000);
                camera.capture(null);

                cameraApp.logTrackEvent("Ptp","Capture");
                return true;
            default:return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public final boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.action_capture);
        // The null check covers calls made before onCreate assigns camera or after it finishes
        // early. The item is enabled only when no capture is pending, the session is connected and
        // the camera supports capture.
        boolean enabled = captureReady && camera != null && camera.connected && camera.supportsCapture();
        item.setEnabled(enabled);
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Picks the insets controller by SDK level: 35 and up, 30 to 34, 26 to 29, below 26. Bars
     * return only transiently, by swipe. The seek bar, label and toolbar are made INVISIBLE, not
     * GONE, so they keep their space in the layout.
     */
    public final void hideSystemUi()
    {
        Window window = this.getWindow();
        InsetsControllerBase controller;
        if (Build.VERSION.SDK_INT >= 35) {
            controller = new InsetsControllerApi35(window, new TaggedHolder(getWindow().getDecorView()));
        } else if (Build.VERSION.SDK_INT >= 30) {
            controller = new InsetsControllerApi30(window, new TaggedHolder(getWindow().getDecorView()));
        } else if (Build.VERSION.SDK_INT >= 26) {
            controller = new InsetsControllerApi26(window, new TaggedHolder(getWindow().getDecorView()));
        } else {
            controller = new InsetsControllerLegacy(window, new TaggedHolder(getWindow().getDecorView()));
        }
        controller.setTransientBarsBehavior();
        controller.hideSystemBars();
        uiHidden = true;
        intervalSeekBar.setVisibility(View.INVISIBLE);
        intervalText.setVisibility(View.INVISIBLE);
        toolbar.setVisibility(View.INVISIBLE);

        // Makes the root's insets listener run again with the bars now hidden.
        rootView.requestApplyInsets();

    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Bars can come back while focus is elsewhere, so they are hidden again each time focus
        // returns.
        if(hasFocus)
        {
            hideSystemUi();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        EdgeToEdge.enable(this);
        super.onCreate(savedInstanceState);

        // The stored minimum time first, so that initViews sets the bar and its label to it.
        intervalSeconds = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getInt("prefMintimeInt",6);
        // initViews runs before the application check, so even a screen that finishes below has
        // its views built.
        initViews();

        Application application = getApplication();
        if(application instanceof CCC)
        {
            cameraApp = (CCC)application;
            camera = cameraApp.cameraSession;
            // Without a connected session nothing here can work, so the screen closes before any
            // listener is registered.
            if(camera == null || !camera.connected)
            {
                finish();
                return;
            }

            // Each feature code is sent only when the session reports support for it.
            if(camera.supportsFeature((short) -28478)) camera.postValue((short) -28478,0,null,false);

            if(camera.supportsFeature((short) 5)) camera.postFlagCallback((short) 5,null,false);

            requestedHandle = NO_HANDLE;
            captureReady = true;
            // New shots reach onStateChanged while the screen is open.
            camera.addListener(this);
            uiHandler = new Handler();
            prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            intervalSeconds = prefs.getInt("prefMintimeInt",6);
            running = true;
            // Message 1 is sent at once. onDestroy removes any pending message 1 so it stops after
            // the screen closes.
            messageHandler = new MessageHandler(this, this.getMainLooper(), (byte) 7);
            messageHandler.sendMessage(Message.obtain(null, 1));
            // The connection service, the silent "Service" notification channel and the ongoing
            // notification are set up only on Android 8 (O) and later.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                this.camera.startConnectionService();
                NotificationManager nm = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
                NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
                String channelName = getString(R.string.channelname_service);
                NotificationChannel channel1 = new NotificationChannel("Service", channelName, NotificationManager.IMPORTANCE_DEFAULT);
                channel1.setSound(null, null);
                notificationManager.createNotificationChannel(channel1);
                this.notificationBuilder = new NotificationCompat.Builder(this,"Service");
                notificationBuilder.setContentTitle(getResources().getString(R.string.partymode_running));
                // small status bar icon
                notificationBuilder.setSmallIcon(R.drawable.ic_notify_partymode);
                notificationBuilder.setPriority(3);
                notificationBuilder.setContentIntent(null);
                // An ongoing notification cannot be swiped away.
                notificationBuilder.setOngoing(true);
                notificationBuilder.setCategory(NotificationCompat.CATEGORY_SERVICE);
                // The foreground service behaviour is set only on Android 12 (S) and later.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) notificationBuilder.setForegroundServiceBehavior(NotificationCompat.FOREGROUND_SERVICE_IMMEDIATE);
                // The manager and the builder are handed to a DispatchTask3 built with 7, which
                // runs 1000 ms later.
                uiHandler.postDelayed(new DispatchTask3(this,notificationManager,(byte) 7),1000);
            }

            // Wearable messages reach onMessageReceived. onDestroy removes this listener.
            Wearable.getMessageClient(this).addListener(this);
        }
        else
        {
            // Any application class other than CCC ends the screen, because cameraApp and camera
            // stay null.
            Log.e("Crashtag","System returned wrong application type: "+application.getClass().getName());
            finish();
        }
    }

    @Override
    public final void onDestroy()
    {
        // Cleared first, so wearable messages that still arrive are ignored. The handler removals
        // stop queued work from running on a destroyed screen.
        this.running = false;
        if(messageHandler != null) messageHandler.removeMessages(1);
        if(uiHandler != null) uiHandler.removeCallbacks(pendingRunnable);
        if(this.camera != null) this.camera.stopConnectionService();
        if(this.camera != null) this.camera.removeListener(this);
        Wearable.getMessageClient(this).removeListener(this);
        super.onDestroy();
    }

    @Override
    public final void onStateChanged(int newHandle)
    {
        if(this.camera == null) return;
        cameraApp.logTrackEvent("Ptp","addedObject");

        // Only the thumbnail is requested here. objectHandles itself is not changed in this
        // method.
        this.camera.loadThumbnail(newHandle,objectAddedCallback,false);

        Log.d(logTag, "addedObject " + Integer.toHexString(newHandle));
    }

    /**
     * A handle the camera removed. Only the first equal entry is dropped, and a handle that is not
     * in the list leaves it unchanged.
     */
    @Override
    public final void onStatus(int removedHandle)
    {
        if(this.camera == null) return ;
        cameraApp.logTrackEvent("Ptp","removedObject");

        // Boxing selects remove(Object). remove(int) would treat handle 3 as index 3 and drop the
        // fourth entry instead.
        this.objectHandles.remove(Integer.valueOf(removedHandle));
        Log.d(logTag, "new size is: " + this.objectHandles.size());
        this.adapter.refresh();

    }


    /**
     * Queues the full preview of the first handle at most once. Nothing happens when the list is
     * empty, when that handle equals requestedHandle or when the session already has its preview.
     */
    public final void requestFirstThumbnail()
    {
        int firstHandle = -1;
        if(objectHandles.size() > 0)
        {
            int checkFirstHandle = (int)objectHandles.get(0);
            // skip when already requested or cached
            if(checkFirstHandle != requestedHandle && !this.camera.hasPreview(checkFirstHandle))
            {
                firstHandle = checkFirstHandle;
                cameraApp.logTrackEvent("Ptp","requestJpg");
                // Decoding is capped at the largest bitmap a ThumbImageView can show.
                this.camera.setDecodeLimits(ThumbImageView.getMaxBitmapSize());
                this.camera.queuePreview(firstHandle, new ThumbLoadCallback2(this, (byte) 3), false);
                // Recording the handle makes later calls with the same first entry do nothing
                // until another handle reaches index 0.
                requestedHandle = firstHandle;

            }
        }
    }

    @Override
    public final void onDisconnected()
    {
        // onPrepareOptionsMenu then re-checks camera.connected and updates the capture item.
        this.invalidateOptionsMenu();
    }

    @Override
    public final void onMessageReceived(MessageEvent messageEvent)
    {
        // Without a license every message is ignored.
        if(!cameraApp.hasAnyLicense()) return;
        // The unbraced if below is this if's whole body. Only the "/capture_up" path captures, and
        // only while running and connected; captureReady is not checked here.
        if("/capture_up".equals(messageEvent.getPath()))
        if(this.running && this.camera != null && this.camera.connected)
        {
            captureReady = false;
            this.invalidateOptionsMenu();
            camera.capture(null);
            uiHandler.postDelayed(new PendingRunnable(this, (byte) 1),1000);

        }
    }


    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // Both volume keys trigger a capture. They are consumed even while a capture is pending,
        // so they never change the volume on this screen.
        if(keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
        {
            if(captureReady)
            {
                captureReady = false;
                this.invalidateOptionsMenu();
                uiHandler.postDelayed(new PendingRunnable(this, (byte) 1),1000);
                camera.capture(null);
                cameraApp.logTrackEvent("Ptp","Capture");
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
