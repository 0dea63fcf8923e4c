/*
 * Tests what a licensed user can do with images selected in the grid: delete them on the camera or
 * download them into a folder. PlayBillingService.setOwned marks the license as owned before
 * connecting, so the grid opens licensed. cells lays out the RecyclerView as
 * GridBrowseTest.shownThumbs does, but keeps every bound cell whether or not its thumbnail has
 * loaded. Selection starts with a long press, which opens the bottom toolbar, and later clicks add
 * to it.
 */
package com.ralrovik.cameraconnectcast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.PlayBillingService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubs.camera.StandInCamera;
import unnamed.ViewHolderViews;

/** Paid, images selected in the grid are deleted on the camera or downloaded. */
@RunWith(RobolectricTestRunner.class)
public class GridDeleteTest extends CameraTestBase
{
    /** The grid's photo cells, laid out on a phone-sized screen. */
    static List<ViewHolderViews> cells(GridActivity grid)
    {
        RecyclerView view = grid.findViewById(R.id.gridview);
        // Laying out at phone size is what makes the RecyclerView bind cells; only cells that fit
        // are returned.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        List<ViewHolderViews> cells = new ArrayList<>();
        for (int i = 0; i < view.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = view.getChildViewHolder(view.getChildAt(i));
            if (holder instanceof ViewHolderViews) {
                cells.add((ViewHolderViews) holder);
            }
        }
        return cells;
    }

    /** Paid: connects to the camera, opens the grid and waits for its images. */
    GridActivity openGrid(int images) throws Exception
    {
        // Set before connecting, because the purchase query runs as part of the connection.
        PlayBillingService.setOwned("full_license", "inapp");
        GridActivity grid = GridBrowseTest.connectGrid();
        ConnectManualIpTest.waitFor(() -> !grid.reloading && cells(grid).size() == images);
        // Checked after the wait, by which time the purchase query has ended.
        assertTrue(grid.app.hasLicense());
        return grid;
    }

    /** Paid: connects, opens the grid and selects two images (long press, then a click). */
    GridActivity openGridWithTwoSelected() throws Exception
    {
        camera = ConnectManualIpTest.startCamera();
        GridActivity grid = openGrid(3);
        // The long press selects the first cell and opens the toolbar; the click that follows adds
        // the second, giving two selected handles.
        assertTrue(cells(grid).get(0).view.performLongClick());
        ShadowLooper.idleMainLooper();
        assertTrue(grid.bottomToolbarOpen);
        cells(grid).get(1).view.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, grid.selectedHandles.size());
        return grid;
    }

    /** The image in the middle of five goes; the other four stay in the app and on screen. */
    @Test
    public void theSelectedImageIsDeletedOnTheCameraAndLeavesTheGrid() throws Exception
    {
        camera = new StandInCamera(ConnectManualIpTest.jpegFolder(5, 32, 24, "IMG_000"), 15740, "Nikon Corporation", "Z 6");
        camera.start();
        GridActivity grid = openGrid(5);
        // The cell with position 2 is chosen, and that same value is then used as the object
        // handle: for its info, for the expected handle list and in the delete operation's
        // parameter.
        ViewHolderViews middle = cells(grid).stream().filter(cell -> cell.position == 2).findFirst().get();
        String name = grid.session.getObjectInfo(middle.position).getFileName();
        List<Integer> others = new ArrayList<Integer>(grid.session.handles);
        // Integer.valueOf makes remove drop the element equal to the handle rather than the
        // element at that index.
        others.remove(Integer.valueOf(middle.position));
        assertTrue(middle.view.performLongClick());
        ShadowLooper.idleMainLooper();
        View delete = grid.bottomToolbar.findViewById(R.id.optDelete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The confirm dialog must name the one file being deleted.
        assertEquals(grid.getString(R.string.deletedialog_msg, name), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // until the app has read the camera's events after the delete (its ObjectRemoved among them)
        ConnectManualIpTest.waitFor(() -> {
            List<String> ops = new ArrayList<String>(camera.received);
            // Index of the delete request for that handle, or -1 until it has been sent.
            int deleted = ops.indexOf("100B[" + middle.position + "]");
            // Requires at least two operations starting with either code after the delete before
            // the checks below run.
            return deleted >= 0 && ops.subList(deleted, ops.size()).stream().filter(op -> op.startsWith("941C[") || op.startsWith("90C7[")).count() >= 2;
        });
        assertFalse(new File(camera.folder, name).exists());
        assertEquals(others, grid.session.handles);
        assertEquals(4, cells(grid).size());
        // After the delete the grid has four cells and the selection toolbar is closed.
        assertFalse(grid.bottomToolbarOpen);
    }

    @Test
    public void twoSelectedImagesAreDownloadedIntoThePickedFolder() throws Exception
    {
        GridActivity grid = openGridWithTwoSelected();
        // No folder picker app: the code's own folder dialog opens at the last bulk folder.
        File target = Files.createTempDirectory("dl").toFile();
        // The preference the app's own folder dialog opens at; an empty temp directory means the
        // downloaded files are its only content.
        PreferenceManager.getDefaultSharedPreferences(grid).edit().putString("lastBulkDirKitKat", target.getAbsolutePath()).commit();
        // With checkActivities on, Robolectric throws for an activity intent nothing resolves, so
        // the folder picker cannot start and the app's own dialog opens.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        grid.bottomToolbar.findViewById(R.id.optDownload).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(target.getAbsolutePath(), shadowOf(dialog).getTitle().toString());
        // Turned off again so later starts during the download behave normally.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Two files and no current bulk job means both selected images were written and the job
        // has ended.
        ConnectManualIpTest.waitFor(() -> target.list().length == 2 && grid.session.currentBulkJob == null);
        String[] names = target.list();
        assertEquals(2, names.length);
        for (String name : names) {
            // Each downloaded file must match the camera's file of the same name byte for byte;
            // the name is the failure message.
            assertArrayEquals(name, Files.readAllBytes(new File(camera.folder, name).toPath()),
                    Files.readAllBytes(new File(target, name).toPath()));
        }
    }
}
