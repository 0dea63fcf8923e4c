/*
 * Shows a list of FlaggedValue items, each wrapping a ProductItem, as two-line rows. The flag
 * decides both isEnabled and whether the row gets a click listener, so a disabled row cannot start
 * a purchase. Items are read straight from the caller's list by position, so that list must not
 * change while shown unless notifyDataSetChanged follows.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrovik.cameraconnectcast.PurchaseActivity;

import java.util.ArrayList;

/**
 * Rows of the purchase screen's product lists: title and price, then the description. A tap on
 * a row whose flag is set starts the purchase of its product; other rows only show the product.
 */
public final class ProductAdapter extends BaseAdapter {
    public final Context context;
    public final PurchaseActivity host;
    /**
     * A raw list; every element must be a FlaggedValue, or the casts throw ClassCastException.
     */
    public final ArrayList items;

    public ProductAdapter(Context context, PurchaseActivity host, ArrayList items) {
        this.context = context;
        this.host = host;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        return ((FlaggedValue) items.get(position)).flag;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when one is given; both text views come from the platform's
        // two-line row layout.
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        final FlaggedValue value = (FlaggedValue) items.get(position);
        ProductItem item = value.data;
        ((TextView) row.findViewById(android.R.id.text1)).setText(item.title + "  " + item.price);
        ((TextView) row.findViewById(android.R.id.text2)).setText(item.description);
        row.setEnabled(value.flag);
        // The listener is cleared on disabled rows because a recycled view may still carry one
        // from an enabled product.
        row.setOnClickListener(value.flag ? v -> host.iabHelper.launchPurchase(value.data) : null);
        return row;
    }
}
