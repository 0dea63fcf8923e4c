/*
 * Finds every header view once, when the holder is created, and keeps them in final fields for the
 * binding code to show or hide. The five level views and the five dummyLevel views form two
 * parallel rows, each inside its own container: levelLayout and dummyLevelLayout.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrovik.cameraconnectcast.R;

/**
 * Views of one section header of the grid (layout fragment_gridheader): the date or rating label,
 * the selection icons and the rating stars. The grid's pinned first header uses the same views.
 */
public final class GridHeaderViewHolder extends RecyclerView.ViewHolder {
    public final TextView label;
    public final View checkboxArea;
    /**
     * Four state images share the checkbox area: imageChecked, unselected, imageSelectedPartial
     * and imageSelectedFull. This class only holds them and sets no visibility.
     */
    public final ImageView imageChecked;
    public final ImageView unselected;
    public final ImageView imageSelectedPartial;
    public final ImageView imageSelectedFull;
    public final View levelLayout;
    public final View dummyLevelLayout;
    public final ImageView level1;
    public final ImageView level2;
    public final ImageView level3;
    public final ImageView level4;
    public final ImageView level5;
    public final ImageView dummyLevel1;
    public final ImageView dummyLevel2;
    public final ImageView dummyLevel3;
    public final ImageView dummyLevel4;
    public final ImageView dummyLevel5;

    /**
     * Each cast expects an ImageView or TextView under that id. A different view type makes
     * creation fail with ClassCastException, and a missing id leaves the field null.
     */
    public GridHeaderViewHolder(View view) {
        super(view);
        label = (TextView) view.findViewById(R.id.header_label);
        checkboxArea = view.findViewById(R.id.header_checkbox_area);
        imageChecked = (ImageView) view.findViewById(R.id.header_checked);
        unselected = (ImageView) view.findViewById(R.id.header_unselected);
        imageSelectedPartial = (ImageView) view.findViewById(R.id.header_selected_partial);
        imageSelectedFull = (ImageView) view.findViewById(R.id.header_selected_full);
        levelLayout = view.findViewById(R.id.header_rating_stars);
        dummyLevelLayout = view.findViewById(R.id.header_rating_empty);
        level1 = (ImageView) view.findViewById(R.id.header_star1);
        level2 = (ImageView) view.findViewById(R.id.header_star2);
        level3 = (ImageView) view.findViewById(R.id.header_star3);
        level4 = (ImageView) view.findViewById(R.id.header_star4);
        level5 = (ImageView) view.findViewById(R.id.header_star5);
        dummyLevel1 = (ImageView) view.findViewById(R.id.header_empty_star1);
        dummyLevel2 = (ImageView) view.findViewById(R.id.header_empty_star2);
        dummyLevel3 = (ImageView) view.findViewById(R.id.header_empty_star3);
        dummyLevel4 = (ImageView) view.findViewById(R.id.header_empty_star4);
        dummyLevel5 = (ImageView) view.findViewById(R.id.header_empty_star5);
    }
}
