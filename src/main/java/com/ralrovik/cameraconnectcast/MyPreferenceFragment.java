package com.ralrovik.cameraconnectcast;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.preference.DialogPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreferenceCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.rarepebble.colorpicker.ColorPreference;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import unnamed.ActionCallback2;
import unnamed.AppHelper;
import unnamed.CallbackRouter;
import unnamed.CallbackWrapper2;
import unnamed.CameraDownloadManager;
import unnamed.ColorPickerDialog;
import unnamed.DeviceEventListener;
import unnamed.DeviceTask2;
import unnamed.DividerDecoration;
import unnamed.Internal;
import unnamed.LayoutGuard;
import unnamed.PreferenceClickListener;
import unnamed.Preference2;
import unnamed.PreferenceInflater;
import unnamed.PreferenceUpdater;
import unnamed.PreferencesManager;
import unnamed.ResultUtils;
import unnamed.TypedHolder2;

/**
 * Settings screen. It listens to camera session events to keep the camera time summary current.
 */
public class MyPreferenceFragment extends Preference2 implements DeviceEventListener {

    public CCC cameraApp;
    public boolean daylightSaving = TimeZone.getDefault().inDaylightTime(new Date());
    public final boolean daylightSavingAtStart = TimeZone.getDefault().inDaylightTime(new Date());
    public CameraDownloadManager cameraSession;
    public boolean needsRefresh = false;
    public String timeZoneOffset = null;

    /**
     * Walks the whole preference tree. Every preference whose L is set gets it cleared and i()
     * called. Groups are descended whether or not their own L was set.
     */
    public static void refreshPreferences(Preference pref) {
        boolean oldL = pref.L;
        if(oldL) {
            pref.L = false;
            pref.i();
        }
        if(pref instanceof PreferenceGroup) {
            for(int i = 0; i < ((PreferenceGroup) pref).Y.size(); i++) {
                refreshPreferences(((PreferenceGroup) pref).C(i));
            }
        }
    }

    @Override
    public final void N(int requestCode, int resultCode, Intent data) {
        // Only request code 6060 with RESULT_OK is handled here; every result still reaches
        // super.N.
        if(requestCode == 6060 && resultCode == Activity.RESULT_OK) {
            if(data == null || data.getData() == null || o() == null) {
                return;
            }
            Uri uri = data.getData();
            // Only the read and write grant bits of the returned flags are passed on for the
            // persistable permission.
            int takeFlags = data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            cameraApp.takePersistablePermission(uri, takeFlags);
            String path = ResultUtils.toDisplayPath(uri, o());
            findPreference("prefDownloadDir").y(path);
            // The stored value is the URI string, while the summary shows the readable path.
            PreferenceManager.getDefaultSharedPreferences(o()).edit().putString("prefDownloadDir", uri.toString()).apply();
        }
        super.N(requestCode, resultCode, data);
    }

    @Override
    public final View U(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.U(inflater, container, savedInstanceState);
    }

    @Override
    public final void W() {
        // Removes this listener from the session; the last listener leaving disconnects PTP.
        if(this.cameraSession != null) {
            this.cameraSession.removeListener(this);
            if (this.cameraSession.getListenerCount() == 0) {
                cameraApp.disconnectPtp();
            }
        }
        // The consent update runs only when needsRefresh is set and o() is non-null.
        if(needsRefresh && o() != null) {
            cameraApp.updateFirebaseConsent();
        }
        super.W();
    }

