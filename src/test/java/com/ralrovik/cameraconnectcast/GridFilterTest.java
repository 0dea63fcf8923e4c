/*
 * Tests the grid's paid filters, its date and rating sort and its storage switch against a
 * StandInCamera, then the column setting and the notification on disconnect. openGrid and
 * ratedCanonGrid build the camera's folder by giving each file a modification time one minute
 * apart, so the expected order is fixed. They then connect through GridBrowseTest.connectGrid and
 * wait until the session's visibleHandles reach the file count. Each test then reads the result
 * through shown, which waits for laid-out cells, and through optionsMenu, which asks
 * onPrepareOptionsMenu afresh for the current item visibility. The license is set with
 * PlayBillingService.setOwned before the grid opens.
 */
package com.ralrovik.cameraconnectcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.view.menu.MenuBuilder;

import com.android.billingclient.api.PlayBillingService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.camera.StandInCamera;

/** The paid filters, date order and storage switch, the column setting, and the disconnected notification. */
@RunWith(RobolectricTestRunner.class)
public class GridFilterTest extends CameraTestBase
{
    /**
     * Connects to a stand-in with three JPEGs on card 1 (IMG_0002 read-only, that is protected), a
     * video on card 1 and a RAW file on card 2, their dates in this order: NEF, 0001, 0002, 0000, MOV.
     */
    GridActivity openGrid() throws Exception
    {
        // The base class's camera field is set before anything else, so the test's camera is the
        // one later stopped or queried.
        camera = ConnectManualIpTest.startCamera();
        File card2 = new File(camera.folder, "card2");
        assertTrue(card2.mkdir());
        File raw = new File(card2, "DSC_0100.NEF");
        // The NEF on card 2 gets real image bytes by copying IMG_0001.JPG, so only its name and
        // folder differ from the JPEGs.
        Files.copy(new File(camera.folder, "IMG_0001.JPG").toPath(), raw.toPath());
        File video = new File(camera.folder, "MOV_0200.MOV");
        Files.write(video.toPath(), new byte[]{0, 0, 0, 20, 'f', 't', 'y', 'p', 'q', 't', ' ', ' '});
        // Current time truncated to a whole second, minus one hour; each later setLastModified
        // adds one more minute, giving NEF, 0001, 0002, 0000, MOV from oldest to newest.
        long t0 = System.currentTimeMillis() / 1000 * 1000 - 3600000L;
        raw.setLastModified(t0);
        new File(camera.folder, "IMG_0001.JPG").setLastModified(t0 + 60000L);
        new File(camera.folder, "IMG_0002.JPG").setLastModified(t0 + 120000L);
        new File(camera.folder, "IMG_0000.JPG").setLastModified(t0 + 180000L);
        video.setLastModified(t0 + 240000L);
        // The lock filter test expects IMG_0002 to be the only protected file, and this read-only
        // flag is what makes it so.
        assertTrue(new File(camera.folder, "IMG_0002.JPG").setWritable(false));
        GridActivity grid = GridBrowseTest.connectGrid();
        // Waits for all five objects from both cards before any test reads the order.
        ConnectManualIpTest.waitFor(() -> !grid.reloading && grid.connected && grid.session.visibleHandles.size() == 5);
        return grid;
    }

