/*
 * Wraps a SharedPreferences handed in at construction, together with its context and a cached
 * lastActiveTime preference. Both getters go through checkOpen, so a store made with null
 * preferences fails with IllegalStateException on first use instead of returning null.
 */
package unnamed;

import android.content.SharedPreferences;

/**
 * The SharedPreferences of the measurement code, with its context and the cached preferences kept
 * in it (lastActiveTime).
 */
public class PreferenceStore {
    public final Object context;
    public final SharedPreferences sharedPreferences;
    /**
     * Not set by the constructor; it stays null until assigned from outside.
     */
    public CachedLongPreference lastActiveTime;

    public PreferenceStore(Object context, SharedPreferences sharedPreferences) {
        this.context = context;
        this.sharedPreferences = sharedPreferences;
    }

    /**
     * The preferences are opened when the store is made; callers check it before writing.
     */
    public void ensureOpen() {
        checkOpen();
    }

    private void checkOpen() {
        if (sharedPreferences == null)
            throw new IllegalStateException("Not initialized");
    }

    public SharedPreferences getPreferences() {
        checkOpen();
        return sharedPreferences;
    }

    public SharedPreferences preferences() {
        return getPreferences();
    }
}
