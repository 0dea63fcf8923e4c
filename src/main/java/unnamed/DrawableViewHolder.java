/*
 * Holds the icon button of one place in the row; button stays null until the adapter sets it right
 * after construction.
 */
package unnamed;

import android.view.View;
import android.widget.ImageButton;

/**
 * View holder of one icon of a DrawableListHolder.
 */
public final class DrawableViewHolder extends BindableViewHolder {
    public ImageButton button;

    public DrawableViewHolder(View view) {
        super(view);
    }
}
