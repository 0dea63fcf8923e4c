/*
 * Runs a photo booth screen: a live view from the connected camera session and the shots taken
 * during bursts. onCreate needs a connected session in CCC and a CameraModel for it, or it
 * finishes; onResume registers the listener and refreshes live view, and onPause undoes both.
 * Property events in onValue start live frames into liveViewSurface, or, when the model reports
 * the off case, blank the button and post a CaptureRunnable after 2000 ms. onStateChanged fetches
 * a new shot's thumbnail and full preview only while a frame is awaited and a capture is
 * requested. onStart reloads the burst size and countdown length and rebuilds the timer.
 */
package com.ralrovik.cameraconnectcast;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.InflateException;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.ViewPager;

import com.ralrovik.commonlib.views.CircleProgressView;
import com.ralrovik.commonlib.views.ThumbImageView;

import java.lang.reflect.Field;
import java.util.ArrayList;

import unnamed.AppContext;
import unnamed.BackPressHandler;
import unnamed.BurstCountDownTimer;
import unnamed.CameraDownloadManager;
import unnamed.CameraModel;
import unnamed.CaptureRunnable;
import unnamed.ClickActionHandler;
import unnamed.DeviceEventListener;
import unnamed.ErrorLogger;
import unnamed.ImagePagerAdapter;
import unnamed.InsetsControllerApi26;
import unnamed.InsetsControllerApi30;
import unnamed.InsetsControllerApi35;
import unnamed.InsetsControllerBase;
import unnamed.InsetsControllerLegacy;
import unnamed.LiveImageClickListener;
import unnamed.LiveViewCallback;
import unnamed.LiveViewFrameReceiver;
import unnamed.ObjectCallback;
import unnamed.LiveViewFrame;
import unnamed.ThumbLoadCallback2;
import unnamed.TaggedHolder;
import unnamed.ThumbListAdapter;

