/*
 * Edits a ColorPreference as text. onCreateDialogView fills a single-line field with the current
 * colour, and onDialogClosed parses it back when OK was pressed.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;

import androidx.preference.PreferenceDialogFragmentCompat;

import com.rarepebble.colorpicker.ColorPreference;

/**
 * Dialog of a ColorPreference: the colour as #AARRGGBB text; OK stores it when it parses.
 */
public final class ColorPickerDialog extends PreferenceDialogFragmentCompat {
    private EditText colorText;

    @Override
    protected View onCreateDialogView(Context context) {
        colorText = new EditText(context);
        colorText.setSingleLine(true);
        // %08X always writes eight hex digits, alpha first, so opaque red shows as #FFFF0000.
        colorText.setText(String.format("#%08X", ((ColorPreference) getPreference()).getColor()));
        return colorText;
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        if (!positiveResult || colorText == null) {
            return;
        }
        int color;
        try {
            // parseColor accepts #RRGGBB, #AARRGGBB and some colour names. Any other text throws,
            // and the old colour stays.
            color = Color.parseColor(colorText.getText().toString().trim());
        } catch (IllegalArgumentException e) {
            return;
        }
        ColorPreference preference = (ColorPreference) getPreference();
        // The change listener can veto the colour; setColor runs only when it returns true.
        if (preference.callChangeListener(color)) {
            preference.setColor(color);
        }
    }
}
