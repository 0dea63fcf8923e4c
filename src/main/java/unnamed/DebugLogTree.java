/*
 * Appends any throwable's stack trace after a newline and prints the result with Log.println at
 * the caller's priority.
 */
package unnamed;

import android.util.Log;

/**
 * Writes log lines to logcat, under the caller's tag or "CCC".
 */
public class DebugLogTree extends LogTree {
    @Override
    public void log(int priority, String tag, String message, Throwable t) {
        if (t != null) {
            message = message + "\n" + Log.getStackTraceString(t);
        }
        Log.println(priority, tag != null ? tag : "CCC", message);
    }
}
