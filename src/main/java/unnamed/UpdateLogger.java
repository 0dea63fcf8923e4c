/*
 * Writes info lines under one fixed log tag, each prefixed with this logger's own tag.
 */
package unnamed;

import android.util.Log;

import java.util.Locale;

/**
 * Log lines of the update check, tagged "PlayCore" and prefixed with the component's tag.
 */
public final class UpdateLogger {
    public final String tag;

    public UpdateLogger(String tag) {
        this.tag = tag;
    }

    public static String format(String tag, String format, Object[] args) {
        // Without arguments the text is used as is, so a literal % is never parsed; with
        // arguments, Locale.US keeps the digits unlocalised, e.g. ("onError(%d)", -9) gives
        // "onError(-9)".
        String message = args.length > 0 ? String.format(Locale.US, format, args) : format;
        return tag + " : " + message;
    }

    public void info(String format, Object... args) {
        // The loggable check comes first, so nothing is formatted when the level is off.
        if (Log.isLoggable("PlayCore", Log.INFO)) {
            Log.i("PlayCore", format(tag, format, args));
        }
    }
}
