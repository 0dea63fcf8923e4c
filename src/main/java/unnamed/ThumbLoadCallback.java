/*
 * Fills one grid cell when its thumbnail bitmap arrives. It first checks that the grid activity is
 * active, not finishing and has a session, and that the holder still shows the same position. It
 * then sets the image, file name, download mark and rating stars. Bitmaps that did not come from
 * cache fade in through a posted ViewAnimationTask.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import com.ralrovik.cameraconnectcast.GridActivity;
import com.ralrovik.commonlib.views.ThumbImageView;

public final class ThumbLoadCallback implements ThumbnailCallback {
  public final GridCellAdapter adapterRef;
  public final ViewHolderViews viewHolder;

  public ThumbLoadCallback(GridCellAdapter adapter, ViewHolderViews viewHolder) {
    this.viewHolder = viewHolder;
    this.adapterRef = adapter;
  }

  @Override
  public void onThumbnail(int position, Bitmap bmp, boolean isCached) {
    onThumbLoaded(position, bmp, isCached);
  }

  public void onThumbLoaded(int position, Bitmap bmp, boolean isCached) {

    ViewHolderViews viewHolder = this.viewHolder;
    View badge = viewHolder.badge;
    View badgeBackground = viewHolder.badgeBackground;
    View star5 = viewHolder.star5;
    View star4 = viewHolder.star4;
    View star3 = viewHolder.star3;
    View star2 = viewHolder.star2;
    View star1 = viewHolder.star1;
    TextView fileName = viewHolder.fileName;

    ThumbImageView thumb = viewHolder.thumb;

    GridActivity activity = (GridActivity) this.adapterRef.activity;
    // Callbacks can arrive after the activity stopped or began finishing; views are not touched
    // then.
    if (!activity.active || activity.isFinishing()) {
      return;
    }

    if (activity.session == null) return;

    // The holder may have been reused for another position while the bitmap loaded; without this
    // check a stale bitmap would land in the wrong cell.
    if (viewHolder.position != position) return;

    thumb.setImageBitmap(bmp);

    if (!isCached) {
      // Starts transparent so the posted animation task can fade the fresh bitmap in; cached
      // bitmaps show at once.
      thumb.setAlpha(0.0f);
      thumb.post(new ViewAnimationTask(thumb, (byte) 2));
    }

    // When no info exists for the position, the name and download-mark views are left as they are.
    ObjectInfo fileInfo = activity.session.getObjectInfo(position);
    if (fileInfo != null) {
      viewHolder.fileInfoLayout.setVisibility(View.VISIBLE);
      fileName.setVisibility(View.VISIBLE);
      fileName.setText(fileInfo.getFileName());
      viewHolder.selectedMark.setVisibility(activity.session.isDownloaded(position) ? View.VISIBLE : View.GONE);
    }

    ImageMetadata exif = activity.session.getMetadata(position);
    // No metadata, or a rating of zero or below, hides the badge views (null-checked here) and
    // stops.
    if (exif == null || exif.rating <= 0) {
      if (badge != null) badge.setVisibility(View.GONE);
      if (badgeBackground != null) badgeBackground.setVisibility(View.GONE);
      return;
    }

    viewHolder.ratingLayout.setVisibility(View.VISIBLE);
    // All stars are reset first because the holder is reused. Stars are then revealed up to the
    // rating: a rating of 3 shows star1 to star3 and returns before star4.
    star1.setVisibility(View.INVISIBLE);
    star2.setVisibility(View.INVISIBLE);
    star3.setVisibility(View.INVISIBLE);
    star4.setVisibility(View.INVISIBLE);
    star5.setVisibility(View.INVISIBLE);
    badgeBackground.setVisibility(View.VISIBLE);
    badge.setVisibility(View.VISIBLE);
    if (exif.rating < 1) return;

    star1.setVisibility(View.VISIBLE);
    if (exif.rating < 2) return;

    star2.setVisibility(View.VISIBLE);
    if (exif.rating < 3) return;

    star3.setVisibility(View.VISIBLE);
    if (exif.rating < 4) return;

    star4.setVisibility(View.VISIBLE);
    if (exif.rating < 5) return;

    star5.setVisibility(View.VISIBLE);
  }
}
