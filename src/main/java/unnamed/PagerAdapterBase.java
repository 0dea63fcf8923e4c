package unnamed;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.ralrovik.cameraconnectcast.R;
import com.ralrovik.commonlib.views.TouchImageView;

public abstract class PagerAdapterBase {
   public final DataSetObservable observable;
   public DataSetObserver observer;

   public PagerAdapterBase() {
      this.observable = new DataSetObservable();
   }

   public abstract int getCount();

   public abstract View instantiateItem(ViewPager pager, int position);

   public boolean isViewFromObject(View view, Object item) {
      return view == item;
   }

   public int getItemPosition(Object item) {
      return -2;
   }

   public void destroyItem(ViewPager pager, Object item) {
      View view = (View)item;
      view.setTag(Integer.valueOf(0));
      TouchImageView imageView = (TouchImageView)view.findViewById(R.id.imgDetail);
      if(imageView != null) {
         // release the listeners held by the detached page
         imageView.setOnTouchListener(null);
         imageView.zoomListener = null;
         imageView.clickListener = null;
         imageView.touchListener = null;
      }

      pager.removeView(view);
   }

   public void notifyDataSetChanged() {
      synchronized(this) {
         DataSetObserver current = this.observer;
         if(current != null) {
            current.onChanged();
         }
      }

      this.observable.notifyChanged();
   }
}
