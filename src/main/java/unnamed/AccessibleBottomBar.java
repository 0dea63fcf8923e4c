/*
 * Material transient bottom bar whose display time accounts for accessibility. The constructor
 * gets the AccessibilityManager from the parent view's context. getAccessibleDuration then turns
 * the configured duration into how long the bar stays up: it asks the manager on newer releases
 * and checks touch exploration on older ones.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;

import com.google.android.material.snackbar.SnackbarContentLayout;
import com.ralrovik.cameraconnectcast.R;

public final class AccessibleBottomBar
extends com.google.android.material.snackbar.BaseTransientBottomBar<AccessibleBottomBar> {
    public static final int[] SNACKBAR_STYLE_ATTRS = {R.attr.snackbarButtonStyle, R.attr.snackbarTextViewStyle};
    public boolean touchExplorationActive;
    public final AccessibilityManager accessibilityManager;

    public AccessibleBottomBar(Context context, ViewGroup viewGroup, SnackbarContentLayout contentLayout, SnackbarContentLayout contentViewCallback) {
        super(context, viewGroup, contentLayout, contentViewCallback);
        context = viewGroup.getContext();
        this.accessibilityManager = (AccessibilityManager) context.getSystemService("accessibility");
    }

    /**
     * A duration of -2 is returned as is. On API 29 and later the manager's recommendation is
     * returned. Below that, -2 is also returned when touchExplorationActive is set and touch
     * exploration is on; otherwise 2750 stays 2750.
     */
    public final int getAccessibleDuration() {
        int duration = getDuration();
        if (duration != -2) {
            int sdkInt = Build.VERSION.SDK_INT;
            boolean active = this.touchExplorationActive;
            AccessibilityManager manager = this.accessibilityManager;
            if (sdkInt >= 29) {
                // 4 adds content controls to the icon and text flags (3)
                return manager.getRecommendedTimeoutMillis(duration, (active ? 4 : 0) | 3);
            }
            if (!active || !manager.isTouchExplorationEnabled()) {
                return duration;
            }
        }
        return -2;
    }
}
