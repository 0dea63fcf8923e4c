/*
 * Adapts the androidx preference callback to a no-argument hook, so subclasses build their
 * preferences without seeing the bundle or root key.
 */
package unnamed;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

/**
 * Base of the settings fragment: the preferences are built in onCreatePreferences().
 */
public abstract class Preference2 extends PreferenceFragmentCompat {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        onCreatePreferences();
    }

    public abstract void onCreatePreferences();
}
