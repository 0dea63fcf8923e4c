package unnamed;

import android.util.Log;

import java.util.Locale;

/**
 * Formats a log line (String.format with the arguments, if any) and hands it to every tree planted
 * in AppLog.
 */
public final class Logger4 extends LogTree {
    public final String tag;

    public Logger4(String tag) {
        this.tag = tag;
    }

    public void debug(String message, Object... args) {
        log(Log.DEBUG, tag, format(message, args), null);
    }

    public void info(String message, Object... args) {
        log(Log.INFO, tag, format(message, args), null);
    }

    public void log(String message, Object... args) {
        log(Log.INFO, tag, format(message, args), null);
    }

    public void warn(String message, Object... args) {
        log(Log.WARN, tag, format(message, args), null);
    }

    public void error(String message, Object... args) {
        log(Log.ERROR, tag, format(message, args), null);
    }

    public void logException(Throwable t, Object... args) {
        log(Log.ERROR, tag, String.valueOf(t.getMessage()), t);
    }

    @Override
    public void log(int priority, String tag, String message, Throwable t) {
        for (LogTree tree : AppLog.forest) {
            tree.log(priority, tag, message, t);
        }
    }

    public static String format(String message, Object[] args) {
        return args == null || args.length == 0 ? message : String.format(Locale.US, message, args);
    }
}
