/*
 * List view holder that keeps a reference to its thumbnail image view, which is set after
 * construction.
 */
package unnamed;

import android.view.View;

import com.ralrovik.commonlib.views.ThumbImageView;

public final class ThumbViewHolder extends BindableViewHolder {
    public ThumbImageView thumbImage;

    public ThumbViewHolder(View view) {
        super(view);
    }
}