public class PhotoBoothActivity
    extends AppContext
    implements DeviceEventListener
{

    /**
     * Shots per burst. This default is replaced in each onStart from "prefNumPicsPbInt".
     */
    public int                      numPicsPerBurst = 4;
    /**
     * Countdown length. onStart reads it from "prefCountDownPbInt" and uses it to size
     * countDownTimer.
     */
    public int                      countDownSeconds = 5;
    public View                     rootView;
    public ProgressBar              loadingIndicator;
    public ImageButton              liveImageButton;
    /**
     * Set only once onCreate has found the camera, the model and the views. onResume and onPause
     * check it, so they do nothing when onCreate ended early.
     */
    public volatile boolean         ready;
    public ViewPager                viewPager;
    public TextView                 countDownText;
    public BurstCountDownTimer      countDownTimer;
    public int                      takenCount;
    public boolean                  captureRequested;
    /**
     * Armed elsewhere and cleared by the first onStateChanged that follows, so each arming accepts
     * one new handle.
     */
    public volatile boolean         waitingForFrame;
    public ArrayList                thumbnails;
    public final CaptureRunnable    captureRunnable          = new CaptureRunnable(this, (byte) 0);
    public int                      captureCount;
    public boolean                  flipPreview;
    public final LiveViewCallback   liveViewCallback         = new LiveViewCallback(this);
    public final LiveViewFrameReceiver liveViewSurface       = new LiveViewFrameReceiver(this);
    public CCC                      cameraApp;
    public CircleProgressView countDownProgress;
    public ImagePagerAdapter pagerAdapter;
    public ListView thumbListView;
    public ThumbListAdapter thumbListAdapter;
    public static final int  defaultFlags = 0;
    public boolean           awaitingThumb;
    public Handler           handler;
    public boolean           pendingLiveView;
    public final ObjectCallback thumbCallback = new ObjectCallback(this, (byte) 3);
    public final ThumbLoadCallback2 jpegCallback = new ThumbLoadCallback2(this, (byte) 4);
    /**
     * True while live frames are requested. onValue uses it to avoid posting a second
     * LiveViewFrame, and onPause clears it.
     */
    public volatile boolean liveViewActive;
    public CameraModel liveViewImpl;
    public int               shotIndex;
    public boolean           awaitingImage;
    public SharedPreferences prefs;
    public boolean resumed;
    public boolean stopRequested = false;
    public final CaptureRunnable shutterRunnable = new CaptureRunnable(this, (byte) 1);
    public boolean wasShownLive;
    public boolean countdownRunning;
    public boolean burstActive;
    public CameraDownloadManager camera;

    /**
     * Handles arriving while waitingForFrame is false are ignored. The flag is cleared before the
     * capture check, so even with captureRequested false the wait is used up.
     */
    @Override
    public final void onStateChanged(final int newHandle)
    {
        if(this.camera == null) return;

        if(waitingForFrame)
        {
            waitingForFrame = false;
            if(captureRequested)
            {
                this.camera.setDecodeLimits(ThumbImageView.getMaxBitmapSize());
                cameraApp.logTrackEvent("PhB", "requestjpg");
                takenCount++;
                awaitingThumb = true;

                this.awaitingImage = true;
                // The thumbnail goes to thumbCallback and the full image to jpegCallback.
                // takenCount counts each shot requested this way.
                this.camera.loadThumbnail(newHandle,thumbCallback,true);
                this.camera.queuePreview(newHandle, jpegCallback, false);
                // The spinner is shown while both loads are outstanding.
                loadingIndicator.setVisibility(View.VISIBLE);

            }
        }
    }


    @Override
    public final void onDisconnected()
    {
        // A lost connection closes the booth, since live view and capture both need the session.
        finish();
    }


    /**
     * Same SDK-based controller choice as the party mode screen, but no controls are hidden here.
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
        rootView.requestApplyInsets();
    }



    @Override
    public final void onBackPressed()
    {
        // Clearing captureRequested stops onStateChanged from fetching a shot that arrives after
        // the countdown is abandoned.
        captureRequested = false;
        countDownText.setText("");
        // countDownTimer is built in onStart, so this relies on onStart having run.
        countDownTimer.cancel();
        countdownRunning = false;
        countDownProgress.setVisibility(View.GONE);
        super.onBackPressed();
    }


    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        EdgeToEdge.enable(this);
        super.onCreate(savedInstanceState);

        try
        {
            int smallestWidth = getResources().getConfiguration().smallestScreenWidthDp;
            // Screens under 600 dp on their smallest side are locked to landscape. For example, a
            // 411 dp phone is locked and an 800 dp tablet may rotate.
            if(smallestWidth < 600)
            {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            else
            {this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);}
            this.setContentView(R.layout.activity_photobooth);

            rootView = findViewById(R.id.root);
            ViewCompat.setOnApplyWindowInsetsListener(rootView, new ErrorLogger((byte) 2));
            rootView.requestApplyInsets();
        }
        catch(InflateException e)
        {
            for(Throwable t: e.getSuppressed())
            {
                if(t instanceof Resources.NotFoundException)
                {
                    ConnectActivity.showResourceNotFoundDialog(this);
                }
            }
            finish();
            return;
        }
        pendingLiveView = false;
        resumed = true;
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Preview flipping defaults to on.
        flipPreview = prefs.getBoolean("prefFlipPb",true);

        Application application = getApplication();
        if(application instanceof CCC)
        {
            cameraApp = (CCC)application;
            this.camera = cameraApp.cameraSession;
            if(camera == null || !camera.connected)
            {
                finish();
                return;
            }

            // A null model means no implementation exists for this camera, and the screen cannot
            // show live view.
            this.liveViewImpl = CameraModel.createModel(this, liveViewCallback, camera);
            if(liveViewImpl == null)
            {
                this.cameraApp.logTrackEvent("PhB","No imlementation found");
                finish();
                return;
            }


            // Back presses from the dispatcher go through BackPressHandler.
            this.getOnBackPressedDispatcher().addCallback(new BackPressHandler(this, (byte) 4));

            loadingIndicator = (ProgressBar)findViewById(R.id.loadingindicator);
            loadingIndicator.setVisibility(View.INVISIBLE);

            liveImageButton = (ImageButton)findViewById(R.id.liveimage);

            ready = true;

            countDownProgress = (CircleProgressView)findViewById(R.id.circleProgress);
            countDownProgress.setProgress(0);
            countDownProgress.setVisibility(View.GONE);
            // The 10 dp stroke is converted to pixels. On a density of 2.0 that gives 20 px.
            countDownProgress.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, this.getResources().getDisplayMetrics()));

            countDownText = (TextView)findViewById(R.id.txtCountDown);

            thumbListView = (ListView)findViewById(R.id.thumbList);
            thumbnails = new ArrayList();
            thumbListAdapter = new ThumbListAdapter(this,this);
            thumbListView.setAdapter(thumbListAdapter);

            viewPager = (ViewPager)findViewById(R.id.viewpager);
            pagerAdapter = new ImagePagerAdapter(this,this);
            viewPager.setAdapter(pagerAdapter);
            viewPager.setVisibility(View.GONE);
            handler = new Handler();

            // set viewpager scroll duration (ms)
            try
            {
                Field mScroller;
                // ViewPager's private mScroller is swapped for a Scroller whose private mDuration
                // is 2000. A missing field or denied access leaves the default scroller.
                mScroller = viewPager.getClass().getDeclaredField("mScroller");
                mScroller.setAccessible(true);
                Scroller VpSlider = new Scroller(this);
                Field mDuration = VpSlider.getClass().getDeclaredField("mDuration");
                mDuration.setAccessible(true);
                mDuration.set(VpSlider,2000);
                mScroller.set(viewPager, VpSlider);
            }
            catch(Exception e){
                // OK, use default
            }

            hideSystemUi();
            ((ImageButton)findViewById(R.id.btn_back)).setOnClickListener(new ClickActionHandler(this, (byte) 10));
            // Counters and flags start cleared, so no capture or countdown is active on entry.
            takenCount = 0;

            captureRequested = false;
            countdownRunning = false;
            liveImageButton.setOnClickListener(new LiveImageClickListener(this, (byte) 7));
        }
        else
        {
            Log.e("Crashtag","System returned wrong application type: "+application.getClass().getName());
            finish();
        }


    }

    @Override
    public final void onResume()
    {
        super.onResume();
        resumed = true;
        // Skipped when onCreate finished early and never set ready or camera.
        if(camera != null && ready)
        {
            camera.addListener(this);
            liveViewImpl.refreshLiveView();
            loadingIndicator.setVisibility(View.VISIBLE);
        }
        this.hideSystemUi();
    }

    @Override
    public final void onPause()
    {
        super.onPause();
        resumed = false;
        if(this.camera != null && ready)
        {
            // Clearing the image drops the last frame so a stale picture is not shown on return.
            liveImageButton.setImageBitmap(null);
            camera.removeListener(this);
            liveViewImpl.stopLiveView();
            liveViewActive = false;
        }
    }

    @Override
    public final void onValue(int propertyCode, short value)
    {
        // The model consumes the event when supportsCode returns true, and nothing else happens.
        if(this.camera == null || this.liveViewImpl == null) return;
        if(liveViewImpl.supportsCode(propertyCode,value)) return;

        if(!liveViewActive && liveViewImpl.isNotBulb(propertyCode,value) && resumed && !this.isFinishing())
        {
            cameraApp.logTrackEvent("PhB","set to LiveView");
            // The frame is sized to the button. Before layout getWidth and getHeight return 0.
            camera.postLiveView(new LiveViewFrame(liveViewSurface, liveImageButton.getWidth(), liveImageButton.getHeight()));
            liveViewActive = true;
        }
        // Models where isRemoteOnly is true never take this off path. Otherwise the display is
        // blanked, the spinner is shown and live view is asked for again after 2000 ms.
        if(ready && !liveViewImpl.isRemoteOnly() && liveViewImpl.isBulbCode(propertyCode,value))
        {
            cameraApp.logTrackEvent("PhB","LiveView off");
            liveImageButton.setBackgroundColor(Color.BLACK);
            liveImageButton.setImageBitmap(null);
            liveViewActive = false;
            loadingIndicator.setVisibility(View.VISIBLE);
            handler.postDelayed(new CaptureRunnable(this, (byte) 2),2000);
        }
    }

    @Override
    public final void onList(short propertyCode, ArrayList values)
    {
        // List updates go straight to the model. Before the model exists they are dropped.
        if(liveViewImpl!= null) liveViewImpl.onListUpdated(propertyCode,values);
    }

    /**
     * Routes back to onBackPressed so the countdown is cancelled. It returns true every time.
     */
    public final boolean onBackRequested()
    {
        this.onBackPressed();
        return true;
    }

    @Override
    public final void onStart()
    {
        super.onStart();
        // update prefs
        numPicsPerBurst = prefs.getInt("prefNumPicsPbInt",4);
        countDownSeconds = prefs.getInt("prefCountDownPbInt",5);
        // The timer runs countDownSeconds plus 250 ms. For example, 5 seconds gives 5250 ms.
        countDownTimer = new BurstCountDownTimer(this,countDownSeconds*1000+250);
    }
}
