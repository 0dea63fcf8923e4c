/*
 * RecyclerView adapter with no list of its own: every count and bind reads objectHandles of the
 * PartymodeActivity held in activity, and thumbnails come from that activity's camera by handle.
 * Because the list is read live, refresh must run after the list changes, or positions can point
 * past its end.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrovik.cameraconnectcast.PartymodeActivity;
import com.ralrovik.commonlib.views.ThumbImageView;

/**
 * Party mode's strip of the shots still waiting to be shown, as thumbnails, first one first.
 */
public final class AdapterHolder extends BaseRecyclerAdapter {
    public final Object activity;
    public final Context context;

    public AdapterHolder(Object activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        PartymodeActivity party = (PartymodeActivity) activity;
        // A null list counts as empty, so the strip is blank before any shots arrive.
        return party.objectHandles == null ? 0 : party.objectHandles.size();
    }

    @Override
    public BindableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ThumbImageView thumbImage = new ThumbImageView(context);
        // 90 x 60 dp thumbnails with a 1 dp gap, as in the live view's strip.
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90.0f, context.getResources().getDisplayMetrics());
        // With display density 2.0, 90 and 60 dp become 180 and 120 px. The casts drop any
        // fraction.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60.0f, context.getResources().getDisplayMetrics());
        int gap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.0f, context.getResources().getDisplayMetrics());
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(width, height);
        // Every side gets the gap, so adjacent thumbnails sit two gaps apart.
        params.setMargins(gap, gap, gap, gap);
        thumbImage.setLayoutParams(params);
        // FIT_CENTER with adjusted view bounds keeps each bitmap's aspect ratio inside the fixed
        // box.
        thumbImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        thumbImage.setAdjustViewBounds(true);
        ThumbViewHolder holder = new ThumbViewHolder(thumbImage);
        holder.thumbImage = thumbImage;
        return holder;
    }

    @Override
    public void onBindViewHolder(BindableViewHolder holder, int position) {
        PartymodeActivity party = (PartymodeActivity) activity;
        int handle = (Integer) party.objectHandles.get(position);
        // Without a camera the bitmap is null, which clears a recycled view instead of leaving an
        // older shot in it.
        Bitmap bitmap = party.camera == null ? null : party.camera.getThumbnail(handle);
        ((ThumbViewHolder) holder).thumbImage.setImageBitmap(bitmap);
    }
}
