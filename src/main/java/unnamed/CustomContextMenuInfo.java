/*
 * A ContextMenuInfo type with no fields or methods of its own.
 */
package unnamed;

import android.view.ContextMenu;

public final class CustomContextMenuInfo implements ContextMenu.ContextMenuInfo
{
}
