/*
 * A list preference edited with a seek bar whose position is an index into the entries. Moving the
 * bar shows the matching entry label, and onClick commits the entry value at that index. seekBar
 * and valueText must be set before either callback runs.
 */
package com.ralrovik.cameraconnectcast.helper;

import android.content.Context;
import androidx.preference.ListPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

public class SeekBarListPreference extends ListPreference implements View.OnClickListener, SeekBar.OnSeekBarChangeListener
{
    private Context context;
    private String dialogMessage;
    private TextView valueText;
    private SeekBar seekBar;

    public SeekBarListPreference(Context context,AttributeSet attributeSet)
    {
        super(context, attributeSet);
        this.context = context;
        // dialogMessage may be a string resource or literal text. A zero result means it is not a
        // resource reference, so the raw attribute string is read instead.
        int res = attributeSet.getAttributeResourceValue("http://schemas.android.com/apk/res/android","dialogMessage",0);
        if (res==0) dialogMessage = attributeSet.getAttributeValue("http://schemas.android.com/apk/res/android", "dialogMessage");
        else dialogMessage = this.context.getString(res);
    }

    /**
     * Returns null for a negative index or for a preference without entries.
     */
    private CharSequence getEntryAt(int valueOf)
    {
        CharSequence[] entries = getEntries();
        if (valueOf >= 0 && entries != null) return entries[valueOf];
        return null;
    }

    public void onClick(View v)
    {
        // The seek bar position becomes the value only when the change listener accepts it.
        if (callChangeListener(getEntryValues()[seekBar.getProgress()])) setValueIndex(seekBar.getProgress());
    }

    public void onProgressChanged(SeekBar seek, int value, boolean fromTouch)
    {
        this.valueText.setText(getEntryAt(value));
    }

    public void onStartTrackingTouch(SeekBar seek)
    {
    }

    public void onStopTrackingTouch(SeekBar seek)
    {
    }
}
