/*
 * Checks the connect screen's drawer. The rate and manual items start view intents, and
 * clear-cache empties both the thumbnail directory and the cache database. A separate test checks
 * that a cache database file with an older version is upgraded on first write. openDrawer is also
 * used by ConnectScreenTest, and both tests here reach the cache through the application's
 * cameraSession.
 */
package com.ralrovik.cameraconnectcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;

import androidx.core.view.GravityCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import unnamed.CameraDownloadManager;

/** The drawer's rate-the-app, manual and clear-cache items. */
@RunWith(RobolectricTestRunner.class)
public class DrawerItemsTest
{
    /** Opens the drawer as the user's swipe does; opening refreshes its items and header. */
    static void openDrawer(ConnectActivity connect)
    {
        // Closing first makes the open a real change even if the drawer was already open, so its
        // refresh runs again; passing false skips the animation so both take effect at once.
        connect.drawerLayout.closeDrawer(GravityCompat.START, false);
        connect.drawerLayout.openDrawer(GravityCompat.START, false);
        // Runs the refresh work the opening posted before the state is checked.
        ShadowLooper.idleMainLooper();
        assertTrue(connect.drawerLayout.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void rateAndManualOpenTheirPagesAndClearCacheEmptiesTheThumbnailCache() throws Exception
    {
        // The rate item shows from the 26th connection on, after a finished grid load.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putLong("connectcount", 30).putBoolean("showStartupDialog", true).commit();
        // The preferences are committed before the launcher starts, so the activity sees them when
        // it builds the drawer.
        ConnectActivity connect = (ConnectActivity) AppStartTest.startLauncher();
        openDrawer(connect);
        assertTrue(connect.navigationView.getMenu().findItem(R.id.action_rate).isVisible());

        // performIdentifierAction goes through the same item handler a tap on the drawer entry
        // would.
        connect.navigationView.getMenu().performIdentifierAction(R.id.action_rate, 0);
        Intent rate = shadowOf(connect).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=" + connect.getPackageName(), rate.getDataString());

        connect.navigationView.getMenu().performIdentifierAction(R.id.action_manual, 0);
        Intent manual = shadowOf(connect).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, manual.getAction());
        assertEquals(connect.getString(R.string.manual_link), manual.getDataString());

        // A cached preview and a cached row, as a grid load leaves them.
        CameraDownloadManager session = connect.app.cameraSession;
        // One 8 by 8 bitmap saved under handle 1 for device "D750" gives the cache directory a
        // file to delete.
        session.cache.save(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), 1, "D750");
        // Rows are stored with a device id, so it is set before the row is written.
        session.database.deviceId = "D750";
        session.database.storeDownloaded(1, "IMG_0001.JPG");
        assertTrue(session.cache.getDirectory("D750").list().length > 0);

        connect.navigationView.getMenu().performIdentifierAction(R.id.action_clearcache, 0);
        assertEquals(0, session.cache.directory.list().length);
        assertEquals(0, session.database.count());
        // The toast text is the deletedRows string filled with the count as text; one row was
        // stored, so "1".
        assertEquals(connect.getString(R.string.deletedRows, "1"), ShadowToast.getTextOfLatestToast());
    }

    /** The cache database an older version (7) left is upgraded when the app first writes to it. */
    @Test
    public void cacheDatabaseOfAnOlderVersionIsUpgraded() throws Exception
    {
        // The file is created before the launcher starts, so the app opens an existing database
        // instead of creating one.
        File path = RuntimeEnvironment.getApplication().getDatabasePath("CCC.db");
        path.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(path, null);
        old.execSQL("CREATE TABLE downloaded (handle INTEGER, device VARCHAR(20), timestamp DATETIME, filename VARCHAR(32))");
        old.execSQL("CREATE TABLE objectinfo (handle INTEGER, device VARCHAR(20), timestamp DATETIME, info BLOB)");
        // setVersion writes SQLite's user_version, the number an open compares with the current
        // version to decide on an upgrade.
        old.setVersion(7);
        // Closed so that the app is the only one holding the file when it opens it.
        old.close();
        ConnectActivity connect = (ConnectActivity) AppStartTest.startLauncher();
        CameraDownloadManager session = connect.app.cameraSession;
        session.database.deviceId = "D750";
        session.database.storeDownloaded(1, "IMG_0001.JPG");
        // clearAll returns the number of removed rows; 1 shows that the write after the upgrade
        // landed in a table the app can clear.
        assertEquals(1, session.database.clearAll());
    }
}
