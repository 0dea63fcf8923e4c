/*
 * Adds nothing to RecyclerView.ViewHolder beyond a public constructor that passes the item view
 * up.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * View holder base of the app's RecyclerView lists.
 */
public class BindableViewHolder extends RecyclerView.ViewHolder {
    public BindableViewHolder(View itemView) {
        super(itemView);
    }
}
