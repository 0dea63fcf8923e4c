/*
 * Extends RecyclerView's item layout params with a Rect that stores the item decoration's offsets.
 */
package unnamed;

import android.graphics.Rect;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Layout params of an item in a RecyclerView list; insets holds the item decoration's offsets.
 */
public class ButtonLayoutParams extends RecyclerView.LayoutParams {
    /**
     * Created once per params object, so the insets are rewritten in place instead of reallocated.
     */
    public final Rect insets = new Rect();

    public ButtonLayoutParams(int width, int height) {
        super(width, height);
    }
}
