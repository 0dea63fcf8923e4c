/*
 * Wraps one WindowInsetsControllerCompat, made from the window and its decor view, and forwards
 * three requests to it: status bar icon appearance, hiding the system bars, and swipe-to-show
 * behaviour. The controller is created once, in the constructor, so every call acts on the window
 * given there.
 */
package unnamed;

import android.view.Window;

import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

/**
 * Controls the window's system bars. The subclasses are picked by API level (35, 30, 26, older);
 * all of them work through androidx's WindowInsetsControllerCompat, which itself chooses the
 * implementation for the running API level.
 */
public abstract class InsetsControllerBase {
    public final WindowInsetsControllerCompat controller;

    public InsetsControllerBase(Window window, TaggedHolder holder) {
        // getDecorView creates the window's decor if it does not exist yet, so the controller
        // always has a view to act on.
        this.controller = new WindowInsetsControllerCompat(window, window.getDecorView());
    }

    /**
     * Light status bars draw dark icons; false keeps light icons for the app's dark bars.
     */
    public void setAppearanceLightStatusBars(boolean light) {
        controller.setAppearanceLightStatusBars(light);
    }

    public void hideSystemBars() {
        // systemBars covers the status and navigation bars together, so both hide at once.
        controller.hide(WindowInsetsCompat.Type.systemBars());
    }

    /**
     * Hidden bars come back for a moment on a swipe from the edge and hide again by themselves.
     */
    public void setTransientBarsBehavior() {
        controller.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
    }
}
