/*
 * Adapts the ViewGroup-based PagerAdapter callbacks to ViewPager-typed methods, so subclasses
 * build each page from a ViewPager, and each page View is its own key.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ralrovik.cameraconnectcast.R;
import com.ralrovik.cameraconnectcast.helper.TouchImageView;

public abstract class PagerAdapterBase extends PagerAdapter {

   public abstract int getCount();

   public abstract View instantiateItem(ViewPager pager, int position);

   @Override
   public Object instantiateItem(ViewGroup container, int position) {
      return instantiateItem((ViewPager) container, position);
   }

   @Override
   public void destroyItem(ViewGroup container, int position, Object item) {
      destroyItem((ViewPager) container, item);
   }

   public boolean isViewFromObject(View view, Object item) {
      // A key matches only the very View that instantiateItem returned for it.
      return view == item;
   }

   public int getItemPosition(Object item) {
      // Returning PagerAdapter.POSITION_NONE makes the pager treat every page as gone on
      // notifyDataSetChanged, so all pages are rebuilt.
      return -2;
   }

   public void destroyItem(ViewPager pager, Object item) {
      View view = (View)item;
      view.setTag(Integer.valueOf(0));
      TouchImageView imageView = (TouchImageView)view.findViewById(R.id.imgDetail);
      if(imageView != null) {
         // release the listeners held by the detached page
         imageView.setOnTouchListener(null);
         imageView.setGestureDetector(null);
      }

      pager.removeView(view);
   }
}
