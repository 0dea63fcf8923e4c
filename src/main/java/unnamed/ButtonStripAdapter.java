/*
 * Shows one ImageButton per ActionItem in items, each with the item's icon and the shared button
 * background. The button at selectedIndex is bound disabled and stored in selectedButton, and
 * every other button is enabled. Each button gets a ThumbnailClickListener that holds this adapter
 * and the button's position. A change to selectedIndex shows only after refresh rebinds the rows.
 */
package unnamed;

import android.content.Context;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.ralrovik.cameraconnectcast.R;

import java.util.ArrayList;

public final class ButtonStripAdapter extends BaseRecyclerAdapter {
    public final Context context;
    public final CameraModel host;
    public final ArrayList items;
    public ImageButton selectedButton;
    public int selectedIndex;

    public ButtonStripAdapter(Context context, CameraModel host, ArrayList items) {
        this.context = context;
        this.host = host;
        this.items = items;
        // The first item starts out as the selected one.
        selectedIndex = 0;
    }

    public final void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final void onBindViewHolder(BindableViewHolder holder, int position) {
        ImageButtonHolder holder2 = (ImageButtonHolder) holder;
        int selectedIndex2 = this.selectedIndex;
        ImageButton button = holder2.button;
        if (position == selectedIndex2) {
            button.setEnabled(false);
            // selectedButton changes only when the selected row is bound. Binding any other row
            // does not clear it.
            selectedButton = button;
        } else {
            button.setEnabled(true);
        }

        button.setImageDrawable(((ActionItem) items.get(position)).icon);
        // The background is fetched from resources again on every bind, so a recycled button
        // always gets the stock look back.
        button.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.button_background));

        final int position2 = position;
        // position2 is captured for this row, so a recycled holder gets a new listener with its
        // new position on each bind.
        button.setOnClickListener(new ThumbnailClickListener(this, position2, (byte) 1));
    }

    @Override
    public final BindableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageButton button = new ImageButton(parent.getContext());
        // The button is 45 dp wide and 40 dp high, converted to pixels for the screen density. At
        // density 2.0 that gives 90 by 80 pixels and a 6-pixel margin. The int casts drop any
        // fraction.
        ViewGroup.MarginLayoutParams params = new ButtonLayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45.0F, context.getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40.0F, context.getResources().getDisplayMetrics()));
        // 3dp
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3.0F, context.getResources().getDisplayMetrics());
        params.setMargins(margin, margin, margin, margin);
        button.setLayoutParams(params);

        ImageButtonHolder holder = new ImageButtonHolder(button);
        holder.button = button;
        return holder;
    }
}