    /** The file names the grid shows, top to bottom, once its cells are laid out (their animations run). */
    static List<String> shown(GridActivity grid) throws InterruptedException
    {
        // Cells are created as their animations run, so the names are only read once the cell
        // count matches the handle count.
        ConnectManualIpTest.waitFor(() -> GridDeleteTest.cells(grid).size() == grid.session.visibleHandles.size());
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.session.visibleHandles.size(); i++) {
            // Each name comes from the session's object info for the visible handle at that
            // position, so the list follows the session's order rather than the views.
            names.add(grid.session.getObjectInfo(grid.session.getVisibleHandle(i, false)).getFileName());
        }
        // If the cells changed while the names were read, an empty list is returned so the
        // caller's assertEquals fails instead of passing on a stale order.
        return GridDeleteTest.cells(grid).size() == names.size() ? names : new ArrayList<>();
    }

    /** The options menu as the grid prepares it. */
    static Menu optionsMenu(GridActivity grid)
    {
        // A new MenuBuilder is inflated on every call, so the visibility read reflects the grid's
        // state at that moment.
        Menu menu = new MenuBuilder(grid);
        grid.getMenuInflater().inflate(R.menu.menu_grid, menu);
        grid.onPrepareOptionsMenu(menu);
        return menu;
    }

    /**
     * With the license owned, one JPEG filter click leaves only the video and the RAW file, and a
     * second click brings back all five.
     */
    @Test
    public void paidJpegFilterHidesJpegsAndCard2ShowsOnlyItsRawFile() throws Exception
    {
        PlayBillingService.setOwned("full_license", "inapp");
        GridActivity grid = openGrid();
        // Newest first: the files' dates give the order.
        assertEquals(Arrays.asList("MOV_0200.MOV", "IMG_0000.JPG", "IMG_0002.JPG", "IMG_0001.JPG", "DSC_0100.NEF"), shown(grid));
        // The sort items need ratings, which this camera's listing does not give.
        assertFalse(optionsMenu(grid).findItem(R.id.action_sort_by_rating).isVisible());

        grid.findViewById(R.id.btnJpg).performClick();
        assertEquals(Arrays.asList("MOV_0200.MOV", "DSC_0100.NEF"), shown(grid));
        grid.findViewById(R.id.btnJpg).performClick();
        assertEquals(5, shown(grid).size());

        // The storage item cycles all -> card 1 -> card 2.
        assertTrue(optionsMenu(grid).findItem(R.id.action_sdcard_all).isVisible());
        // The visible storage item names the current choice: clicking "all" moves to card 1, which
        // drops the NEF kept in card2, and clicking "1" moves to card 2, which holds only the NEF.
        shadowOf(grid).clickMenuItem(R.id.action_sdcard_all);
        assertEquals(Arrays.asList("MOV_0200.MOV", "IMG_0000.JPG", "IMG_0002.JPG", "IMG_0001.JPG"), shown(grid));
        assertTrue(optionsMenu(grid).findItem(R.id.action_sdcard_1).isVisible());
        shadowOf(grid).clickMenuItem(R.id.action_sdcard_1);
        assertEquals(Arrays.asList("DSC_0100.NEF"), shown(grid));
        // Clicking the card 2 item completes the cycle back to all storages, so all five files
        // show again.
        shadowOf(grid).clickMenuItem(R.id.action_sdcard_2);
        assertEquals(5, shown(grid).size());
    }

    /** Puts an XMP packet with this star rating into a JPEG (an APP1 segment after its start), as a camera rates a shot. */
    static void rate(File jpeg, int stars) throws Exception
    {
        // The segment is spliced in right after the first two bytes, ahead of the JPEG's existing
        // segments.
        byte[] data = Files.readAllBytes(jpeg.toPath());
        // ISO_8859_1 gives one byte per character, so xmp.length is the exact payload size written
        // below.
        byte[] xmp = ("http://ns.adobe.com/xap/1.0/\0<x:xmpmeta xmlns:x=\"adobe:ns:meta/\"><rdf:RDF><rdf:Description xmp:Rating=\""
                + stars + "\"/></rdf:RDF></x:xmpmeta>").getBytes(StandardCharsets.ISO_8859_1);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(data, 0, 2);
        // The segment length counts its own two length bytes and is stored high byte first; a
        // 200-byte packet gives 202, written as 0x00 and 0xCA. The (byte) cast keeps only the low
        // eight bits.
        out.write(new byte[]{(byte) 0xFF, (byte) 0xE1, (byte) ((xmp.length + 2) >> 8), (byte) (xmp.length + 2)});
        out.write(xmp);
        out.write(data, 2, data.length - 2);
        Files.write(jpeg.toPath(), out.toByteArray());
    }

    /** Paid: the grid of a Canon camera of this model with three files rated 5, none and 2, newest last. */
    GridActivity ratedCanonGrid(String model) throws Exception
    {
        // The first camera only serves to create the folder; it is stopped so the files can be
        // rated and dated before a second camera serves the same folder under the given maker and
        // model.
        PlayBillingService.setOwned("full_license", "inapp");
        StandInCamera nikon = ConnectManualIpTest.startCamera();
        nikon.stop();
        rate(new File(nikon.folder, "IMG_0000.JPG"), 5);
        rate(new File(nikon.folder, "IMG_0002.JPG"), 2);
        // IMG_0000 gets t0, IMG_0001 t0 plus one minute and IMG_0002 t0 plus two minutes, so by
        // date IMG_0002 is newest and IMG_0001 (unrated) sits in the middle.
        long t0 = System.currentTimeMillis() / 1000 * 1000 - 3600000L;
        for (int i = 0; i < 3; i++) {
            new File(nikon.folder, "IMG_000" + i + ".JPG").setLastModified(t0 + i * 60000L);
        }
        // Port 15740 and the maker string are passed to StandInCamera as the code gives them.
        camera = new StandInCamera(nikon.folder, 15740, "Canon Inc.", model);
        camera.start();
        GridActivity grid = GridBrowseTest.connectGrid();
        ConnectManualIpTest.waitFor(() -> !grid.reloading && grid.connected && grid.session.visibleHandles.size() == 3);
        return grid;
    }

    /**
     * By date the order is 0002, 0001, 0000 newest first; by rating it becomes 0000 (5 stars),
     * 0002 (2 stars), 0001 (no rating, shown in the "0" section).
     */
    @Test
    public void sortByRatingOrdersByTheCanonCamerasRatingsInStarSections() throws Exception
    {
        // This model lists its files with Canon's own listing, which gives the ratings.
        GridActivity grid = ratedCanonGrid("Canon EOS R7");
        assertEquals(Arrays.asList("IMG_0002.JPG", "IMG_0001.JPG", "IMG_0000.JPG"), shown(grid));
        // While date order is active its own menu item is hidden, and the rating item is offered.
        assertFalse(optionsMenu(grid).findItem(R.id.action_sort_by_date).isVisible());

        assertTrue(optionsMenu(grid).findItem(R.id.action_sort_by_rating).isVisible());
        shadowOf(grid).clickMenuItem(R.id.action_sort_by_rating);
        assertEquals(Arrays.asList("IMG_0000.JPG", "IMG_0002.JPG", "IMG_0001.JPG"), shown(grid));
        List<String> stars = new ArrayList<>();
        // The session's sections are read as unnamed.Section and collected by their text, one per
        // star value present.
        for (Object section : grid.session.sections) {
            stars.add(((unnamed.Section) section).text);
        }
        assertEquals(Arrays.asList("5", "2", "0"), stars);

        // After the switch the roles swap: the date item is now shown, and clicking it restores
        // the newest-first order.
        assertTrue(optionsMenu(grid).findItem(R.id.action_sort_by_date).isVisible());
        shadowOf(grid).clickMenuItem(R.id.action_sort_by_date);
        assertEquals(Arrays.asList("IMG_0002.JPG", "IMG_0001.JPG", "IMG_0000.JPG"), shown(grid));
    }

    /** Older EOS models list all storages at once (storage 0xFFFFFFFF) with their ratings. */
    @Test
    public void sortByRatingOnAnEos80dOrdersByTheFilesRatings() throws Exception
    {
        // Same files and ratings as the test above, but with a different model string, and the
        // rating order must come out the same.
        GridActivity grid = ratedCanonGrid("Canon EOS 80D");
        assertTrue(optionsMenu(grid).findItem(R.id.action_sort_by_rating).isVisible());
        shadowOf(grid).clickMenuItem(R.id.action_sort_by_rating);
        assertEquals(Arrays.asList("IMG_0000.JPG", "IMG_0002.JPG", "IMG_0001.JPG"), shown(grid));
    }

    /**
     * Each filter narrows the result further: RAW drops the NEF, video drops the MOV, the lock
     * filter keeps only read-only IMG_0002, and the JPEG filter then leaves nothing, which shows
     * the no-match hint.
     */
    @Test
    public void rawVideoAndLockFiltersAndTheNoMatchHint() throws Exception
    {
        PlayBillingService.setOwned("full_license", "inapp");
        GridActivity grid = openGrid();
        grid.findViewById(R.id.btnRaw).performClick();
        assertEquals(Arrays.asList("MOV_0200.MOV", "IMG_0000.JPG", "IMG_0002.JPG", "IMG_0001.JPG"), shown(grid));
        grid.findViewById(R.id.btnVid).performClick();
        assertEquals(Arrays.asList("IMG_0000.JPG", "IMG_0002.JPG", "IMG_0001.JPG"), shown(grid));
        // The lock filter shows the protected files only.
        grid.findViewById(R.id.btnLock).performClick();
        assertEquals(Arrays.asList("IMG_0002.JPG"), shown(grid));
        grid.findViewById(R.id.btnJpg).performClick();
        // The handle count is read directly, because shown waits for cells to match and an empty
        // grid has no cells to wait for.
        assertEquals(0, grid.session.visibleHandles.size());
        assertEquals(View.VISIBLE, grid.findViewById(R.id.txt_no_files_matching).getVisibility());
        // The choices are kept for the next start.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(grid).getBoolean("filterLock", false));
    }

    @Test
    public void unpaidGridHidesFiltersAndStorageSwitchAndIgnoresSavedFilters() throws Exception
    {
        // A saved JPEG filter is committed before the grid opens; without a license it must have
        // no effect, so all five files still show.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("filterJpg", true).commit();
        GridActivity grid = openGrid();
        assertFalse(grid.app.hasLicense());
        assertEquals(5, shown(grid).size());
        // The filter button stays INVISIBLE rather than GONE without a license, and the storage,
        // date-sort and auto-download items are hidden.
        assertEquals(View.INVISIBLE, grid.findViewById(R.id.btnJpg).getVisibility());
        Menu menu = optionsMenu(grid);
        assertFalse(menu.findItem(R.id.action_sdcard_all).isVisible());
        assertFalse(menu.findItem(R.id.action_sort_by_date).isVisible());
        assertFalse(menu.findItem(R.id.action_autodownload).isVisible());
    }

    @Test
    public void columnCountComesFromTheSettings() throws Exception
    {
        // The column count is read from prefNumColumnsPInt when the grid is created, so it must be
        // committed before openGrid.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("prefNumColumnsPInt", 3).commit();
        GridActivity grid = openGrid();
        assertEquals(3, grid.gridLayoutManager.getSpanCount());
    }

    @Test
    public void stoppedCameraGivesTheDisconnectedNotification() throws Exception
    {
        GridActivity grid = openGrid();
        NotificationManager manager = (NotificationManager) grid.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification id 222 is checked as absent before the stop, so its later presence comes
        // from the disconnect.
        assertEquals(null, shadowOf(manager).getNotification(222));
        // Stopping the camera drops the connection; the test waits for the session to see it
        // before checking the notification.
        camera.stop();
        ConnectManualIpTest.waitFor(() -> !grid.session.connected);
        assertFalse(grid.session.connected);
        Notification notification = shadowOf(manager).getNotification(222);
        assertNotNull(notification);
        // Only the title is compared, against the disconnect_title string resource.
        assertEquals(grid.getString(R.string.disconnect_title), notification.extras.getString(Notification.EXTRA_TITLE));
    }
}
