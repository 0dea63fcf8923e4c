/*
 * Thin wrappers over Toast.makeText that only create the toast; callers still have to call show().
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts: duration 0 short, 1 long.
 */
public final class Toaster {
    public static Toast makeText(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }

    /**
     * resId is a string resource that the context resolves.
     */
    public static Toast make(Context context, int resId, int duration) {
        return Toast.makeText(context, resId, duration);
    }

    public static Toast make(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }
}
