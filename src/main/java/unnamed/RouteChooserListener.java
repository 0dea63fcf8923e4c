/*
 * Handles clicks, long clicks, item clicks and dismissal for an activity-chooser popup. A click on
 * the default button launches the data model's default activity. A long click opens the list in a
 * mode where picking an item makes it the new default by adding a weighted history record. In
 * normal mode, picking an item launches the chosen activity. Reads of the activity list are done
 * while holding the data model's lock, after ensureLoaded.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import java.util.ArrayList;

public final class RouteChooserListener implements AdapterView.OnItemClickListener
   , android.view.View.OnClickListener
   , android.view.View.OnLongClickListener
   , android.widget.PopupWindow.OnDismissListener {
   public final ChooserView popup;

   public RouteChooserListener(ChooserView popup) {
      this.popup = popup;
   }

   @Override
   public void onClick(View view) {
      int index = -1;
      // Dismissing first means the popup is gone before the launched activity appears.
      if (view == popup.defaultButton) {
         popup.dismissPopup();
         ResolveInfo defaultActivity = popup.adapter.dataModel.getDefaultActivity();
         ChooserDataModel dataModel = popup.adapter.dataModel;
         Object lock;
         // The search runs under the model's lock so the list cannot change while the default's
         // index is found. If no entry matches, index stays -1.
         synchronized(lock = dataModel.lock) {
            dataModel.ensureLoaded();
            ArrayList activities = dataModel.activities;
            int count = activities.size();

            for(int i = 0; i < count; ++i) {
               if (((ActivityEntry)activities.get(i)).resolveInfo == defaultActivity) {
                  index = i;
                  break;
               }
            }
         }

         Intent launchIntent = popup.adapter.dataModel.chooseActivity(index);
         if (launchIntent != null) {
            // The same flag, 0x80000, is added whenever this listener launches an activity.
            launchIntent.addFlags(524288);
            popup.getContext().startActivity(launchIntent);
         }
      } else if (view == popup.expandButton) {
         // Leaving default-selection mode makes the expanded list launch items instead of choosing
         // a default.
         popup.selectingDefault = false;
         popup.showPopup(popup.initialCount);
      } else {
         ErrorLogger.logUnhandled();
      }

   }

   @Override
   public void onDismiss() {
      PopupWindow.OnDismissListener dismissListener = popup.dismissListener;
      if (dismissListener != null) {
         dismissListener.onDismiss();
      }

      SubUiVisibilityListener subUi = popup.subUiListener;
      if (subUi != null) {
         subUi.subUiVisibilityChanged(false);
      }

   }

   @Override
   public void onItemClick(AdapterView parent, View view, int itemPosition, long id) {
      int position = 0;
      // View type 0 is an activity row and type 1 the entry that expands the list. Any other type
      // is only logged.
      int itemViewType = ((ChooserAdapter) parent.getAdapter()).getItemViewType(itemPosition);
      if (itemViewType != 0) {
         if (itemViewType == 1) {
            // Integer.MAX_VALUE asks the popup to show every activity.
            popup.showPopup(Integer.MAX_VALUE);
         } else {
            ErrorLogger.logUnhandled();
         }

      } else {
         popup.dismissPopup();
         if (popup.selectingDefault) {
            // Position 0 is already the top activity, so picking it records nothing.
            if (itemPosition > 0) {
               ChooserDataModel dataModel = popup.adapter.dataModel;
               synchronized(dataModel.lock) {
                  dataModel.ensureLoaded();
                  ActivityEntry groupActivity = (ActivityEntry)dataModel.activities.get(itemPosition);
                  ActivityEntry topActivity = (ActivityEntry)dataModel.activities.get(0);
                  // The new record's weight is the top weight minus the picked item's weight plus
                  // 5. For example, top 3.0 and picked 1.0 give 7.0; with no top entry, 1.0 is
                  // used.
                  float weight = topActivity != null ? topActivity.weight - groupActivity.weight + 5.0F : 1.0F;
                  HistoricalRecord historicalRecord = new HistoricalRecord(new ComponentName(groupActivity.resolveInfo.activityInfo.packageName, groupActivity.resolveInfo.activityInfo.name), System.currentTimeMillis(), weight);
                  dataModel.addHistoricalRecord(historicalRecord);
               }

            }
         } else {
            ChooserAdapter adapter = popup.adapter;
            if (adapter.showDefault) {
               position = itemPosition;
            } else {
               // When the default is not listed, list row 0 is data entry 1, so the index is
               // shifted by one.
               position = itemPosition + 1;
            }

            Intent launchIntent = adapter.dataModel.chooseActivity(position);
            if (launchIntent != null) {
               launchIntent.addFlags(524288);
               popup.getContext().startActivity(launchIntent);
            }
         }
      }
   }

   @Override
   public boolean onLongClick(View view) {
      if (view == popup.defaultButton) {
         // Default-selection mode opens only when there is something to list, but the long click
         // is reported as handled either way.
         if (popup.adapter.getCount() > 0) {
            popup.selectingDefault = true;
            popup.showPopup(popup.initialCount);
         }

         return true;
      } else {
         ErrorLogger.logUnhandled();
         return false;
      }
   }
}
