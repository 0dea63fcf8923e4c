/*
 * Caches the child views of one grid cell, so binding does not search the layout again.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrovik.cameraconnectcast.R;
import com.ralrovik.commonlib.views.ThumbImageView;

/**
 * Views of one photo cell of the grid (layout grid_item). position holds the handle the cell is
 * bound to, so a late thumbnail can tell whether the cell still shows that photo.
 */
public final class ViewHolderViews extends RecyclerView.ViewHolder {
    /**
     * The item root, the same view that is passed to the superclass.
     */
    public final View view;
    public final ThumbImageView thumb;
    public final View lockIcon;
    public final View badgeBackground;
    public final View badge;
    public final View ratingLayout;
    public final View star1;
    public final View star2;
    public final View star3;
    public final View star4;
    public final View star5;
    public final View fileInfoLayout;
    public final TextView fileName;
    public final View selectedMark;
    public int position;

    public ViewHolderViews(View view) {
        super(view);
        this.view = view;
        // The casts need grid_thumb to be a ThumbImageView and grid_filename a TextView in the
        // layout, or construction throws ClassCastException.
        thumb = (ThumbImageView) view.findViewById(R.id.grid_thumb);
        lockIcon = view.findViewById(R.id.grid_lock);
        badgeBackground = view.findViewById(R.id.grid_badge_background);
        // An id that is missing from the layout leaves its field null.
        badge = view.findViewById(R.id.grid_rating);
        // ratingLayout and badge are the same view (grid_rating), so showing or hiding one changes
        // the other.
        ratingLayout = badge;
        star1 = view.findViewById(R.id.grid_star1);
        star2 = view.findViewById(R.id.grid_star2);
        star3 = view.findViewById(R.id.grid_star3);
        star4 = view.findViewById(R.id.grid_star4);
        star5 = view.findViewById(R.id.grid_star5);
        fileInfoLayout = view.findViewById(R.id.grid_fileinfo);
        fileName = (TextView) view.findViewById(R.id.grid_filename);
        selectedMark = view.findViewById(R.id.grid_selected);
    }
}
