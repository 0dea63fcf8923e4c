/*
 * Preference listener that, on any change, writes prefUseSensor = false into the default shared
 * preferences of the fragment's activity and accepts the change.
 */
package unnamed;

import android.preference.PreferenceManager;

import androidx.preference.Preference;

import com.ralrovik.cameraconnectcast.MyPreferenceFragment;

/**
 * The settings' portrait switch: choosing an orientation turns off following the sensor, so the
 * live view opens in the chosen orientation.
 */
public final class ActionCallback2 implements Preference.OnPreferenceChangeListener {
    public final MyPreferenceFragment fragment;
    public final byte kind;

    public ActionCallback2(MyPreferenceFragment fragment, byte kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // The new value is not inspected, so every change clears the flag. apply commits in the
        // background.
        PreferenceManager.getDefaultSharedPreferences(fragment.getActivity()).edit().putBoolean("prefUseSensor", false).apply();
        // True lets the preference persist newValue.
        return true;
    }
}
