/*
 * Feeds the viewer strip's Gallery from the activity's data model. The model is read afresh on
 * every call, so the strip follows changes once refresh() notifies it. Positions map to handles
 * through getVisibleHandle with the adapter's rtl flag. getView draws the cached thumbnail for
 * that handle and reuses a ThumbImageView when one is offered.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.ralrovik.cameraconnectcast.ImageViewerActivity;
import com.ralrovik.commonlib.views.ThumbImageView;

/**
 * The viewer's thumbnail strip: one square thumbnail per visible photo, in pager order (reversed
 * when rtl). Photos whose thumbnail is not loaded yet show an empty square.
 */
@SuppressWarnings("deprecation")
public final class ThumbRollAdapter extends BaseAdapter {
    public final ImageViewerActivity activity;
    public final Context context;
    /**
     * Edge of a thumbnail in pixels.
     */
    public int itemSize;
    public final boolean rtl;

    public ThumbRollAdapter(ImageViewerActivity activity, Context context, int itemSize, boolean rtl) {
        this.activity = activity;
        this.context = context;
        this.itemSize = itemSize;
        this.rtl = rtl;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        CameraDownloadManager dataModel = activity.dataModel;
        // With no data model the strip is empty, so the Gallery builds no views.
        return dataModel == null ? 0 : dataModel.visibleHandles.size();
    }

    @Override
    public Object getItem(int position) {
        return Integer.valueOf((int) getItemId(position));
    }

    @Override
    public long getItemId(int position) {
        CameraDownloadManager dataModel = activity.dataModel;
        // -1 marks a position that has no photo; getView then shows no bitmap for it.
        return dataModel == null ? -1 : dataModel.getVisibleHandle(position, rtl);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ThumbImageView view = convertView instanceof ThumbImageView ? (ThumbImageView) convertView : new ThumbImageView(context);
        // Layout params are set on every bind, reused views included, because itemSize is public
        // and may have changed since the view was made.
        view.setLayoutParams(new Gallery.LayoutParams(itemSize, itemSize));
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        CameraDownloadManager dataModel = activity.dataModel;
        int photoId = (int) getItemId(position);
        // A null bitmap also clears whatever a reused view showed before.
        Bitmap bitmap = dataModel == null || photoId == -1 ? null : dataModel.getThumbnail(photoId);
        view.setImageBitmap(bitmap);
        return view;
    }
}
