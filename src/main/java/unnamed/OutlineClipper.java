/*
 * Holds outline-clipping state for a NavigationView and builds a shadow path from a
 * ShapeAppearanceModel. applyClip turns clip-to-outline on or off according to clipDisabled and
 * invalidates the view. drawShadow fills shadowPath through the Material
 * ShapeAppearancePathProvider.
 */
package unnamed;

import android.graphics.Path;
import android.graphics.RectF;

import com.google.android.material.navigation.NavigationView;

public abstract class OutlineClipper {
    public final Path shadowPath = new Path();

    public boolean paddingEnabled = false;

    public RectF shadowBounds = new RectF();

    public com.google.android.material.shape.ShapeAppearanceModel shadowDelegate;

    public boolean clipDisabled = false;

    public OutlineClipper() {
    }

    public void applyClip(NavigationView view) {
        // With clipping on, invalidateOutline makes the view query its outline again; with
        // clipping off, a plain invalidate redraws it unclipped.
        view.setClipToOutline(!clipDisabled);
        if (clipDisabled) {
            view.invalidate();
        } else {
            view.invalidateOutline();
        }
    }

    public boolean isClipDisabled() {
        return clipDisabled;
    }

    public final void drawShadow() {
        // Ensure valid bounds and delegate before drawing
        if (shadowBounds.left > shadowBounds.right || shadowBounds.top > shadowBounds.bottom) {
            // With inverted bounds or no shape model, shadowPath is left unchanged.
            return;
        }
        if (shadowDelegate == null) {
            return;
        }
        // The path is computed at interpolation 1.0 over shadowBounds and written into shadowPath.
        com.google.android.material.shape.ShapeAppearancePathProvider.getInstance().calculatePath(
                shadowDelegate,
                null,
                1.0f,
                shadowBounds,
                null,
                shadowPath
        );
    }
}
