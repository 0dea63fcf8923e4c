/*
 * Plain holder of visibility, focus and selection flags, views, saved state, layout position and
 * layer for one view, with no behavior.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

public final class ViewState {
	
	public boolean visible;
	public boolean focused;
	public boolean selected;
	public boolean expanded;
	public boolean enabled;
	
	public View primaryView;
	public View secondaryView;
	public Bundle savedState;
	public int priority;
	public byte flags;
	public FlagType anchor;
	public Bounds bounds;
	public Listener listener;

	public int rowIndex;
	public int columnIndex;
	public Layer layer;
}
