/*
 * Row holder for a route group in a cast dialog list. It finds the group icon, progress bar and
 * name views in the row layout, and reads an icon size and progress tint from the owning dialog's
 * themed context, so the adapter's dialog must be set before rows are created.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralrovik.cameraconnectcast.R;

public final class MediaRouteGroupViewHolder extends ItemHolder {
    public final GroupRouteAdapter adapter;

    public final View itemView;

    public final ImageView groupIcon;

    public final ProgressBar progressBar;

    public final TextView groupName;

    public final float iconSize;

    /**
     * Not set by the constructor, so it is null until the adapter binds a group to this row.
     */
    public GroupItemState expandedState;

    public MediaRouteGroupViewHolder(GroupRouteAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        this.itemView = itemView;
        ImageView icon = (ImageView)itemView.findViewById(R.id.mr_cast_group_icon);
        this.groupIcon = icon;
        ProgressBar progress = (ProgressBar)itemView.findViewById(R.id.mr_cast_group_progress_bar);
        this.progressBar = progress;
        TextView name = (TextView)itemView.findViewById(R.id.mr_cast_group_name);
        this.groupName = name;
        PopupDialog dialogPresenter = adapter.dialog;
        // The themed context is used so the size and the tint match the dialog's theme, not the
        // application's.
        this.iconSize = ValueUtil.getIconSize(dialogPresenter.themedContext);
        ValueUtil.applyProgressTint(dialogPresenter.themedContext, progress);
    }
}
