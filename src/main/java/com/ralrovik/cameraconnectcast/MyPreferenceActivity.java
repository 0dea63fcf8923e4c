/*
 * Hosts the settings screen. onCreate picks a dark or light theme, enables edge-to-edge drawing,
 * inflates the layout and makes the toolbar an action bar with an up arrow. Dark mode comes from
 * the stored prefDarkmode flag and defaults to whether the system is in night mode; onResume
 * repeats that lookup to recolor the root background, so a changed flag shows on return. The
 * activity finishes itself if inflation fails, if the application is not a CCC, or if that CCC has
 * no camera session. onCreate sets toolbar and fragmentContainer, and onConfigurationChanged later
 * uses them to request insets again.
 */
package com.ralrovik.cameraconnectcast;

import android.app.Application;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.InflateException;
import android.view.View;
import android.view.Window;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;

import unnamed.AppContext;
import unnamed.DeviceEventListener;
import unnamed.InsetsControllerApi26;
import unnamed.InsetsControllerApi30;
import unnamed.InsetsControllerApi35;
import unnamed.InsetsControllerLegacy;
import unnamed.ErrorLogger;
import unnamed.TaggedHolder;

public class MyPreferenceActivity extends AppContext implements DeviceEventListener {

    public static final int DEFAULT_MODE = 0;
    public Toolbar toolbar;
    public View fragmentContainer;


    @Override
    public final boolean onSupportNavigateUp() {
        // Up in the action bar acts like back; returning true marks the navigation as handled.
        onBackPressed();
        return true;
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Both views re-request insets after a rotation or similar change, so their padding is
        // recomputed for the new configuration.
        toolbar.requestApplyInsets();
        fragmentContainer.requestApplyInsets();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Night mode is read from the uiMode night bits; the stored preference replaces it only
        // when a value for that key exists.
        boolean darkmode = (this.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        darkmode = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext()).getBoolean("prefDarkmode", darkmode);
        // The theme is applied before super.onCreate and setContentView, so the inflated views
        // pick it up.
        if (darkmode) this.setTheme(R.style.PrefThemeDark);
        else this.setTheme(R.style.PrefTheme);
        EdgeToEdge.enable(this);
        super.onCreate(savedInstanceState);

        try {
            this.setContentView(R.layout.activity_settings);
            final View root = this.findViewById(R.id.root);
            ErrorLogger insetsListener = new ErrorLogger((byte) 21);
            // The insets listener goes on the root, and an insets pass is requested at once so it
            // runs against the current window insets.
            ViewCompat.setOnApplyWindowInsetsListener(root, insetsListener);
            root.requestApplyInsets();
        } catch (InflateException e) {
            finish();
            return;
        }

        Application application = getApplication();
        // A CCC without a camera session also closes the screen, because these settings work
        // against that session.
        if (application instanceof CCC) {
            if(((CCC) application).cameraSession == null) {
                finish();
                return;
            }
        } else {
            Log.e("Crashtag", "System returned wrong application type: " + application.getClass().getName());
            finish();
            return;
        }
        fragmentContainer = this.findViewById(R.id.myfragment);
        toolbar = this.findViewById(R.id.settings_toolbar);
        setSupportActionBar(toolbar);
        this.getSupportActionBar().setTitle(this.getString(R.string.action_settings));
        this.getSupportActionBar().setDisplayShowHomeEnabled(false);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().show();

        Window window = getWindow();
        View decorView = window.getDecorView();
        TaggedHolder decorHolder = new TaggedHolder(decorView);
        // The insets controller variant is chosen by API level: 35 and up, 30 and up, 26 and up,
        // or the legacy one below 26. Each variant gets the same window and decor holder.
        int sdkInt = Build.VERSION.SDK_INT;
        (sdkInt >= 35 ? new InsetsControllerApi35(window, decorHolder)
                : sdkInt >= 30 ? new InsetsControllerApi30(window, decorHolder)
                : sdkInt >= 26 ? new InsetsControllerApi26(window, decorHolder)
                : new InsetsControllerLegacy(window, decorHolder)).setAppearanceLightStatusBars(false);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The options menu is rebuilt on every resume, so it reflects any state that changed while
        // the activity was paused.
        invalidateOptionsMenu();
        boolean darkmode = (this.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        darkmode = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext()).getBoolean("prefDarkmode", darkmode);
        // Opaque ARGB colours: near-black in dark mode, white otherwise.
        this.findViewById(R.id.root).setBackgroundColor(darkmode ?  0xFF171717 : 0xFFFFFFFF);

    }
}
