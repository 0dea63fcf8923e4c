/*
 * Screen that lists purchasable products and a trial option, with the theme taken from preferences
 * and the orientation from screen size. onCreate gets the application's CCC instance, its
 * cameraSession and a TypedHolder billing helper, and finishes the activity if any of them is
 * unavailable. It then wires the views, adds a GridLogger listener and registers a connectivity
 * receiver. Work that needs internet goes through runWhenInternetReady: it runs the task at once
 * when castApp reports reachability, and otherwise shows a waiting dialog and posts a
 * DelayedRunnable on the shared handler. loadProductLists sends a product query whose
 * PurchaseCallbacks carries the list views, and on failure retryLoading schedules a retry guarded
 * by retryPending.
 */
package com.ralrovik.cameraconnectcast;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.android.billingclient.api.BillingClient;

import java.util.Arrays;

import unnamed.ActivityTask;
import unnamed.AppContext;
import unnamed.CallbackRouter;
import unnamed.CameraDownloadManager;
import unnamed.ClientSettings;
import unnamed.ConnectivityReceiver;
import unnamed.DelayedRunnable;
import unnamed.GridLogger;
import unnamed.InsetsControllerApi26;
import unnamed.InsetsControllerApi30;
import unnamed.InsetsControllerApi35;
import unnamed.InsetsControllerLegacy;
import unnamed.PurchaseCallbacks;
import unnamed.StillSizeSettings;
import unnamed.TaggedHolder;
import unnamed.TrialClickListener;
import unnamed.TrialResetTask;
import unnamed.TypedHolder;

public class PurchaseActivity extends AppContext {

    public static final int DEFAULT_FLAGS = 0;
    /**
     * Set in onCreate from getApplication(); the activity finishes before any other setup if the
     * application is not a CCC.
     */
    public CCC castApp;
    /**
     * Taken from castApp.cameraSession; a null session finishes the activity in onCreate.
     */
    public CameraDownloadManager appService;
    /**
     * Created by TypedHolder.create; onDestroy ends its billingClient connection, and
     * onActivityResult ignores results while it is null.
     */
    public TypedHolder iabHelper;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Runs before setContentView so the window lays out edge to edge; the insets listener set
        // below then pads the toolbar and scroll view.
        EdgeToEdge.enable(this);
        super.onCreate(savedInstanceState);

        int uiMode = getResources().getConfiguration().uiMode;
        // Masking uiMode with UI_MODE_NIGHT_MASK leaves only the night bits, so this is true when
        // the system runs a dark theme; it is the default used when "prefDarkmode" has never been
        // saved.
        boolean darkModeDefault = (uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;

        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        boolean darkmode = prefs.getBoolean("prefDarkmode", darkModeDefault);
        // setTheme must come before setContentView so the inflated layout picks up the chosen
        // theme.
        if (darkmode) setTheme(R.style.PurchaseThemeDark);
        else setTheme(R.style.PurchaseTheme);

        // Devices under 600dp smallest width are locked to portrait: a 411dp phone is
        // portrait-only, while an 800dp tablet can rotate freely.
        if (getResources().getConfiguration().smallestScreenWidthDp < 600) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }

        setContentView(R.layout.activity_purchase);

        View rootView = findViewById(R.id.root);
        Toolbar mToolbar = findViewById(R.id.purchase_toolbar);
        this.setSupportActionBar(mToolbar);
        // getSupportActionBar is non-null here because the toolbar was installed on the line
        // above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().show();

        View scrollView = findViewById(R.id.scrollview);
        // Root insets are routed through CallbackRouter to the toolbar and scroll view;
        // requestApplyInsets asks for a pass now, so the listener runs without waiting for the
        // next inset change.
        ViewCompat.setOnApplyWindowInsetsListener(rootView, new CallbackRouter(mToolbar, scrollView, (byte) 14));
        rootView.requestApplyInsets();

