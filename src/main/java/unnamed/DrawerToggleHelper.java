/*
 * Thin ActionBarDrawerToggle that wires the connect activity to its drawer layout and keeps a
 * reference to that layout for callers.
 */
package unnamed;

import androidx.drawerlayout.widget.DrawerLayout;

import com.ralrovik.cameraconnectcast.ConnectActivity;
import com.ralrovik.cameraconnectcast.R;

import androidx.appcompat.app.ActionBarDrawerToggle;

/**
 * The drawer toggle of the connect screen: the action bar's home button opens and closes the
 * navigation drawer.
 */
public final class DrawerToggleHelper extends ActionBarDrawerToggle {
    public final DrawerLayout drawerLayout;

    public DrawerToggleHelper(ConnectActivity activity, DrawerLayout drawerLayout) {
        // The two string resources are the descriptions announced when the toggle opens or closes
        // the drawer.
        super(activity, drawerLayout, R.string.drawer_open, R.string.drawer_close);
        this.drawerLayout = drawerLayout;
    }
}