    @Override
    public final void onValue(int messageType, short itemValue) {
        // For -11906 and -245, messageType is a flag (1 means daylight saving). For -11908 it is a
        // time in seconds.
        if (itemValue == -11906) {
            daylightSaving = (messageType == 1);
        }
        if (itemValue == -11908) {
            int time;
            // The time shifts by one hour when the daylight-saving state differs from its state at
            // creation. For example, 1000 becomes 4600 when the camera reports daylight saving but
            // the phone did not have it at start.
            if (daylightSaving && !daylightSavingAtStart) {
                time = messageType + 3600;
            } else if (!daylightSaving && daylightSavingAtStart) {
                time = messageType - 3600;
            } else {
                time = messageType;
            }
            // Seconds are widened to long before multiplying by 1000, so the millisecond value
            // cannot overflow int.
            updateTimeDisplay(new Date(((long) time) * 1000L));
        }
        if (itemValue == 20497) {
            // The date text comes from the session's choiceNames, not the message. It is parsed in
            // the device's default zone.
            String dateStr = (String) cameraSession.choiceNames.get((short) 20497);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.getDefault());
            try {
                Date date = sdf.parse(dateStr);
                updateTimeDisplay(date);
            } catch (ParseException e) {
                // A parse failure is only logged; the summary keeps its previous value.
                e.printStackTrace();
            }
        }
        if(itemValue == -246) {
            // The offset is kept so that a later -247 value is parsed in the camera's zone. -246
            // must arrive first to take effect.
            timeZoneOffset = (String) cameraSession.choiceNames.get((short)-246);
        }
        if(itemValue == -245) {
            daylightSaving = (messageType == 1);
        }
        if(itemValue == -247) {
            String dateStr = (String) cameraSession.choiceNames.get((short) -247);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd'T'HHmmss.S", Locale.getDefault());
            if(this.timeZoneOffset != null) {
                // The offset string is appended to "GMT". With daylight saving, one hour (3 600
                // 000 ms) is added to the raw offset. Without an offset, the device's default zone
                // is used.
                TimeZone timeZone = TimeZone.getTimeZone("GMT" + this.timeZoneOffset);
                if(this.daylightSaving) {
                    timeZone = new SimpleTimeZone(timeZone.getRawOffset() + 3600 * 1000, "GMT" + this.timeZoneOffset);
                }
                sdf.setTimeZone(timeZone);
            }
            try {
                // Any exception, including one from a missing string, leaves the summary
                // unchanged.
                Date date = sdf.parse(dateStr);
                updateTimeDisplay(date);
            } catch (Exception e) {
            }
        }

    }

    @Override
    public final void h0(View view, Bundle savedInstanceState) {
        super.h0(view, savedInstanceState);
        // A stored prefDarkmode overrides the system night mode when choosing the divider.
        boolean darkmode = (this.v().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this.o().getApplicationContext());
        darkmode = sharedPrefs.getBoolean("prefDarkmode", darkmode);
        Drawable drawable = this.o().getResources().getDrawable(darkmode ? R.drawable.divider2 : R.drawable.divider, k0().getTheme());
        DividerDecoration decoration = this.dividerDecoration;
        // A missing drawable yields a divider height of zero.
        if (drawable != null) {
            decoration.dividerHeight = drawable.getIntrinsicHeight();
        } else {
            decoration.dividerHeight = 0;
        }
        decoration.divider = drawable;
        RecyclerView recyclerView = decoration.fragment.listView;
        if (recyclerView.z.size() == 0) {
            return;
        }
        LayoutGuard layoutManager = recyclerView.x;
        if (layoutManager != null) {
            // This check throws if decorations are invalidated during a layout or scroll.
            layoutManager.assertNotInLayoutOrScroll("Cannot invalidate item decorations during a scroll or layout");
        }
        recyclerView.R();
        recyclerView.requestLayout();
    }

    @Override
    public final void onCreatePreferences() {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this.o());
        boolean darkmode = (this.v().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        darkmode = sharedPrefs.getBoolean("prefDarkmode", darkmode);
        Application application = o().getApplication();
        // Without a CCC application nothing is inflated and no listener is registered.
        if (application instanceof CCC) {
            cameraApp = (CCC) application;
            this.cameraSession = ((CCC) application).cameraSession;
        } else {
            Log.e("Crashtag", "System returned wrong application type: " + application.getClass().getName());
            return;
        }
        if(this.preferenceManager != null) {
            PreferencesManager preferenceManager = this.preferenceManager;
            final Context context = this.l0();
            final PreferenceScreen preferenceScreen = preferenceManager.preferenceScreen;
            PreferenceInflater preferenceInflater;
            // Batch mode collects default values in one pending editor, which is applied once
            // after inflation.
            preferenceManager.batchMode = true;
            preferenceInflater = new PreferenceInflater(context, preferenceManager);
            XmlResourceParser parser = context.getResources().getXml(R.xml.preferences);
            final PreferenceGroup inflatedRoot;
            try {
                inflatedRoot = preferenceInflater.inflate(parser, preferenceScreen);
            } finally {
                parser.close();
            }
            PreferenceScreen newScreen = (PreferenceScreen) inflatedRoot;
            newScreen.l(preferenceManager);
            SharedPreferences.Editor editor = preferenceManager.pendingEditor;
            if (editor != null) {
                editor.apply();
            }
            preferenceManager.batchMode = false;

            PreferenceScreen oldScreen = this.preferenceManager.preferenceScreen;
            // Replacing the screen detaches the old one. A redraw message is queued only after
            // init, and never more than one at a time.
            if (newScreen != oldScreen) {
                if (oldScreen != null) {
                    oldScreen.o();
                }

                this.preferenceManager.preferenceScreen = newScreen;

                havePreferences = true;
                if (initDone) {
                    final Handler handler = this.preferenceHandler;
                    if (!handler.hasMessages(1)) {
                        handler.obtainMessage(1).sendToTarget();
                    }
                }
            }
            PreferenceScreen currentScreen = this.preferenceManager.preferenceScreen;
            if(currentScreen != null) refreshPreferences(currentScreen);

            Preference prefClearCacheButton = findPreference("prefClearCacheButton");
            prefClearCacheButton.p = new PreferenceClickListener(this, (byte) 0);

            String initSAFUri = sharedPrefs.getString("prefDownloadDir", null);
            String initSAFPath;
            // A stored value starting with "file" is shown as is. Any other stored value is turned
            // into a readable path. With none stored, the public Downloads directory is shown.
            if(initSAFUri != null) {
                Uri treeUri = Uri.parse(initSAFUri);
                if(initSAFUri.startsWith("file")) {
                    initSAFPath = treeUri.toString();
                } else {
                    initSAFPath = ResultUtils.toDisplayPath(treeUri, o());
                }
            } else {
                initSAFPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
            }
            Preference prefDownloadDir = findPreference("prefDownloadDir");
            prefDownloadDir.y(initSAFPath);
            prefDownloadDir.p = new CallbackWrapper2(this, sharedPrefs, (byte) 23, false);

            Preference prefVersion = findPreference("prefVersion");
            try {
                String versionName = o().getPackageManager().getPackageInfo("com.ralrovik.cameraconnectcast", 0).versionName;
                int versionCode = o().getPackageManager().getPackageInfo("com.ralrovik.cameraconnectcast", 0).versionCode;
                prefVersion.y(versionName + " (" + versionCode + ")");
            } catch (PackageManager.NameNotFoundException e) {
                // If the package is not found, the version summary stays unset.
                e.printStackTrace();
            }

            Preference prefPolicy = findPreference("prefPolicy");
            prefPolicy.p = new PreferenceClickListener(this, (byte) 1);

            Preference prefReset = findPreference("prefReset");
            prefReset.p = new CallbackRouter(this, sharedPrefs, (byte) 11);

            Preference prefTime = findPreference("prefTime");
            prefTime.p = new PreferenceClickListener(this, (byte) 2);
            // The updater task is removed before it is posted, so at most one run of it is
            // pending.
            if(prefTime.G) {
                prefTime.G = false;
                PreferenceUpdater updater = prefTime.Q;
                if(updater != null) {
                    updater.handler.removeCallbacks(updater.task);
                    updater.handler.post(updater.task);
                }
            }

            SwitchPreferenceCompat prefDarkMode = (SwitchPreferenceCompat) findPreference("prefDarkmode");
            prefDarkMode.B(darkmode);
            prefDarkMode.o = new AppHelper(this, (byte) 25);

            SwitchPreferenceCompat prefInternet = (SwitchPreferenceCompat) findPreference("accept_policy");
            prefInternet.o = new TypedHolder2(this, (byte) 3);

            SwitchPreferenceCompat switchPortrait = (SwitchPreferenceCompat) findPreference("prefUsePortrait");
            switchPortrait.o = new ActionCallback2(this, (byte) 29);

            // A daylight-saving state already received by GridActivity becomes the starting value
            // until the camera reports one.
            if(GridActivity.eventReady) {
                daylightSaving = GridActivity.eventFlag;
            }

            // The listener added here is removed in W(). The worker task is posted only with a
            // non-upgrade license and a ready session.
            if(this.cameraSession != null) {
                this.cameraSession.addListener(this);
                if(cameraApp.hasLicenseExceptUpgrade() && cameraSession.ready) {
                    cameraSession.workerHandler.post(new DeviceTask2(cameraSession, (byte) 28));
                }
            }

            Preference prefTrialId = findPreference("prefTrialId");
            String androidID = Settings.Secure.getString(o().getContentResolver(), Settings.Secure.ANDROID_ID);
            prefTrialId.y(androidID);
            // The updater is re-posted only when prefTrialId.G actually changes.
            if(cameraApp.hasAnyLicense() && !cameraApp.trialActive && prefTrialId.G) {
                prefTrialId.G = false;
                PreferenceUpdater updater = prefTrialId.Q;
                if(updater != null) {
                    updater.handler.removeCallbacks(updater.task);
                    updater.handler.post(updater.task);
                }
            }
            // The same ANDROID_ID shown in the summary is handed to the click handler.
            prefTrialId.p = new CallbackRouter(this, androidID, (byte) 12);
            return;
        }
        // Reached only when preferenceManager is null.
        Internal.checkState("This should be called after super.onCreate.");
    }

    @Override
    public final void onDisplayPreferenceDialog(DialogPreference preference) {
        // A ColorPreference opens a color picker keyed by the preference's key; every other dialog
        // uses the default path.
        if (preference instanceof ColorPreference) {
            String key = ((ColorPreference) preference).v;

            ColorPickerDialog dialog = new ColorPickerDialog();

            Bundle args = new Bundle(1);
            args.putString("key", key);
            dialog.o0(args);

            dialog.p0(0, this);
            // dialog.t0 runs only when B is non-null, and the soft keyboard is hidden along with
            // it.
            if (B != null) {
                dialog.t0(B, key);
                this.o().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            }
        } else {
            super.onDisplayPreferenceDialog(preference);
        }
    }

    /**
     * A null date is ignored. Otherwise the summary shows the medium date, then the time, in the
     * device's formats.
     */
    public final void updateTimeDisplay(Date displayDate) {
        String noName = "";
        if(displayDate != null) {
            noName = displayDate.toString();
            Preference displayPref = findPreference("prefTime");
            if(displayPref != null) {
                String timeString = DateFormat.getMediumDateFormat(o()).format(displayDate) +
                    " " +
                    DateFormat.getTimeFormat(o()).format(displayDate);
                displayPref.y(v().getString(R.string.pref18_msg, timeString));
                // G is set only on the first change under a non-upgrade license, so the updater
                // task is re-posted once per transition.
                if(cameraApp.hasLicenseExceptUpgrade() && !displayPref.G) {
                    displayPref.G = true;
                    PreferenceUpdater updater = displayPref.Q;
                    if(updater != null) {
                        updater.handler.removeCallbacks(updater.task);
                        updater.handler.post(updater.task);
                    }
                }
            }
        }
    }
}