        Window window = this.getWindow();
        View decorView = window.getDecorView();
        TaggedHolder mInsetsController = new TaggedHolder(decorView);
        // The controller class is chosen by API level, and every branch asks for a non-light
        // status bar appearance.
        if (Build.VERSION.SDK_INT >= 35) {
            new InsetsControllerApi35(window, mInsetsController).setAppearanceLightStatusBars(false);
        } else if (Build.VERSION.SDK_INT >= 30) {
            new InsetsControllerApi30(window, mInsetsController).setAppearanceLightStatusBars(false);
        } else if (Build.VERSION.SDK_INT >= 26) {
            new InsetsControllerApi26(window, mInsetsController).setAppearanceLightStatusBars(false);
        } else {
            new InsetsControllerLegacy(window, mInsetsController).setAppearanceLightStatusBars(false);
        }


        Application iabApp = getApplication();
        // Leaving right after finish() keeps the later code from running with unset fields;
        // onDestroy copes with this path because iabHelper, appService and receiverRegistered are
        // then still null or false.
        if (!(iabApp instanceof CCC)) {
            Log.e("Crashtag", "System returned wrong application type: " + iabApp.getClass().getName());
            finish();
            return;
        }

        castApp = (CCC) iabApp;
        appService = castApp.cameraSession;

        if (appService == null) {
            finish();
            return;
        }

        iabHelper = TypedHolder.create(this);

        if (iabHelper == null) {
            finish();
            return;
        }

        isResumed = true;

        // Paired with removeListener in onDestroy, so the service does not keep a listener for a
        // dead activity.
        appService.addListener(gridLogger);
        // Runs the StillSizeSettings tasks submitted by showLoadingThenRun on the application's
        // executor.
        loader = new ClientSettings(this, castApp.executor);

        loadingIndicator = findViewById(R.id.loadingIndicator);

        startTrialButton = (Button) findViewById(R.id.btnStartTrial);
        trialDescText = (TextView) findViewById(R.id.txtTrialDesc);
        // The trial views start hidden and are shown only by code that later changes their
        // visibility.
        startTrialButton.setVisibility(View.GONE);
        trialDescText.setVisibility(View.GONE);
        startTrialButton.setOnClickListener(new TrialClickListener(this, (byte) 8));

        trialStatusText = (TextView) findViewById(R.id.txtTrialStatus);
        trialStatusText.setVisibility(View.GONE);

        // retryLoading clears this flag, so it allows a single retry unless something sets it
        // again.
        retryPending = true;

        wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);

        connectivityReceiver = new ConnectivityReceiver(this);
        // Each branch sets receiverRegistered so onDestroy can unregister. Without coarse location
        // on API 27 and up, NETWORK_STATE_CHANGED_ACTION is used in place of CONNECTIVITY_ACTION.
        if (ContextCompat.checkSelfPermission(PurchaseActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT < 27) {
                receiverRegistered = true;
                IntentFilter filter = new IntentFilter();
                filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
                ContextCompat.registerReceiver(PurchaseActivity.this, connectivityReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
            } else if (Build.VERSION.SDK_INT >= 27) {
                receiverRegistered = true;
                IntentFilter filter = new IntentFilter();
                filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
                filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
                ContextCompat.registerReceiver(PurchaseActivity.this, connectivityReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
            }
        } else {
            receiverRegistered = true;
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            ContextCompat.registerReceiver(PurchaseActivity.this, connectivityReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }

    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_purchase, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Reload drops any process binding, binds to a validated network again, and runs a
        // TrialResetTask once internet is reachable, with a timeout of 3000.
        if (id == R.id.action_reload) {
            if (isResumed && !isFinishing())
            {
                unbindNetwork();
                bindToWifiNetwork();
                runWhenInternetReady(3000, new TrialResetTask(this, true));
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final boolean onSupportNavigateUp() {
        // The toolbar's up arrow behaves exactly like the back button.
        onBackPressed();
        return true;
    }

    // Binds the process to a network with validated internet access unless the hotspot is active.
    public final void bindToWifiNetwork() {
        // Every matching network is bound in turn, so the last one that matches stays bound. An
        // exception for one network, for example null capabilities once it has gone away, only
        // skips that network.
        if (Build.VERSION.SDK_INT >= 26 && !castApp.wifiApControl.isWifiApEnabled()) {
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            for (Network network : connectivityManager.getAllNetworks()) {
                try {
                    NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);
                    if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                        ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).bindProcessToNetwork(network);
                    }
                } catch (Exception e) {
                    continue;
                }
            }
        }
    }


    /**
     * Passing null removes the process binding so traffic follows the default network again.
     * Failures are ignored, and below API 26 nothing happens.
     */
    public final void unbindNetwork() {
        try {
            if (Build.VERSION.SDK_INT >= 26) {
                ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).bindProcessToNetwork(null);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (iabHelper != null) {
            // Code 5171 schedules ActivityTask variant 6 with a 4000 timeout. Codes 3032 and 3033
            // rebind the network and schedule variant 7 with a 2000 timeout, but only when
            // resultCode is not 0 (RESULT_CANCELED).
            if (requestCode == 5171)
            {
                runWhenInternetReady(4000, new ActivityTask(this, (byte) 6));
            }
            if (requestCode == 3033 || requestCode == 3032)
            {
                if (resultCode != 0) {
                    unbindNetwork();
                    bindToWifiNetwork();
                    runWhenInternetReady(2000, new ActivityTask(this, (byte) 7));
                }
            }
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        isResumed = false;

        if (iabHelper != null) {
            // Ending the billing connection releases the client that iabHelper holds; the null
            // checks cover activities that finished early in onCreate.
            BillingClient billingClient = iabHelper.billingClient;
            if (billingClient != null) billingClient.endConnection();
        }

        if (appService != null) appService.removeListener(gridLogger);
        if (receiverRegistered) {
            // The flag is cleared after unregistering because a second unregisterReceiver for the
            // same receiver throws IllegalArgumentException.
            unregisterReceiver(connectivityReceiver);
            receiverRegistered = false;
        }
    }

    public final void runWhenInternetReady(int timeout, Runnable payload) {
        // Only one wait can be pending at a time. In the waiting branch the flag stays set when
        // this method returns, so later calls are ignored until something clears it.
        if (loadingInProgress) return;
        loadingInProgress = true;

        // The result is kept in the volatile hasInternet so other threads read the latest value.
        hasInternet = castApp.isReachableWithin(350);
        if (!hasInternet) {
            // The dialog is always created and handed to the DelayedRunnable, but it is shown only
            // while the activity is alive, because showing a dialog on a finishing activity's
            // window fails.
            ProgressDialog progressDialog = new ProgressDialog(PurchaseActivity.this, R.style.DialogTheme);
            if (isResumed && !isFinishing()) {
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(true);
                progressDialog.setCanceledOnTouchOutside(false);

                progressDialog.setMessage(getString(R.string.waiting_for_internet));
                progressDialog.show();
            }

            // The first check comes after 2000 ms; timeout is passed along unchanged, for example
            // 3000 from a reload.
            handler.postDelayed(new DelayedRunnable(PurchaseActivity.this, timeout, progressDialog, payload), 2000);
        }
        else {
            loadingInProgress = false;
            // The payload runs synchronously on the caller's thread, and a null payload makes this
            // call only a reachability check.
            if (payload != null) payload.run();
        }
    }

    /**
     * When the activity is no longer alive, the payload is dropped without running.
     */
    public final void showLoadingThenRun(Runnable payload) {
        if (isResumed && !isFinishing()) {
            loadingIndicator.setVisibility(View.VISIBLE);
            loader.execute(new StillSizeSettings(PurchaseActivity.this, payload, (byte) 5, false));
        }
    }

    public final void loadProductLists() {

        if (isResumed && !isFinishing())
        {
            ListView subsListViewBase = (ListView) findViewById(R.id.purchaselist_subs);
            ListView onetimeListViewBase = (ListView) findViewById(R.id.purchaselist_onetime);

            View linearLayoutBaseSubs = findViewById(R.id.parent_subs);
            View linearLayoutBaseOnetime = findViewById(R.id.parent_onetime);

            // INVISIBLE hides both sections but keeps their space until the query results arrive.
            linearLayoutBaseSubs.setVisibility(View.INVISIBLE);
            linearLayoutBaseOnetime.setVisibility(View.INVISIBLE);

            try {
                boolean lvVerified =  prefs.getBoolean("lvsupported", false);
                prefs.getBoolean("showStartupDialog", false);

                // The callbacks object carries both list views, their parent layouts, the saved
                // "lvsupported" flag and the activity, so results can be shown after the query
                // returns.
                PurchaseCallbacks callbacks = new PurchaseCallbacks();
                callbacks.ready = lvVerified;
                callbacks.context = onetimeListViewBase;
                callbacks.listener = subsListViewBase;
                callbacks.settings = linearLayoutBaseOnetime;
                callbacks.successHandler = linearLayoutBaseSubs;
                callbacks.activityRef = PurchaseActivity.this;
                // All five product ids are requested in one query.
                iabHelper.queryProductDetails(Arrays.asList("full_license", "ccc_lite", "ccc_lite2",
                                "ccc_upgrade", "ccc_pro"),
                        callbacks);
            } catch (Exception e) {
                // A synchronous failure is logged with its message, ActivityTask variant 2 is
                // posted to the main thread, and one delayed retry is requested.
                castApp.logInfoEvent("Exception", e.getMessage());
                ActivityTask runnable = new ActivityTask(PurchaseActivity.this, (byte) 2);
                handler.post(runnable);

                retryLoading();
            }
        }
    }

    public final void retryLoading() {
        // Does nothing once retryPending is false, so repeated failures do not keep scheduling
        // retries.
        if (isResumed && !isFinishing() && retryPending) {
            retryPending = false;

            castApp.logTrackEvent("Iab", "retryLoading");
            ActivityTask runnable = new ActivityTask(PurchaseActivity.this, (byte) 4);
            // ActivityTask variant 4 runs on the main handler 1000 ms later.
            handler.postDelayed(runnable, 1000);
        }
    }


    // Sets the list view's height to the total height of its items and dividers.
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        Adapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {return;}

        // Rows are measured against at most the list's current width, which is 0 before the list
        // has been laid out.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
        int height = 0;

        for (int i = 0; i < listAdapter.getCount(); i++) {
            // A null convertView makes the adapter build a fresh view for each row, so the rows
            // are measured independently.
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            height += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // The heights are summed and one divider is added between each pair of rows: three 48 px
        // rows with a 2 px divider give 144 + 2×2 = 148. With an empty adapter the result is minus
        // one divider height.
        params.height = height + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    /**
     * Added to appService in onCreate and removed in onDestroy; it is final so both calls use the
     * same instance.
     */
    public final GridLogger gridLogger = new GridLogger();
    public ClientSettings loader;
    public WifiManager wifiManager;
    public ConnectivityReceiver connectivityReceiver;
    public boolean receiverRegistered;

    public TextView trialStatusText;
    public Button startTrialButton;
    public TextView trialDescText;
    public View loadingIndicator;
    public boolean loadingInProgress = false;
    /**
     * Created when the activity is constructed on the main thread, so its posted runnables run
     * there.
     */
    public final Handler handler = new Handler();
    public AlertDialog progressDialog;
    public boolean retryPending;
    public SharedPreferences prefs;
    /**
     * Written by runWhenInternetReady each time it checks reachability.
     */
    public volatile boolean hasInternet;

    /** Set to true in onCreate(), false in onDestroy(). */
    public boolean isResumed;
}
