/*
 * Plays two roles. As an insets listener on full-screen roots, it pads the view by the system bar
 * and cutout insets together and consumes them. Its static helpers write to logcat at error level
 * under the tag "ErrorLogger", and none of them throws. reportIllegalArgument builds an exception
 * only to log its stack trace.
 */
package unnamed;

import android.util.Log;
import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

/**
 * Logs errors that the callers do not act on. An instance is the root view's insets listener of
 * the full-screen screens (kind 1 party mode, kind 2 photo booth, kind 15 the viewer's panel, kind 21 the settings).
 */
public final class ErrorLogger implements OnApplyWindowInsetsListener {
    public final byte kind;

    public ErrorLogger(byte kind) {
        this.kind = kind;
    }

    /**
     * Pads the root by the system bars and the display cutout that are showing; with the bars
     * hidden the content takes the whole screen.
     */
    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        // Combining the two types takes the larger inset on each side, so a 24 px status bar and a
        // 30 px notch give a top padding of 30.
        Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
        view.setPadding(bars.left, bars.top, bars.right, bars.bottom);
        // Consumed insets are not passed on to children, so no child pads for the same bars again.
        return WindowInsetsCompat.CONSUMED;
    }

    public static void report(String message) {
        Log.e("ErrorLogger", message);
    }

    public static void report(String message, Throwable error) {
        Log.e("ErrorLogger", message, error);
    }

    /**
     * Logs the parts joined into one message.
     */
    public static void log(Object... parts) {
        // No separator is added and null parts print as "null"; ("id=", 5) logs "id=5".
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            sb.append(part);
        }
        Log.e("ErrorLogger", sb.toString());
    }

    public static void invalidRange() {
        // Only logs a fixed message, so the caller carries on with the range it has.
        Log.e("ErrorLogger", "Invalid range: start is after end");
    }

    public static void reportIllegalArgument(String message) {
        Log.e("ErrorLogger", message, new IllegalArgumentException(message));
    }
}
