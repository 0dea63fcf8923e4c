/*
 * ArrayAdapter with two behaviours chosen by constructor. Mode 1 (resource, context, items)
 * colours each row's text1 white. Mode 0 (context, resource, text view id, array) reports
 * positions as ids and declares those ids stable.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public final class RouteArrayAdapter extends ArrayAdapter {
   public final byte mode;

   /**
    * The resource id comes before the context here, the reverse of the other constructor and of
    * ArrayAdapter.
    */
   public RouteArrayAdapter(int resource, Context context, List items) {
      super(context, resource, items);
      this.mode = 1;
   }

   @Override
   public long getItemId(int position) {
      switch(mode) {
      case 0:
         // The position itself is the id, which is stable only while the array keeps its order.
         return (long)position;
      default:
         return super.getItemId(position);
      }
   }

   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      byte mode = this.mode;
      switch(mode) {
      case 1:
         View view = super.getView(position, convertView, parent);
         ((TextView)view.findViewById(android.R.id.text1)).setTextColor(-1);
         return view;
      default:
         return super.getView(position, convertView, parent);
      }
   }

   @Override
   public boolean hasStableIds() {
      switch(mode) {
      case 0:
         return true;
      default:
         return super.hasStableIds();
      }
   }

   public RouteArrayAdapter(Context context, int resource, int textViewResourceId, Object[] objects) {
      super(context, resource, textViewResourceId, objects);
      this.mode = 0;
   }
}
