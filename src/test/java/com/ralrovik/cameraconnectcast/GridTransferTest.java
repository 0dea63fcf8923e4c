package com.ralrovik.cameraconnectcast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.job.JobScheduler;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;

import com.android.billingclient.api.PlayBillingService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import stubs.storage.FolderDocumentsProvider;
import unnamed.DirectoryDialog;

/** Share, auto-download, remote capture, download through the folder picker or the app's own folder chooser, the free-space check, unpaid. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GridTransferTest extends CameraTestBase
{
    /** Connects to the stand-in's three JPEGs and opens the grid once the purchases are known. */
    GridActivity openGrid() throws Exception
    {
        camera = ConnectManualIpTest.startCamera();
        GridActivity grid = GridBrowseTest.connectGrid();
        ConnectManualIpTest.waitFor(() -> !grid.reloading && GridDeleteTest.cells(grid).size() == 3);
        return grid;
    }

    GridActivity openGridWithTwoSelected() throws Exception
    {
        // GridDeleteTest does the connecting and selecting. Its camera is copied in finally, so
        // this test's camera field holds it even if opening throws.
        GridDeleteTest delete = new GridDeleteTest();
        try {
            return delete.openGridWithTwoSelected();
        } finally {
            camera = delete.camera;
        }
    }

    /** The system's document storage stand-in, serving a new empty folder; returns that folder. */
    static File documentFolder() throws Exception
    {
        // Set before the provider is created, because this static folder is what the provider
        // serves. A new temp folder keeps each test's picked files apart.
        FolderDocumentsProvider.folder = Files.createTempDirectory("picked").toFile();
        ProviderInfo info = new ProviderInfo();
        info.authority = FolderDocumentsProvider.AUTHORITY;
        Robolectric.buildContentProvider(FolderDocumentsProvider.class).create(info);
        return FolderDocumentsProvider.folder;
    }

    /** The next activity the app started for this request code, waiting for it. */
    static ShadowActivity.IntentForResult startedFor(GridActivity grid, int requestCode) throws InterruptedException
    {
        // While searching, started activities with another request code are taken off the queue
        // and dropped, so later calls never see them. The search repeats inside waitFor until a
        // match turns up.
        ShadowActivity.IntentForResult[] found = new ShadowActivity.IntentForResult[1];
        ConnectManualIpTest.waitFor(() -> {
            ShadowActivity.IntentForResult next;
            while (found[0] == null && (next = shadowOf(grid).getNextStartedActivityForResult()) != null) {
                found[0] = next.requestCode == requestCode ? next : null;
            }
            return found[0] != null;
        });
        assertNotNull(found[0]);
        return found[0];
    }

    /** Answers the folder picker the grid started (request code) with the stand-in's tree. */
    static void pickTree(GridActivity grid, int requestCode) throws InterruptedException
    {
        ShadowActivity.IntentForResult picker = startedFor(grid, requestCode);
        // The grid must have asked the system for a document tree.
        assertEquals("android.intent.action.OPEN_DOCUMENT_TREE", picker.intent.getAction());
        shadowOf(grid).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(FolderDocumentsProvider.treeUri())
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION));
    }

    static void assertSameFiles(File expectedDir, File dir) throws Exception
    {
        // Only the names found in dir are compared, each against the file of the same name in
        // expectedDir. Files present only in expectedDir go unchecked, which is why callers also
        // compare the counts.
        for (String name : dir.list()) {
            assertArrayEquals(name, Files.readAllBytes(new File(expectedDir, name).toPath()), Files.readAllBytes(new File(dir, name).toPath()));
        }
    }

    @Test
    public void shareSendsTheTwoSelectedImagesInOneSendMultiple() throws Exception
    {
        GridActivity grid = openGridWithTwoSelected();
        grid.bottomToolbar.findViewById(R.id.optShare).performClick();
        // 1010 is the request code the share chooser is started with. The actual share intent is
        // the chooser's EXTRA_INTENT.
        ShadowActivity.IntentForResult chooser = startedFor(grid, 1010);
        Intent share = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        ArrayList<Uri> uris = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
        for (Uri uri : uris) {
            // Each URI points at the app's own provider, whose authority is the package name.
            assertEquals(grid.getPackageName(), uri.getAuthority());
            // (Left open: closing a provider's stream trips Robolectric's file descriptor access on this JDK.)
            byte[] jpeg = grid.getContentResolver().openInputStream(uri).readAllBytes();
            Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
            assertNotNull(uri.toString(), bitmap);
            // Each stream must decode to a whole 32x24 JPEG.
            assertEquals("32x24", bitmap.getWidth() + "x" + bitmap.getHeight());
        }
        // The chooser is the only activity started.
        assertNull(shadowOf(grid).getNextStartedActivityForResult());
    }

    @Test
    public void captureItemMakesTheCameraTakeAShotThatAppearsInTheGrid() throws Exception
    {
        GridActivity grid = openGrid();
        assertTrue(shadowOf(grid).clickMenuItem(R.id.action_capture));
        // The new shot must show up twice: as a fourth file in the camera's folder and as a fourth
        // cell in the grid.
        ConnectManualIpTest.waitFor(() -> camera.folder.list().length == 4 && GridDeleteTest.cells(grid).size() == 4);
        assertEquals(4, camera.folder.list().length);
        assertEquals(4, GridDeleteTest.cells(grid).size());
    }

    @Test
    public void autoDownloadSavesEachNewShotIntoTheFolderPickedInTheSystemPicker() throws Exception
    {
        // Owning full_license makes the auto-download item visible, unlike in the unpaid test at
        // the end of this class.
        PlayBillingService.setOwned("full_license", "inapp");
        GridActivity grid = openGrid();
        File target = documentFolder();
        assertTrue(GridFilterTest.optionsMenu(grid).findItem(R.id.action_autodownload).isVisible());
        assertTrue(shadowOf(grid).clickMenuItem(R.id.action_autodownload));
        // 6031 is the request code of the tree picker that auto-download starts.
        pickTree(grid, 6031);
        // The latest toast serves as the failure message, telling why auto-download did not start.
        assertTrue(ShadowToast.getTextOfLatestToast(), grid.autoDownloadActive);
        // Two shots in a row (one batch); the first larger than a 512 KiB partial read, so it comes in two.
        byte[] jpeg = Files.readAllBytes(new File(camera.folder, "IMG_0001.JPG").toPath());
        // 600 * 1024 is 614,400 bytes, more than 512 KiB (524,288), so the camera serves this shot
        // in two partial reads. The tail past the real JPEG is filled with i % 251.
        byte[] large = java.util.Arrays.copyOf(jpeg, 600 * 1024);
        for (int i = jpeg.length; i < large.length; i++) {
            large[i] = (byte) (i % 251);
        }
        // Written elsewhere first and then moved in whole, so the camera's folder does not show a
        // partly written shot.
        Files.move(Files.write(Files.createTempFile("shot", ".tmp"), large), new File(camera.folder, "IMG_0009.JPG").toPath());
        Files.copy(new File(camera.folder, "IMG_0001.JPG").toPath(), new File(camera.folder, "IMG_0010.JPG").toPath());
        // Done once both files are in the picked folder and no bulk job is left running.
        ConnectManualIpTest.waitFor(() -> target.list().length == 2 && grid.session.currentBulkJob == null);
        assertEquals(2, target.list().length);
        // Byte-for-byte equal to the camera's copies, which shows that the two partial reads were
        // joined correctly.
        assertSameFiles(camera.folder, target);
    }

    @Test
    public void folderChooserShownWhenNoPickerRunsStillChoosesAfterARotation() throws Exception
    {
        PlayBillingService.setOwned("full_license", "inapp");
        camera = ConnectManualIpTest.startCamera();
        ConnectActivity connect = ConnectManualIpTest.connectTo("127.0.0.1");
        // Also waits for the purchase query, so the license is known before the grid opens.
        ConnectManualIpTest.waitFor(() -> connect.app.inAppQueryDone && shadowOf(connect).peekNextStartedActivity() != null);
        ActivityController<GridActivity> controller = Robolectric.buildActivity(GridActivity.class, shadowOf(connect).getNextStartedActivity()).setup();
        ConnectManualIpTest.waitFor(() -> !controller.get().reloading && GridDeleteTest.cells(controller.get()).size() == 3);
        File folder = Files.createTempDirectory("chosen").toFile();
        // Sets the saved auto-download folder, which becomes the folder the chooser opens on.
        PreferenceManager.getDefaultSharedPreferences(controller.get()).edit().putString("lastAutoDirKitKat", folder.getPath()).commit();
        // With activity checking on, starting the tree picker fails because nothing resolves it,
        // so the grid falls back to its DirectoryDialog.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(shadowOf(controller.get()).clickMenuItem(R.id.action_autodownload));
        ShadowLooper.idleMainLooper();
        // recreate destroys the grid while the dialog is showing. The dialog fragment comes back
        // with no callback and rebuilds the folder and the callback's kind from its arguments.
        GridActivity rotated = controller.recreate().get();
        ShadowLooper.idleMainLooper();
        // Found by the tag the grid used when it showed the chooser.
        DirectoryDialog chooser = (DirectoryDialog) rotated.getSupportFragmentManager().findFragmentByTag("directoryDialog");
        ((AlertDialog) chooser.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(rotated.autoDownloadActive);
        // The chosen folder arrives as a file URI.
        assertEquals(Uri.fromFile(folder), rotated.autoDownloadUri);
    }

    @Test
    public void downloadIntoAFolderWithoutRoomGivesTheCodesMessage() throws Exception
    {
        GridActivity grid = openGridWithTwoSelected();
        // /proc reports no free space at all.
        assertEquals(0, new File("/proc").getUsableSpace());
        // Makes /proc the folder the download starts from, so the free-space check has to fail.
        PreferenceManager.getDefaultSharedPreferences(grid).edit().putString("lastBulkDirKitKat", "/proc").commit();
        // Forces the chooser dialog instead of the picker. Checking is turned off again before OK
        // is pressed.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        grid.bottomToolbar.findViewById(R.id.optDownload).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The toast may come after the click returns, so the test waits for it.
        ConnectManualIpTest.waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("Not enough"));
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Not enough Diskspace. Need "));
        // A failed check leaves neither a bulk job nor a pending download behind.
        assertNull(grid.session.currentBulkJob);
        assertFalse(grid.bulkDownloadPending);
    }

    @Test
    public void closingTheFolderChooserWithBackEndsTheDownload() throws Exception
    {
        GridActivity grid = openGridWithTwoSelected();
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        grid.bottomToolbar.findViewById(R.id.optDownload).performClick();
        ShadowLooper.idleMainLooper();
        JobScheduler jobs = grid.getSystemService(JobScheduler.class);
        // Job 9999 is scheduled as soon as the download starts, while the chooser is still open.
        assertNotNull(jobs.getPendingJob(9999));
        // cancel goes through DirectoryDialog.onCancel, which hands the callback a null folder
        // just as the Cancel button does. That ends the download and removes its job.
        ShadowDialog.getLatestDialog().cancel();
        ShadowLooper.idleMainLooper();
        assertNull(jobs.getPendingJob(9999));
    }

    @Test
    public void freeSpaceCheckOfTheDownloadFolder() throws Exception
    {
        CCC app = (CCC) RuntimeEnvironment.getApplication();
        // 1024 bytes fit in a fresh temp folder.
        assertTrue(app.checkFreeSpace(Uri.fromFile(Files.createTempDirectory("room").toFile()), 1024).success);
        unnamed.Result full = app.checkFreeSpace(Uri.fromFile(new File("/proc")), 1234567);
        assertFalse(full.success);
        // 1,234,567 bytes is reported as 1.23 MB. /proc has no usable space, so the whole size is
        // missing.
        assertEquals("Not enough Diskspace. Need 1.23 MB more.", full.message);
        // A size of -1 gets the invalid-info message rather than a report of missing space.
        assertEquals("Invalid item info.", app.checkFreeSpace(Uri.fromFile(new File("/proc")), -1).message);
        // A tree that no storage serves.
        unnamed.Result unknown = app.checkFreeSpace(android.provider.DocumentsContract.buildTreeDocumentUri("no.such.storage", "x"), 1);
        assertFalse(unknown.success);
        // A tree authority that no provider serves gets the access message.
        assertEquals("Unable to access download directory.", unknown.message);
    }

    @Test
    public void unpaidLongPressOpensNoSelectionAndAutoDownloadIsHidden() throws Exception
    {
        GridActivity grid = openGrid();
        // No purchase is set in this test, so the app has no license.
        assertFalse(grid.app.hasLicense());
        assertTrue(GridDeleteTest.cells(grid).get(0).view.performLongClick());
        ShadowLooper.idleMainLooper();
        // The long press is accepted but opens no selection mode: no bottom toolbar, nothing
        // selected and no check mark in the header.
        assertFalse(grid.bottomToolbarOpen);
        assertEquals(0, grid.selectedHandles.size());
        assertEquals(View.GONE, grid.headerViews.imageChecked.getVisibility());
        assertFalse(GridFilterTest.optionsMenu(grid).findItem(R.id.action_autodownload).isVisible());
    }
}
