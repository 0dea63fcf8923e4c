/*
 * Keeps an ImageViewerActivity in step with its ViewPager. Selecting a page ends sharing, syncs
 * the thumbnail strip, reports a cached preview, updates object info, flags a running decode as
 * cancelled and runs a ViewerRunnable for the new photo. When the pager next goes idle, each child
 * TouchImageView is reset to fit once, and the hide timer may be scheduled.
 */
package unnamed;

import android.util.Log;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.ralrovik.cameraconnectcast.ImageViewerActivity;
import com.ralrovik.cameraconnectcast.R;
import com.ralrovik.cameraconnectcast.helper.TouchImageView;

public final class ViewerPageListener implements ViewPager.OnPageChangeListener
{
	public final ImageViewerActivity activity;
	/**
	 * Set when a page is selected and cleared on the next idle, so the zoom resets run once per
	 * page change.
	 */
	public boolean needsReset = false;
	
	public ViewerPageListener(ImageViewerActivity activity)
	{
		this.activity = activity;
	}

	@Override
    public void onPageSelected(int position) 
	{
		Log.d("GridActivity", "page selected " + position);
		if(activity.isFinishing()) return;
		
		needsReset = true;
		activity.setLoadingVisible(false);
		@SuppressWarnings("unused")
		final long lTimeStamp = System.currentTimeMillis();
		
		if(activity.sharing)
		{
			activity.sharing = false;
			activity.invalidateOptionsMenu();
		}
		if(activity.dataModel == null) return;
		// Pager positions are turned into photo handles through the data model, taking
		// right-to-left layout into account.
		final int photoId = activity.dataModel.getVisibleHandle(position, activity.rtl);
		activity.thumbRoll.setSelection(position);
		if(activity.dataModel.hasPreview(photoId)) 
			activity.app.notifyCached(photoId);
		
		if(activity.mapInitialized) activity.showObjectInfo(photoId);
		
		if(activity.loadingFlag) activity.dataModel.decodeCancelled = true;
		
		activity.runOnUiThread(new ViewerRunnable(activity, photoId, (byte) 6));
    }
	
	@Override
	public void onPageScrollStateChanged(int state)
	{
		// state 0 means the pager is idle
		activity.idle = (state == 0);
		if(activity.idle)
		{
			if(needsReset)
			{
		    	needsReset = false;
		    	for(int i = 0 ; i < activity.pager.getChildCount() ; i++) 
		    	{
		    		final View v = activity.pager.getChildAt(i);
		    		if(v == null) continue;
		    			
		    		final TouchImageView imgDetail = 
		    				(TouchImageView)v.findViewById(R.id.imgDetail);
		    		if(imgDetail != null) imgDetail.resetToFit();
		    	}
			}
			if(activity.dataModel == null) return;
			
			int pos = activity.pager.getCurrentItem();
			int photoId = activity.dataModel.getVisibleHandle(pos, activity.rtl);
			// Only a photo that has a thumbnail but no preview, with no load running and no hide
			// pending, starts the hide timer.
			if(activity.dataModel.getThumbnail(photoId) != null &&  
					!activity.dataModel.hasPreview(photoId) &&
					!activity.loadingFlag && !activity.hideScheduled)
				activity.scheduleHide(10);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
	}
}
