/*
 * Builds the settings list from R.xml.preferences and attaches click and change handlers,
 * identified by small byte codes, to its entries. When the application is a CCC with a camera
 * session, the fragment registers as a listener. onValue then receives camera values keyed by
 * short codes, tracks daylight-saving state and the camera's zone offset, and turns time values
 * into a Date that updateTimeDisplay shows on the prefTime entry. onDestroy unregisters and asks
 * the application to disconnect once no listeners remain. A folder pick comes back through
 * onActivityResult, which keeps the URI permission and stores the URI under prefDownloadDir.
 */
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

import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreferenceCompat;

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
import unnamed.CameraDownloadManager;
import unnamed.ColorPickerDialog;
import unnamed.DeviceEventListener;
import unnamed.DeviceTask2;
import unnamed.Internal;
import unnamed.PreferenceClickListener;
import unnamed.Preference2;
import unnamed.UriPaths;
import unnamed.TypedHolder2;

public class MyPreferenceFragment extends Preference2 implements DeviceEventListener {

    public CCC cameraApp;
    /**
     * Current daylight-saving state. It starts from the device zone and is later overwritten by
     * camera values (-11906, -245) or by GridActivity.eventFlag.
     */
    public boolean daylightSaving = TimeZone.getDefault().inDaylightTime(new Date());
    /**
     * Device daylight-saving state when the fragment was created; onValue compares it with
     * daylightSaving to shift camera seconds by one hour.
     */
    public final boolean daylightSavingAtStart = TimeZone.getDefault().inDaylightTime(new Date());
    public CameraDownloadManager cameraSession;
    public boolean needsRefresh = false;
    /**
     * Zone offset text from the camera (code -246), appended to "GMT" when a -247 time is parsed;
     * while null, that parse uses the formatter's default zone.
     */
    public String timeZoneOffset = null;

