/*
 * Wraps android.util.Log under a fixed tag. log writes at info level, and debug formats its
 * message first and then writes at debug level.
 */
package unnamed;

import android.util.Log;

import java.util.Locale;

/**
 * Log output of the cast code under one tag.
 */
public final class CastLogger {
    public final String tag;

    public CastLogger(String tag) {
        this.tag = tag;
    }

    public String format(String message, Object... args) {
        // With no arguments the message is used as is, so a stray percent sign cannot cause a
        // format error. Locale.ROOT keeps number formatting independent of the device locale.
        return args.length == 0 ? message : String.format(Locale.ROOT, message, args);
    }

    public void log(String message) {
        Log.i(tag, message);
    }

    public void debug(String message, Object... args) {
        Log.d(tag, format(message, args));
    }
}
