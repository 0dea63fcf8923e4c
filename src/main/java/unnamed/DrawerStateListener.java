/*
 * Listener for the connect screen's drawer; only the open event is handled, and other drawer
 * events keep SimpleDrawerListener's empty methods.
 */
package unnamed;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.ralrovik.cameraconnectcast.ConnectActivity;

/**
 * Refreshes the drawer's header (licence, trial, version) and its menu items each time the
 * drawer opens, since licences and trial time change while the screen is up.
 */
public final class DrawerStateListener extends DrawerLayout.SimpleDrawerListener {
    public final ConnectActivity activity;
    public final byte kind;

    public DrawerStateListener(ConnectActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        // Passes the navigation view's menu to onPrepareOptionsMenu directly, so the drawer items
        // are prepared by the same code as the options menu, and only then the header.
        activity.onPrepareOptionsMenu(activity.navigationView.getMenu());
        activity.updateDrawerHeader();
    }
}
