/*
 * Drawer listener for the grid screen. On every open it asks the activity to redraw the drawer
 * header first and then the menu. Sliding, closing and state changes keep SimpleDrawerListener's
 * empty methods.
 */
package unnamed;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.ralrovik.cameraconnectcast.GridActivity;

/**
 * Brings the drawer's menu and header up to date each time the drawer opens.
 */
public final class DrawerCallbacks extends DrawerLayout.SimpleDrawerListener {
    public final GridActivity activity;
    public final byte kind;

    public DrawerCallbacks(GridActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onDrawerOpened(View drawerView) {
        activity.updateDrawerHeader();
        activity.refreshMenu();
    }
}