    /**
     * Walks the whole preference tree. Every preference that reserves space for an icon stops
     * doing so. Groups are descended whether or not their own space was reserved.
     */
    public static void refreshPreferences(Preference pref) {
        boolean oldL = pref.isIconSpaceReserved();
        if(oldL) {
            pref.setIconSpaceReserved(false);
        }
        if(pref instanceof PreferenceGroup) {
            for(int i = 0; i < ((PreferenceGroup) pref).getPreferenceCount(); i++) {
                refreshPreferences(((PreferenceGroup) pref).getPreference(i));
            }
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 6060 with RESULT_OK is handled here; every result still reaches
        // super.onActivityResult.
        if(requestCode == 6060 && resultCode == Activity.RESULT_OK) {
            // Missing data or a detached fragment returns early, which also skips the super call
            // below.
            if(data == null || data.getData() == null || getActivity() == null) {
                return;
            }
            Uri uri = data.getData();
            // Only the read and write grant bits from the result intent are passed on; all other
            // intent flags are masked out.
            int takeFlags = data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            cameraApp.takePersistablePermission(uri, takeFlags);
            String path = UriPaths.toReadablePath(uri, getActivity());
            // The summary shows the readable path, while the stored value is the full URI string,
            // which onCreatePreferences parses back on the next visit.
            findPreference("prefDownloadDir").setSummary(path);
            PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putString("prefDownloadDir", uri.toString()).apply();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public final void onDestroy() {
        if(this.cameraSession != null) {
            // This listener is removed first, so the count reflects only the remaining listeners;
            // at zero the application disconnects PTP.
            this.cameraSession.removeListener(this);
            if (this.cameraSession.getListenerCount() == 0) {
                cameraApp.disconnectPtp();
            }
        }
        // The consent update runs only when needsRefresh is set and getActivity() is non-null.
        if(needsRefresh && getActivity() != null) {
            cameraApp.updateFirebaseConsent();
        }
        super.onDestroy();
    }

    @Override
    public final void onValue(int messageType, short itemValue) {
        // The codes are distinct signed short constants, so each call matches at most one branch.
        if (itemValue == -11906) {
            // messageType 1 means daylight saving is on; any other value means off.
            daylightSaving = (messageType == 1);
        }
        if (itemValue == -11908) {
            int time;
            // Camera seconds are shifted when the daylight-saving state differs from the start
            // state. Example: messageType 1000, daylightSaving true and daylightSavingAtStart
            // false give 4600 s; the reverse case gives -2600 s.
            if (daylightSaving && !daylightSavingAtStart) {
                time = messageType + 3600;
            } else if (!daylightSaving && daylightSavingAtStart) {
                time = messageType - 3600;
            } else {
                time = messageType;
            }
            // The int seconds are widened to long before multiplying by 1000, so the millisecond
            // value cannot overflow int.
            updateTimeDisplay(new Date(((long) time) * 1000L));
        }
        if (itemValue == 20497) {
            // The text comes from the session's choiceNames map under the same code. It must be
            // eight date digits, a literal T and six time digits, parsed in the device's default
            // zone; a parse failure is printed and the display is left unchanged.
            String dateStr = (String) cameraSession.choiceNames.get((short) 20497);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.getDefault());
            try {
                Date date = sdf.parse(dateStr);
                updateTimeDisplay(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        if(itemValue == -246) {
            timeZoneOffset = (String) cameraSession.choiceNames.get((short)-246);
        }
        // -245 sets the same daylight-saving flag as -11906 and uses the same rule for
        // messageType.
        if(itemValue == -245) {
            daylightSaving = (messageType == 1);
        }
        if(itemValue == -247) {
            String dateStr = (String) cameraSession.choiceNames.get((short) -247);
            // This pattern adds a fractional-seconds part after a dot. The zone set here makes the
            // camera's local time parse to the correct instant.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd'T'HHmmss.S", Locale.getDefault());
            if(this.timeZoneOffset != null) {
                TimeZone timeZone = TimeZone.getTimeZone("GMT" + this.timeZoneOffset);
                if(this.daylightSaving) {
                    // Daylight saving adds 3600000 ms to the raw offset: a "+02:00" offset gives
                    // GMT+02:00, which becomes an effective +03:00 zone.
                    timeZone = new SimpleTimeZone(timeZone.getRawOffset() + 3600 * 1000, "GMT" + this.timeZoneOffset);
                }
                sdf.setTimeZone(timeZone);
            }
            // Any failure while parsing is swallowed, and the previous time summary stays.
            try {
                Date date = sdf.parse(dateStr);
                updateTimeDisplay(date);
            } catch (Exception e) {
            }
        }

    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        boolean darkmode = (this.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this.getActivity().getApplicationContext());
        darkmode = sharedPrefs.getBoolean("prefDarkmode", darkmode);
        // The divider2 drawable is used in dark mode and divider otherwise, both resolved against
        // the activity's theme.
        Drawable drawable = this.getActivity().getResources().getDrawable(darkmode ? R.drawable.divider2 : R.drawable.divider, requireActivity().getTheme());
        // A missing drawable yields a divider height of zero. The list's item decorations are
        // invalidated, which throws during a layout or scroll.
        setDivider(drawable);
    }

    @Override
    public final void onCreatePreferences() {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this.getActivity());
        boolean darkmode = (this.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        darkmode = sharedPrefs.getBoolean("prefDarkmode", darkmode);
        // Without a CCC application the method returns before inflation, so the screen stays empty
        // and no listeners are attached.
        Application application = getActivity().getApplication();
        if (application instanceof CCC) {
            cameraApp = (CCC) application;
            this.cameraSession = ((CCC) application).cameraSession;
        } else {
            Log.e("Crashtag", "System returned wrong application type: " + application.getClass().getName());
            return;
        }
        // A null preference manager skips all setup and falls through to Internal.checkState at
        // the end.
        if(this.getPreferenceManager() != null) {
            androidx.preference.PreferenceManager preferenceManager = this.getPreferenceManager();
            final Context context = this.requireContext();
            final PreferenceScreen preferenceScreen = preferenceManager.getPreferenceScreen();
            // The default values are collected in one pending editor, which is applied once after
            // inflation.
            PreferenceScreen newScreen = preferenceManager.inflateFromResource(context, R.xml.preferences, preferenceScreen);

            // Replacing the screen detaches the old one; the list is bound again once the view
            // exists.
            setPreferenceScreen(newScreen);
            PreferenceScreen currentScreen = this.getPreferenceScreen();
            // The freshly inflated tree loses its reserved icon space, so entries without icons
            // align to the left edge.
            if(currentScreen != null) refreshPreferences(currentScreen);

            // findPreference results are used without null checks, so every key looked up here
            // must exist in R.xml.preferences.
            Preference prefClearCacheButton = findPreference("prefClearCacheButton");
            prefClearCacheButton.setOnPreferenceClickListener(new PreferenceClickListener(this, (byte) 0));

            String initSAFUri = sharedPrefs.getString("prefDownloadDir", null);
            String initSAFPath;
            // A file: URI is shown as its raw string and any other stored URI is converted to a
            // readable path; with nothing stored, the public Downloads directory path is shown.
            if(initSAFUri != null) {
                Uri treeUri = Uri.parse(initSAFUri);
                if(initSAFUri.startsWith("file")) {
                    initSAFPath = treeUri.toString();
                } else {
                    initSAFPath = UriPaths.toReadablePath(treeUri, getActivity());
                }
            } else {
                initSAFPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
            }
            Preference prefDownloadDir = findPreference("prefDownloadDir");
            prefDownloadDir.setSummary(initSAFPath);
            prefDownloadDir.setOnPreferenceClickListener(new PreferenceClickListener(this, (byte) 23));

            Preference prefVersion = findPreference("prefVersion");
            try {
                // The summary reads as versionName followed by versionCode in parentheses; if the
                // package lookup fails, the trace is printed and the summary stays as inflated.
                String versionName = getActivity().getPackageManager().getPackageInfo("com.ralrovik.cameraconnectcast", 0).versionName;
                int versionCode = getActivity().getPackageManager().getPackageInfo("com.ralrovik.cameraconnectcast", 0).versionCode;
                prefVersion.setSummary(versionName + " (" + versionCode + ")");
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            Preference prefPolicy = findPreference("prefPolicy");
            prefPolicy.setOnPreferenceClickListener(new PreferenceClickListener(this, (byte) 1));

            Preference prefReset = findPreference("prefReset");
            prefReset.setOnPreferenceClickListener(new CallbackRouter(this, sharedPrefs, (byte) 11));

            Preference prefTime = findPreference("prefTime");
            prefTime.setOnPreferenceClickListener(new PreferenceClickListener(this, (byte) 2));
            // Hidden until the camera's time is known; the list is updated once.
            prefTime.setVisible(false);

            SwitchPreferenceCompat prefDarkMode = (SwitchPreferenceCompat) findPreference("prefDarkmode");
            prefDarkMode.setChecked(darkmode);
            prefDarkMode.setOnPreferenceChangeListener(new AppHelper(this, (byte) 25));

            SwitchPreferenceCompat prefInternet = (SwitchPreferenceCompat) findPreference("accept_policy");
            prefInternet.setOnPreferenceChangeListener(new TypedHolder2(this, (byte) 3));

            SwitchPreferenceCompat switchPortrait = (SwitchPreferenceCompat) findPreference("prefUsePortrait");
            switchPortrait.setOnPreferenceChangeListener(new ActionCallback2(this, (byte) 29));

            // Once GridActivity has recorded an event, its flag replaces the device-derived
            // daylight-saving state.
            if(GridActivity.eventReady) {
                daylightSaving = GridActivity.eventFlag;
            }

            if(this.cameraSession != null) {
                // Registration comes before the post, so this fragment is already a listener when
                // the posted task runs. The task is posted only with a non-upgrade licence and a
                // ready session.
                this.cameraSession.addListener(this);
                if(cameraApp.hasLicenseExceptUpgrade() && cameraSession.ready) {
                    cameraSession.workerHandler.post(new DeviceTask2(cameraSession, (byte) 28));
                }
            }

            Preference prefTrialId = findPreference("prefTrialId");
            // The device ANDROID_ID is both the summary text and the value handed to the click
            // handler.
            String androidID = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
            prefTrialId.setSummary(androidID);
            // A bought licence without a running trial needs no trial id: it is hidden.
            if(cameraApp.hasAnyLicense() && !cameraApp.trialActive) {
                prefTrialId.setVisible(false);
            }
            prefTrialId.setOnPreferenceClickListener(new CallbackRouter(this, androidID, (byte) 12));
            return;
        }
        // Reached only when getPreferenceManager() returned null.
        Internal.checkState("This should be called after super.onCreate.");
    }

    @Override
    public final void onDisplayPreferenceDialog(Preference preference) {
        if (preference instanceof ColorPreference) {
            // The key goes into the dialog arguments and is also used as the fragment tag. The
            // target fragment lets the dialog report back here.
            String key = ((ColorPreference) preference).getKey();

            ColorPickerDialog dialog = new ColorPickerDialog();

            Bundle args = new Bundle(1);
            args.putString("key", key);
            dialog.setArguments(args);

            dialog.setTargetFragment(this, 0);
            // The dialog is shown only while the fragment has a fragment manager, and the soft
            // keyboard is hidden along with it.
            if (getFragmentManager() != null) {
                dialog.show(getFragmentManager(), key);
                this.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            }
        } else {
            // Preferences other than ColorPreference get the default dialog handling.
            super.onDisplayPreferenceDialog(preference);
        }
    }

    public final void updateTimeDisplay(Date displayDate) {
        String noName = "";
        // A null date leaves the summary and visibility untouched.
        if(displayDate != null) {
            noName = displayDate.toString();
            Preference displayPref = findPreference("prefTime");
            if(displayPref != null) {
                // The date uses the locale's medium date format and time format, then fills the
                // pref18_msg template.
                String timeString = DateFormat.getMediumDateFormat(getActivity()).format(displayDate) +
                    " " +
                    DateFormat.getTimeFormat(getActivity()).format(displayDate);
                displayPref.setSummary(getResources().getString(R.string.pref18_msg, timeString));
                // Shown only under a non-upgrade license; the list is updated once per change.
                if(cameraApp.hasLicenseExceptUpgrade() && !displayPref.isVisible()) {
                    displayPref.setVisible(true);
                }
            }
        }
    }
}
