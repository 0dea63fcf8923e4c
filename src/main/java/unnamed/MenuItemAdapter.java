/*
 * List adapter over a popup menu's items that hides the menu's expanded item. The item list is
 * either the visible items after flagActionItems, when expanded is true, or the menu's non-action
 * items. selectedPosition records the expanded item's index in that list, and getCount and getItem
 * skip that slot. notifyDataSetChanged recomputes the index before notifying, so it must be called
 * whenever the menu's items or expanded item change.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.appcompat.view.menu.ListMenuItemView;

import java.util.ArrayList;

public final class MenuItemAdapter extends BaseAdapter {
    public final boolean expanded;
    public final LayoutInflater inflater;
    public final PopupMenuModel menu;
    public final int itemLayoutRes;
    public int selectedPosition = -1;
    public boolean forceShowIcon;

    public MenuItemAdapter(PopupMenuModel menu, LayoutInflater inflater, boolean expanded, int itemLayoutRes) {
        this.expanded = expanded;
        this.inflater = inflater;
        this.menu = menu;
        this.itemLayoutRes = itemLayoutRes;
        updateSelectedPosition();
    }

    /**
     * Index of the expanded item among the adapter's items, or -1 when there is none or it is not found.
     */
    public final void updateSelectedPosition() {
        final PopupMenuItem expandedItem = menu.expandedItem;
        if (expandedItem != null) {
            final ArrayList items;
            if (expanded) {
                // Same list choice as in getItem and getCount, so all three index into the same
                // list.
                menu.flagActionItems();
                items = menu.visibleItems;
            } else {
                items = menu.getNonActionItems();
            }
            for (int i = 0, size = items.size(); i < size; i++) {
                // Compares by identity, so only the very same item object matches.
                if (items.get(i) == expandedItem) {
                    selectedPosition = i;
                    return;
                }
            }
        }
        selectedPosition = -1;
    }

    @Override
    public final PopupMenuItem getItem(int position) {
        final ArrayList items;
        if (expanded) {
            menu.flagActionItems();
            items = menu.visibleItems;
        } else {
            items = menu.getNonActionItems();
        }
        // Positions at or past the hidden slot shift up by one; for example, with selectedPosition
        // 2, adapter positions 0, 1, 2 and 3 map to items 0, 1, 3 and 4.
        if (selectedPosition >= 0 && position >= selectedPosition) {
            position++;
        }
        return (PopupMenuItem) items.get(position);
    }

    @Override
    public final int getCount() {
        final ArrayList items;
        if (expanded) {
            menu.flagActionItems();
            items = menu.visibleItems;
        } else {
            items = menu.getNonActionItems();
        }
        // When an item is hidden, the count is one less than the list size.
        if (selectedPosition < 0) {
            return items.size();
        } else {
            return items.size() - 1;
        }
    }

    @Override
    public final long getItemId(int position) {
        // The id is simply the adapter position.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused; otherwise one is inflated from itemLayoutRes without
        // attaching it to parent.
        if (convertView == null) {
            convertView = inflater.inflate(itemLayoutRes, parent, false);
        }
        final int groupId = getItem(position).groupId;
        // A divider shows above a row whose group differs from the previous row's, and only if the
        // menu enables group dividers; the first row compares with itself and never gets one.
        final int prevGroupId = (position - 1) >= 0 ? getItem(position - 1).groupId : groupId;
        ((ListMenuItemView) convertView).setGroupDividerEnabled(menu.isGroupDividerEnabled() && groupId != prevGroupId);
        // The inflated layout must be both a ListMenuItemView and a MenuItemBinder for these casts
        // to succeed.
        final MenuItemBinder itemView = (MenuItemBinder) convertView;

        // The icon flag is only set when forceShowIcon is true; otherwise the view is left as it
        // is.
        if (forceShowIcon) {
            ((ListMenuItemView) itemView).setForceShowIcon(true);
        }

        itemView.initialize(getItem(position));
        return convertView;
    }

    @Override
    public final void notifyDataSetChanged() {
        updateSelectedPosition();
        super.notifyDataSetChanged();
    }
}
