/*
 * Supplies a view outline taken from its owner. The owner is a Chip in mode 0 and a RoundedShape
 * in any other mode, so its type must match the mode.
 */
package unnamed;

import android.graphics.Outline;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.google.android.material.chip.Chip;

public final class ShapeOutlineProvider extends ViewOutlineProvider {
    public final byte mode;
    public final Object owner;

    public ShapeOutlineProvider(Object obj, byte b) {
        this.mode = b;
        this.owner = obj;
    }

    @Override
    public final void getOutline(View view, Outline outline) {
        switch (this.mode) {
            case 0:
                ChipBackground background = ((Chip) this.owner).o;
                if (background != null) {
                    background.getOutline(outline);
                    return;
                } else {
                    // When the chip's o is null, the outline is made fully transparent.
                    outline.setAlpha(0.0f);
                    return;
                }
            default:
                RoundedShape shape = (RoundedShape) this.owner;
                if (shape.shapeModel != null && !shape.maskBounds.isEmpty()) {
                    RectF bounds = shape.maskBounds;
                    // Bounds are truncated to ints, so left 0.7 and right 100.9 become 0 and 100.
                    // With no shape model or with empty bounds, the outline is left unchanged.
                    outline.setRoundRect((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom, shape.cornerRadius);
                    return;
                }
                return;
        }
    }
}
