/*
 * Click handler shared by two adapters and chosen by action. Action 0 opens a full preview, in the
 * live view activity, of the thumbnail at position; any other action selects a mode button in a
 * ButtonStripAdapter and runs that item's action. The holder must be a ThumbnailAdapter for action
 * 0 and a ButtonStripAdapter otherwise, or the cast throws.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageButton;

import com.ralrovik.cameraconnectcast.LiveViewActivity;
import com.ralrovik.commonlib.views.ThumbImageView;

import java.util.ArrayList;

public final class ThumbnailClickListener implements View.OnClickListener {

   public final byte action;
   public final BaseRecyclerAdapter holder;
   public final int position;

   public ThumbnailClickListener(BaseRecyclerAdapter holder, int pos, byte action) {
      this.action = action;
      this.holder = holder;
      this.position = pos;
   }

   @Override
   public final void onClick(View v) {
      switch(this.action) {
         case 0:
            // The activity is reached through the thumbnail adapter's loader.
            final LiveViewActivity activity = ((ThumbnailAdapter)this.holder).thumbLoader.activity;
            ArrayList items = LiveViewActivity.staticItems;
            boolean previewOpen = activity.previewOpen;
            final int position = this.position;
            // Nothing happens while a preview is already open, when there is no connection, or for
            // a video item.
            if(!previewOpen && activity.connection != null) {
               if(activity.connection.isVideo(position)) {
                  return;
               }

               Bitmap bitmap = activity.connection.getThumbnail(position);
               // The thumbnail is shown right away, and previewPosition records which item the
               // preview belongs to while the full image loads.
               activity.previewPosition = position;
               activity.previewImage.setImageBitmap(bitmap);
               activity.previewImage.resetToFit();
               activity.previewOpen = true;
               activity.showPreviewAnim.start();
               // A preview that is already available loads directly; otherwise a progress view is
               // shown and a decode is queued, capped at the view's maximum bitmap size. Both
               // paths report back through CameraCallback action 11.
               if(activity.connection.hasPreview(position)) {
                  activity.connection.loadPreview(position, new CameraCallback(activity, (byte)11));
               } else {
                  activity.previewProgress.setVisibility(0);
                  activity.connection.setDecodeLimits(ThumbImageView.getMaxBitmapSize());
                  activity.connection.queuePreview(position, new CameraCallback(activity, (byte)11), true);
                  return;
               }
            }
            break;
         default:
            ButtonStripAdapter adapter = (ButtonStripAdapter)this.holder;
            ArrayList actions = adapter.items;
            ImageButton button = (ImageButton)v;
            // The pressed button is disabled to mark it as the current selection, and the
            // previously selected button, if any, is enabled again.
            button.setEnabled(false);
            v = adapter.selectedButton;
            if(v != null) {
               ((View)v).setEnabled(true);
            }

            adapter.selectedButton = button;
            adapter.selectedIndex = this.position;
            ((ActionItem)actions.get(this.position)).action.run();
            // The chosen item's label is logged with the mode change.
            String label = ((ActionItem)actions.get(this.position)).label;
            adapter.host.logPair("set mode", label);
      }

   }
}
