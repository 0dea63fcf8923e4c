/*
 * View holder with a public ImageButton field, which the constructor leaves unset.
 */
package unnamed;

import android.view.View;
import android.widget.ImageButton;

public final class ImageButtonHolder extends BindableViewHolder {
    public ImageButton button;

    public ImageButtonHolder(View view) {
        super(view);
    }
}
