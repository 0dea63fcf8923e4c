/*
 * Wraps another RecyclerView adapter and inserts section header rows into its grid; the headers
 * are keyed by adapter position in a SparseArray. Each adapter position is either a header, bound
 * here from its IntPairWithLabel, or it is mapped back to a wrapped position and handed to the
 * wrapped adapter. View types and ids are offset so that headers and wrapped items never share
 * them. Headers show either a text label or rating icons, plus selection icons that depend on the
 * activity's toolbar and selection state.
 */
package unnamed;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrovik.cameraconnectcast.GridActivity;
import com.ralrovik.cameraconnectcast.R;

import java.util.List;

public final class GridHeaderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
   
   public final GridActivity activity;
   public final RecyclerView.Adapter wrappedAdapter;
   /**
    * Maps an adapter position to its IntPairWithLabel. The conversion loops walk these entries in
    * key order, comparing first against wrapped positions and second against adapter positions,
    * and stop at the first value that is too large.
    */
   public final SparseArray headers;
   /**
    * When false the adapter reports zero items, which hides the wrapped items as well as the
    * headers.
    */
   public boolean headersVisible = true;
   /**
    * Used here only to get the LayoutInflater for header views.
    */
   public final GridActivity context;
   
   public GridHeaderAdapter(GridActivity activity, GridActivity context, RecyclerView parent, RecyclerView.Adapter wrappedAdapter) {
      this.headers = new SparseArray();
      this.activity = activity;
      this.wrappedAdapter = wrappedAdapter;
      this.context = context;
      // Registers an observer so that changes in the wrapped adapter reach this adapter through
      // HeaderDataObserver.
      wrappedAdapter.registerAdapterDataObserver(new HeaderDataObserver(this));
      // The cast requires the parent to already use a GridLayoutManager; the span lookup installed
      // next receives this adapter so it can size header rows.
      GridLayoutManager layoutManager = (GridLayoutManager)parent.getLayoutManager();
      layoutManager.setSpanSizeLookup(new HeaderSpanSizeLookup(this, layoutManager));
   }


   @Override
   public final int getItemCount() {
      if (this.headersVisible) {
         int count = this.wrappedAdapter.getItemCount();
         // For example, 3 headers over 10 wrapped items give 13 rows.
         return this.headers.size() + count;
      } else {
         return 0;
      }
   }

   /**
    * Header ids come from the header's index in the SparseArray: index 0 gives 2147483647 and
    * index 2 gives 2147483645.
    */
   @Override
   public final long getItemId(int position) {
      // header ids count down from Integer.MAX_VALUE
      return this.isHeaderPosition(position) ? (long)(Integer.MAX_VALUE - this.headers.indexOfKey(position)) : this.wrappedAdapter.getItemId(this.toWrappedPosition(position));
   }

   /**
    * Because wrapped types are shifted up by one, a wrapped type of 0 becomes 1 here, and
    * onCreateViewHolder subtracts the one again.
    */
   @Override
   public final int getItemViewType(int position) {
      // view type 0 is the header, the wrapped adapter's types are shifted by one
      return this.isHeaderPosition(position) ? 0 : this.wrappedAdapter.getItemViewType(this.toWrappedPosition(position)) + 1;
   }

   @Override
   public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      if (this.isHeaderPosition(position)) {
         GridHeaderViewHolder header = (GridHeaderViewHolder) holder;
         TextView label = header.label;
         ImageView unselected = header.unselected;
         View checkboxArea = header.checkboxArea;
         View levelLayout = header.levelLayout;
         View dummyLevelLayout = header.dummyLevelLayout;
         ImageView level5 = header.level5;
         ImageView level4 = header.level4;
         ImageView level3 = header.level3;
         ImageView level2 = header.level2;
         ImageView level1 = header.level1;
         ImageView imageChecked = header.imageChecked;
         ImageView imageSelectedPartial = header.imageSelectedPartial;
         ImageView imageSelectedFull = header.imageSelectedFull;
         SparseArray pos2HeaderMap = this.headers;
         // The entry exists because isHeaderPosition has just found it for this position.
         IntPairWithLabel pair = (IntPairWithLabel) pos2HeaderMap.get(position);
         CharSequence labelText = pair.label;
         label.setText(labelText);
         // The label colour and the checked-icon tint both depend on activity.darkMode.
         label.setTextColor(this.activity.darkMode ? -1 : -16777216);
         imageChecked.setColorFilter(this.activity.darkMode ? -1118482 : -13421773);
         CameraDownloadManager session = this.activity.session;
         int level;
         // In rating-sort mode the text label is hidden and its text is read as the number of
         // level icons to show.
         if (session != null && session.sortByRating) {
            label.setVisibility(View.GONE);
            level = 0;

            // the label holds the number of level icons to show
            try {
               level = Integer.valueOf(((IntPairWithLabel)pos2HeaderMap.get(position)).label.toString());
            } catch (Exception e) {
               // A label that is not an integer leaves level at 0, so all five level icons stay
               // invisible.
               ;
            }

            // Every level icon is reset to invisible first and then shown cumulatively, so a
            // recycled holder keeps no icons from an earlier bind; for example, level 3 shows
            // icons 1 to 3 and leaves 4 and 5 invisible.
            level1.setVisibility(View.INVISIBLE);
            level2.setVisibility(View.INVISIBLE);
            level3.setVisibility(View.INVISIBLE);
            level4.setVisibility(View.INVISIBLE);
            level5.setVisibility(View.INVISIBLE);
            level1.setColorFilter(this.activity.darkMode ? -1118482 : -13421773);
            level2.setColorFilter(this.activity.darkMode ? -1118482 : -13421773);
            level3.setColorFilter(this.activity.darkMode ? -1118482 : -13421773);
            level4.setColorFilter(this.activity.darkMode ? -1118482 : -13421773);
            level5.setColorFilter(this.activity.darkMode ? -1118482 : -13421773);
            ImageView dummyLevel = header.dummyLevel1;
            int colour = this.activity.darkMode ? -1118482 : -13421773;
            dummyLevel.setColorFilter(colour);
            dummyLevel = header.dummyLevel2;
            colour = this.activity.darkMode ? -1118482 : -13421773;
            dummyLevel.setColorFilter(colour);
            dummyLevel = header.dummyLevel3;
            colour = this.activity.darkMode ? -1118482 : -13421773;
            dummyLevel.setColorFilter(colour);
            dummyLevel = header.dummyLevel4;
            colour = this.activity.darkMode ? -1118482 : -13421773;
            dummyLevel.setColorFilter(colour);
            dummyLevel = header.dummyLevel5;
            colour = this.activity.darkMode ? -1118482 : -13421773;
            dummyLevel.setColorFilter(colour);
            levelLayout.setVisibility(View.VISIBLE);
            dummyLevelLayout.setVisibility(View.VISIBLE);
            if (level >= 1) {
               level1.setVisibility(View.VISIBLE);
            }

            if (level >= 2) {
               level2.setVisibility(View.VISIBLE);
            }

            if (level >= 3) {
               level3.setVisibility(View.VISIBLE);
            }

            if (level >= 4) {
               level4.setVisibility(View.VISIBLE);
            }

            if (level >= 5) {
               level5.setVisibility(View.VISIBLE);
            }
         } else {
            // In any other sort mode the label shows, and both level rows are removed from the
            // layout.
            label.setVisibility(View.VISIBLE);
            dummyLevelLayout.setVisibility(View.GONE);
            levelLayout.setVisibility(View.GONE);
         }

         // With the bottom toolbar open the header acts as a selection checkbox. The variable
         // level is reused only to hold the position that the click listener receives, along with
         // mode byte 0.
         if (this.activity.bottomToolbarOpen) {
            imageChecked.setVisibility(4);
            level = position;
            checkboxArea.setOnClickListener(new HeaderClickListener(this, level, (byte)0));
            // When the section is fully selected, or all its photos not yet downloaded are, one of
            // the two selected icons shows: full if the section is fully selected, partial
            // otherwise. Otherwise only the unselected icon shows.
            if (this.activity.isSectionFullySelected(position) || this.activity.areUnloadedSelected(position)) {
               unselected.setVisibility(View.INVISIBLE);
               if (this.activity.isSectionFullySelected(position)) {
                  imageSelectedFull.setVisibility(View.VISIBLE);
                  imageSelectedPartial.setVisibility(View.INVISIBLE);
               } else {
                  imageSelectedPartial.setVisibility(View.VISIBLE);
                  imageSelectedFull.setVisibility(View.INVISIBLE);
               }
            } else {
               unselected.setVisibility(View.VISIBLE);
               imageSelectedPartial.setVisibility(View.INVISIBLE);
               imageSelectedFull.setVisibility(View.INVISIBLE);
            }
         } else {
            // With the toolbar closed every selection icon is hidden, the checked icon shows only
            // if the app reports hasLicenseExceptUpgrade, and the listener receives mode byte 1.
            imageSelectedFull.setVisibility(View.INVISIBLE);
            imageSelectedPartial.setVisibility(View.INVISIBLE);
            unselected.setVisibility(View.INVISIBLE);
            if (this.activity.app.hasLicenseExceptUpgrade()) {
               imageChecked.setVisibility(View.VISIBLE);
            } else {
               imageChecked.setVisibility(View.GONE);
            }

            level = position;
            checkboxArea.setOnClickListener(new HeaderClickListener(this, level, (byte)1));
         }
      } else {
         // A non-header row is translated to its wrapped position and bound by the wrapped
         // adapter.
         int value = this.toWrappedPosition(position);
         this.wrappedAdapter.onBindViewHolder(holder, value);
      }

   }

   @Override
   public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
      // Payload binds are forwarded only for ViewHolderViews holders with a non-empty payload
      // list; any other holder or an empty list falls back to a full bind.
      if (holder instanceof ViewHolderViews && !payloads.isEmpty()) {
         int value = this.toWrappedPosition(position);
         this.wrappedAdapter.onBindViewHolder(holder, value, payloads);
      } else {
         this.onBindViewHolder(holder, position);
      }

   }

   @Override
   public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      // Type 0 inflates the header layout; any other type is shifted back down by one before the
      // wrapped adapter sees it.
      if (viewType == 0) {
         View view = LayoutInflater.from(context).inflate(R.layout.fragment_gridheader, parent, false);
         return new GridHeaderViewHolder(view);
      } else {
         return this.wrappedAdapter.onCreateViewHolder(parent, viewType - 1);
      }
   }

   /**
    * A position is a header exactly when headers has an entry for it.
    */
   public final boolean isHeaderPosition(int position) {
      return this.headers.get(position) != null;
   }

   /**
    * Returns -1 for a negative input; otherwise adds one for each header whose first value is not
    * greater than wrappedPosition. For example, with first values 0 and 5, wrapped position 5
    * gives 7 and wrapped position 4 gives 5.
    */
   public final int toAdapterPosition(int wrappedPosition) {
      if (wrappedPosition < 0) {
         return -1;
      } else {
         int position = 0;

         for (int i = 0; i < this.headers.size(); ++i) {
            IntPairWithLabel header = (IntPairWithLabel) this.headers.valueAt(i);
            if (header.first > wrappedPosition) {
               break;
            }
            ++position;
         }

         return position + wrappedPosition;
      }
   }

   /**
    * Returns -1 for a header position; otherwise subtracts one for each header whose second value
    * is not greater than adapterPosition. For example, with second values 0 and 6, adapter
    * position 7 gives 5 and adapter position 3 gives 2.
    */
   public final int toWrappedPosition(int adapterPosition) {
      if (this.isHeaderPosition(adapterPosition)) {
         return -1;
      } else {
         int position = 0;

         for (int i = 0; i < this.headers.size(); ++i) {
            IntPairWithLabel header = (IntPairWithLabel) this.headers.valueAt(i);
            if (header.second > adapterPosition) {
               break;
            }
            --position;
         }

         return position + adapterPosition;
      }
   }
}
