/*
 * Adapter that shows one small image button for each Integer option value of a camera property,
 * with the icon taken from controller.getOptionIcon for propertyCode. The value equal to
 * selectedValue is drawn disabled and kept in selectedButton. setSelectedValue changes that value
 * and rebinds every row. A click goes to a ClickActionListener built with this adapter and the
 * value.
 */
package unnamed;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.ralrovik.cameraconnectcast.R;

import java.util.ArrayList;

public final class ButtonListAdapter
extends BaseRecyclerAdapter {
    public ImageButton selectedButton;
    public int selectedValue;
    public final Activity activity;
    public final CameraModel controller;
    public final ShootingSettings source;
    public final CameraDownloadManager camera;
    public final short propertyCode;
    public ArrayList items;

    public ButtonListAdapter(Activity activity, CameraModel controller, ShootingSettings shootingSettings, CameraDownloadManager camera, short propertyCode, ArrayList items, boolean addNone) {
        this.activity = activity;
        this.controller = controller;
        this.source = shootingSettings;
        this.camera = camera;
        this.propertyCode = propertyCode;
        this.items = items;
        // Inserts -1 at the front of the caller's own list, so the list passed in is changed and
        // position 0 then holds -1.
        if (addNone) {
            items.add(0, -1);
        }
    }

    @Override
    public final int getItemCount() {
        ArrayList arrayList = this.items;
        // A null list counts as empty rather than failing.
        int count = arrayList == null ? 0 : arrayList.size();
        return count;
    }

    @Override
    public final void onBindViewHolder(BindableViewHolder bindableViewHolder, int position) {
        ImageButton button = ((ImageButtonViewHolder) bindableViewHolder).button;
        Integer value = (Integer) this.items.get(position);
        // A null entry leaves the recycled button exactly as its last binding left it.
        if (value == null) {
            return;
        }
        Drawable icon = this.controller.getOptionIcon(value.intValue(), this.propertyCode);
        if (value.intValue() == this.selectedValue) {
            button.setEnabled(false);
            this.selectedButton = button;
        } else {
            button.setEnabled(true);
        }
        button.setImageDrawable(icon);
        button.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.button_background));
        // Holders are reused, so a button with no icon must drop the listeners left from an
        // earlier binding. The -1 entry keeps its listeners even without an icon.
        if (icon == null && value.intValue() != -1) {
            button.setOnClickListener(null);
            button.setOnLongClickListener(null);
            return;
        }
        button.setOnClickListener(new ClickActionListener(this, value, (byte) 3));
        button.setOnLongClickListener(new OptionLongClickListener());
    }

    @Override
    public final BindableViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        ImageButton button = new ImageButton(viewGroup.getContext());
        // Unit 1 is density-independent pixels, so each button is 45 by 40 dp with a 3 dp margin
        // on every side.
        ViewGroup.MarginLayoutParams params = new ButtonLayoutParams((int) TypedValue.applyDimension(1, 45.0f, this.activity.getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(1, 40.0f, this.activity.getResources().getDisplayMetrics()));
        int margin = (int) TypedValue.applyDimension(1, 3.0f, this.activity.getResources().getDisplayMetrics());
        params.setMargins(margin, margin, margin, margin);
        button.setLayoutParams(params);
        ImageButtonViewHolder holder = new ImageButtonViewHolder(button);
        holder.button = button;
        return holder;
    }

    public final void setSelectedValue(int value) {
        this.selectedValue = value;
        // Rebinds all rows, so the previously selected button is enabled again and the new one
        // disabled.
        this.notifyDataSetChanged();
    }
}
