/*
 * Supplies the zoomable image pages of a ViewPager, either for the viewer activity or for the
 * photo booth, depending on the constructor used. getCount reads the page count from the booth's
 * thumbnail list or from the viewer's visible handles, and gives 0 while either list or data model
 * is null. instantiateItem builds one TouchImageView per position, tags it with the photo handle
 * and adds it to the pager. In the viewer it maps the position through rtl, shows the thumbnail
 * and asks the data model to load the preview. It also starts the postponed enter transition once
 * the opening page exists. refresh clears contentChanged before telling the pager its data
 * changed.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.ralrovik.cameraconnectcast.ImageViewerActivity;
import com.ralrovik.cameraconnectcast.PhotoBoothActivity;
import com.ralrovik.cameraconnectcast.R;
import com.ralrovik.cameraconnectcast.helper.TouchImageView;

/**
 * Pages of zoomable images. In the viewer there is one page per visible photo (in reverse order
 * when rtl): it shows the thumbnail at once and the full image when that is cached. In the photo
 * booth the pages are the pictures of the last burst.
 */
public final class ImagePagerAdapter extends PagerAdapterBase {
    /**
     * Exactly one of activity and booth is non-null, fixed by the constructor used; getCount and
     * instantiateItem choose their path by testing booth alone.
     */
    public final ImageViewerActivity activity;
    public final PhotoBoothActivity booth;
    public final LayoutInflater inflater;
    /**
     * Passed on to getVisibleHandle so that page 0 maps to the other end of the visible list;
     * always false for the booth.
     */
    public final boolean rtl;
    /**
     * Set when a photo's content changed on the camera; the next refresh rebuilds the pages.
     */
    public boolean contentChanged;

    public ImagePagerAdapter(ImageViewerActivity activity, LayoutInflater inflater, boolean rtl) {
        this.activity = activity;
        this.booth = null;
        this.inflater = inflater;
        this.rtl = rtl;
    }

    /**
     * The booth constructor leaves inflater null and rtl false, so only the booth path may run on
     * an instance built here.
     */
    public ImagePagerAdapter(PhotoBoothActivity booth, PhotoBoothActivity host) {
        this.activity = null;
        this.booth = booth;
        this.inflater = null;
        this.rtl = false;
    }

    public void refresh() {
        // The flag is cleared before the notification, so a change reported while the pages
        // rebuild sets it again.
        contentChanged = false;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (booth != null) {
            return booth.thumbnails == null ? 0 : booth.thumbnails.size();
        }
        // An empty handle list or a null data model both give zero pages.
        return activity.dataModel == null ? 0 : activity.dataModel.visibleHandles.size();
    }

    @Override
    public View instantiateItem(ViewPager pager, int position) {
        TouchImageView image = new TouchImageView(pager.getContext());
        // Every page gets the same view id, so a lookup by id finds only one of them; the tag set
        // below tells the pages apart.
        image.setId(R.id.imgDetail);
        if (booth != null) {
            // The booth's thumbnail list holds boxed Integer handles, and the cast assumes that.
            int handle = (Integer) booth.thumbnails.get(position);
            Bitmap bitmap = booth.camera.getPreview(handle);
            // The larger preview is preferred; the small thumbnail is the fallback while no
            // preview is held.
            image.setImageBitmap(bitmap != null ? bitmap : booth.camera.getThumbnail(handle));
            image.setTag(Integer.valueOf(handle));
            pager.addView(image);
            return image;
        }
        CameraDownloadManager dataModel = activity.dataModel;
        // The same position gives a different handle when rtl is true, so the tag always carries
        // the photo's handle and never the page index.
        int photoId = dataModel.getVisibleHandle(position, rtl);
        image.setTag(Integer.valueOf(photoId));
        if (pager instanceof com.ralrovik.cameraconnectcast.helper.CustomViewPager) {
            image.setViewPager((com.ralrovik.cameraconnectcast.helper.CustomViewPager) pager);
        }
        // All pages share the activity's single gesture detector.
        image.setGestureDetector(activity.gestureDetector);
        Bitmap thumb = dataModel.getThumbnail(photoId);
        // With no cached thumbnail the page stays blank until the preview callback arrives.
        if (thumb != null) {
            image.setImageBitmap(thumb);
        }
        if (dataModel.hasPreview(photoId)) {
            // The load starts only when hasPreview reports one; CallbackRouter kind 0 receives the
            // result together with this page's view.
            dataModel.loadPreview(photoId, new CallbackRouter(this, image, (byte) 0));
        }
        pager.addView(image);
        // The grid's shared-element transition waits until the page it opens on exists.
        if (activity.enterTransitionPending && position == activity.savedPosition) {
            // The flag is cleared first, so a page rebuilt at the same position later never starts
            // the transition a second time.
            activity.enterTransitionPending = false;
            activity.startPostponedEnterTransition();
        }
        return image;
    }
}
