/*
 * Adapter that shows a list of drawables as a row of fixed-size image buttons and tracks one
 * picked position. Binding disables the button at selectedPosition and records it as
 * selectedButton. Each click goes to a ClickActionListener of kind 1 that holds this adapter and
 * the holder. Callers fill drawables and then call refresh, which rebinds every place.
 */
package unnamed;

import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.ralrovik.cameraconnectcast.LiveViewActivity;
import com.ralrovik.cameraconnectcast.R;

import java.util.ArrayList;

/**
 * A row of icons to pick one from (ClickActionListener 1 marks the picked one and applies the
 * selection of the live view screen).
 */
public final class DrawableListHolder extends BaseRecyclerAdapter {
    public final LiveViewActivity activity;
    /**
     * Raw list of Drawable or null; a null entry leaves a gone button at that place, so positions
     * stay aligned with the list.
     */
    public final ArrayList drawables = new ArrayList();
    /**
     * Set only while the selected position is being bound, so it keeps the previous button until
     * that happens.
     */
    public ImageButton selectedButton;
    /**
     * Starts at 0, so the first icon counts as picked before any click.
     */
    public int selectedPosition;

    public DrawableListHolder(LiveViewActivity activity) {
        this.activity = activity;
    }

    public final void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        return drawables.size();
    }

    @Override
    public final void onBindViewHolder(BindableViewHolder holder, int position) {
        DrawableViewHolder viewHolder = (DrawableViewHolder) holder;
        ImageButton button = viewHolder.button;
        // an empty place has nothing to pick
        button.setVisibility(drawables.get(position) != null ? android.view.View.VISIBLE : android.view.View.GONE);
        button.setImageDrawable((android.graphics.drawable.Drawable) drawables.get(position));
        // Disables only the picked button. Every other one is re-enabled, which matters because
        // holders are reused across positions.
        button.setEnabled(position != selectedPosition);
        if (position == selectedPosition) {
            selectedButton = button;
        }
        // A new listener is made on each bind, so it always carries the holder now shown at this
        // place.
        button.setOnClickListener(new ClickActionListener(this, viewHolder, (byte) 1));
    }

    @Override
    public final BindableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageButton button = new ImageButton(parent.getContext());
        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so the button is 45 by 40 dp with a 3 dp margin;
        // at density 2.0 that is 90 by 80 px with 6 px margins.
        ButtonLayoutParams params = new ButtonLayoutParams((int) TypedValue.applyDimension(1, 45.0f, activity.getResources().getDisplayMetrics()),
                (int) TypedValue.applyDimension(1, 40.0f, activity.getResources().getDisplayMetrics()));
        int margin = (int) TypedValue.applyDimension(1, 3.0f, activity.getResources().getDisplayMetrics());
        params.setMargins(margin, margin, margin, margin);
        button.setLayoutParams(params);
        button.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.button_background));
        DrawableViewHolder holder = new DrawableViewHolder(button);
        // Set after construction, because the holder's constructor only takes the view.
        holder.button = button;
        return holder;
    }
}
