/*
 * A view holder with an ImageButton field that the constructor leaves null for other code to
 * assign.
 */
package unnamed;

import android.view.View;
import android.widget.ImageButton;

public final class ImageButtonViewHolder extends BindableViewHolder {
    public ImageButton button;

    public ImageButtonViewHolder(View view) {
        super(view);
    }
}
