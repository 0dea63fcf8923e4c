/*
 * Feeds a RecyclerView with one ThumbImageView per entry in photoIds, each showing the bitmap the
 * download manager returns for that id. A cell gets a ThumbnailClickListener only when its bitmap
 * exists.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralrovik.cameraconnectcast.LiveViewActivity;
import com.ralrovik.cameraconnectcast.R;
import com.ralrovik.commonlib.views.ThumbImageView;

import java.util.ArrayList;

public final class ThumbnailAdapter extends BaseRecyclerAdapter {
	public LiveViewActivity activity;
	public ArrayList photoIds;
	public CameraCallback thumbLoader;
	public CameraDownloadManager bitmapProvider;

	@Override
	public final int getItemCount() {
		return this.photoIds.size();
	}

	@Override
	public final void onBindViewHolder(BindableViewHolder holder, int position) {
		ThumbViewHolder thumbHolder = (ThumbViewHolder) holder;
		ArrayList list = this.photoIds;
		Integer objId = (Integer) list.get(position);
		int id = (Integer) list.get(position);
		Bitmap bitmap = this.bitmapProvider.getThumbnail(id);
		ThumbImageView thumbImage = thumbHolder.thumbImage;
		// Both branches set the image and the listener because holders are reused; without the
		// else, a missing thumbnail would keep the previous item's bitmap and click target.
		if (bitmap != null) {
			thumbImage.setImageBitmap(bitmap);
			ThumbnailClickListener onClickListener = new ThumbnailClickListener(this, id, (byte) 0);
			thumbImage.setOnClickListener(onClickListener);
		} else {
			thumbImage.setImageBitmap(null);
			thumbImage.setOnClickListener(null);
		}

	}

	@Override
	public final BindableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		Context context = this.activity;
		ThumbImageView thumbImage = new ThumbImageView(context);
		// Unit 1 is TypedValue.COMPLEX_UNIT_DIP: the cell is 90 by 60 dp with a 1 dp margin, so at
		// density 2.0 it is 180 by 120 px with 2 px margins; the int cast truncates, so 1 dp at
		// density 1.5 gives 1 px.
		ButtonLayoutParams buttonLayoutParams = new ButtonLayoutParams((int) TypedValue.applyDimension(1, 90.0F,
				context.getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(1, 60.0F, context
				.getResources().getDisplayMetrics()));
		int px = (int) TypedValue.applyDimension(1, 1.0F, context.getResources()
				.getDisplayMetrics());
		buttonLayoutParams.setMargins(px, px, px, px);
		thumbImage.setLayoutParams(buttonLayoutParams);
		thumbImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// This padding is in raw pixels, not dp.
		thumbImage.setPadding(0, 2, 0, 0);
		thumbImage.setAdjustViewBounds(true);
		thumbImage.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.photoborder_thumb));
		ThumbViewHolder holder = new ThumbViewHolder(thumbImage);
		holder.thumbImage = thumbImage;
		return holder;
	}
}
