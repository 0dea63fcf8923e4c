/*
 * Holds an icon, a Runnable and a label in final fields set once by the constructor.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public final class ActionItem {
	public final Drawable icon;
	public final Runnable action;
	public final String label;

	public ActionItem(Drawable icon, Runnable action, String label) {
		this.icon = icon;
		this.action = action;
		this.label = label;
	}
}
