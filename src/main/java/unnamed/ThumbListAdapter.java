/*
 * Shows the activity's thumbnails list of integer handles as 60 dp rows of images. The list and
 * camera are read from the activity on every call, so rows follow whatever the activity holds at
 * the next redraw. Each row fetches its bitmap from the camera by handle.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ralrovik.cameraconnectcast.PhotoBoothActivity;
import com.ralrovik.commonlib.views.ThumbImageView;

/**
 * The photo booth's list of the burst's pictures, as thumbnails.
 */
public final class ThumbListAdapter extends BaseAdapter {
    public final PhotoBoothActivity activity;
    public final Context context;

    public ThumbListAdapter(PhotoBoothActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are shown.
        return activity.thumbnails == null ? 0 : activity.thumbnails.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.thumbnails.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The handle doubles as the row id, so ids stay stable while handles are distinct.
        return (Integer) activity.thumbnails.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only if it is a ThumbImageView.
        ThumbImageView view = convertView instanceof ThumbImageView ? (ThumbImageView) convertView : new ThumbImageView(context);
        // 60 dp in pixels, e.g. 120 px at density 2.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60.0f, context.getResources().getDisplayMetrics());
        view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        int handle = (Integer) activity.thumbnails.get(position);
        Bitmap bitmap = activity.camera == null ? null : activity.camera.getThumbnail(handle);
        // Null clears a recycled view's old image.
        view.setImageBitmap(bitmap);
        return view;
    }
}
