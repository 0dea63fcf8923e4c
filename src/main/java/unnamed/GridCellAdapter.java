/*
 * Binds the grid's photo cells using the activity's session: the item count and each cell's handle
 * come from the session's visible-handle list, and the selection state and column width come from
 * the activity. Each bind attaches a fresh click listener. The thumbnail is then either filled
 * straight from the session's cache or cleared and left for a ThumbLoadCallback to fill when
 * loading finishes.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrovik.cameraconnectcast.GridActivity;
import com.ralrovik.cameraconnectcast.R;

/**
 * The photo cells of the grid, one per visible object of the session in display order (newest
 * first). A cell shows the cached thumbnail at once and otherwise asks the session for it; a
 * selected cell is drawn smaller. Clicks open the viewer or, while selecting, toggle the cell.
 */
public final class GridCellAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final GridActivity activity;
    public final Context context;

    public GridCellAdapter(GridActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public final int getItemCount() {
        CameraDownloadManager session = activity.session;
        // With no session the grid reports no items, so RecyclerView has no position to bind and
        // never reaches the unguarded session reads below.
        return session == null ? 0 : session.visibleHandles.size();
    }

    @Override
    public final long getItemId(int position) {
        // The id is the object handle at that position, so it follows the photo rather than its
        // slot.
        return activity.session.getVisibleHandle(position, false);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.grid_item, parent, false);
        return new ViewHolderViews(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ViewHolderViews holder = (ViewHolderViews) viewHolder;
        GridActivity activity = this.activity;
        CameraDownloadManager session = activity.session;
        int handle = session.getVisibleHandle(position, false);
        // The holder's position field stores the handle, not the list position, and the click
        // listener reads it when the cell is clicked.
        holder.position = handle;
        // Cells are square, one column wide.
        ViewGroup.LayoutParams params = holder.view.getLayoutParams();
        params.height = activity.columnWidth;
        holder.view.setLayoutParams(params);
        ObjectInfo info = session.getObjectInfo(handle);
        holder.lockIcon.setVisibility(info != null && info.isProtected() ? View.VISIBLE : View.GONE);
        // The 0.8 scale marks a selected cell only while the selection toolbar is open, and it
        // matches the scale the click listener animates to.
        float scale = activity.bottomToolbarOpen && activity.selectedHandles.contains(handle) ? 0.8f : 1.0f;
        holder.view.setScaleX(scale);
        holder.view.setScaleY(scale);
        GridCellClickListener listener = new GridCellClickListener(this, holder, position);
        holder.view.setOnClickListener(listener);
        holder.view.setOnLongClickListener(listener);
        Bitmap bitmap = (Bitmap) session.thumbCache.get(handle);
        if (bitmap != null) {
            new ThumbLoadCallback(this, holder).onThumbLoaded(handle, bitmap, true);
            return;
        }
        // A recycled holder is cleared of its old image and overlays first, so it does not show
        // another photo while this one loads.
        holder.thumb.setImageBitmap(null);
        holder.badge.setVisibility(View.GONE);
        holder.badgeBackground.setVisibility(View.GONE);
        holder.fileInfoLayout.setVisibility(View.GONE);
        session.loadThumbnail(handle, new ThumbLoadCallback(this, holder), false);
    }
}
