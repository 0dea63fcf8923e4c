/*
 * Keeps one long preference in memory: getValue reads it from the store's SharedPreferences only
 * on the first call, and setValue writes through to storage and refreshes the cached copy.
 */
package unnamed;

import android.content.SharedPreferences;

import java.util.Objects;

public final class CachedLongPreference {

  public final int defaultValue;
  public final String key;
  public final PreferenceStore preferences;
  public boolean loaded;
  public long cachedValue;

  public CachedLongPreference(PreferenceStore preferences, String key, long defaultValue) {
    Objects.requireNonNull(preferences);
    this.preferences = preferences;
    Preconditions.checkNotEmpty(key);
    this.key = key;
    this.defaultValue = (int) defaultValue;
  }

  public final long getValue() {
    if (!loaded) {
      loaded = true;
      long defValue = defaultValue;
      cachedValue = preferences.getPreferences().getLong(key, defValue);
    }
    return cachedValue;
  }

  public final void setValue(long value) {
    SharedPreferences.Editor edit = preferences.getPreferences().edit();
    edit.putLong(key, value);
    // apply updates the in-memory SharedPreferences at once and writes to disk later, so a
    // getValue that still has to load reads the new value.
    edit.apply();
    cachedValue = value;
  }
}
