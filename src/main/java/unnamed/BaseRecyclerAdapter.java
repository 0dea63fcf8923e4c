package unnamed;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView adapter base of the app's lists; every adapter binds a BindableViewHolder.
 */
public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter<BindableViewHolder> {
}
