/*
 * Gives access to one SharedPreferences file named after the package, opened lazily on first use;
 * in batch mode getEditor hands out one shared editor, so edits from several callers accumulate in
 * the same editor.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceScreen;

public final class PreferencesManager {
    public SharedPreferences.Editor pendingEditor;
    public Preference2 changeListener;
    public Preference2 clickListener;
    public Preference2 dismissListener;
    public final Context context;
    public long lastCommitTime;
    public SharedPreferences prefs;
    public final String prefsName;
    public PreferenceScreen preferenceScreen;
    public boolean batchMode;

    public PreferencesManager(Context context) {
        this.lastCommitTime = 0L;
        this.context = context;
        // For package com.example.app the file name is com.example.app_preferences.
        this.prefsName = String.valueOf(context.getPackageName()).concat("_preferences");
        this.prefs = null;
    }

    public final SharedPreferences.Editor getEditor() {
        if (this.batchMode) {
            if (this.pendingEditor == null) {
                // The batch editor is created once and kept in pendingEditor; outside batch mode
                // each call returns a new editor.
                this.pendingEditor = getPreferences().edit();
            }
            return this.pendingEditor;
        }
        return getPreferences().edit();
    }

    public final SharedPreferences getPreferences() {
        SharedPreferences prefs = this.prefs;
        if (prefs == null) {
            // Mode 0 is private access; the result is cached so later calls skip the lookup.
            prefs = this.context.getSharedPreferences(this.prefsName, 0);
            this.prefs = prefs;
        }
        return prefs;
    }
}
