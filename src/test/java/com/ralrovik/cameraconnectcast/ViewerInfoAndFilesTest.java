/*
 * Robolectric tests of the image viewer against the camera started by
 * ConnectManualIpTest.startCamera, whose three JPEGs are first tagged with EXIF values and a
 * rating. openViewer is the shared setup: it sets the licence, rewrites each file, connects the
 * grid, waits for three thumbnails, opens the second image and builds the viewer from the intent
 * the grid started. Each test then drives a menu item or reads the info panel, and polls with
 * ConnectManualIpTest.waitFor because loading, downloading and deleting finish asynchronously. The
 * text and handle helpers read a view's text and the handle of the page now shown.
 */
package com.ralrovik.cameraconnectcast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.PlayBillingService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import unnamed.ImageMetadata;

/** The viewer's info panel, and download, delete and share of the image it shows. */
@RunWith(RobolectricTestRunner.class)
public class ViewerInfoAndFilesTest extends CameraTestBase
{
    /** Connects (paid if asked) to the stand-in, whose JPEGs carry EXIF tags, and opens the viewer on the second image. */
    ImageViewerActivity openViewer(boolean paid) throws Exception
    {
        if (paid) {
            PlayBillingService.setOwned("full_license", "inapp");
        }
        camera = ConnectManualIpTest.startCamera();
        for (File file : camera.folder.listFiles()) {
            // saveAttributes rewrites the file and moves its modification time, so the old time is
            // kept here and restored after the rewrite.
            long created = file.lastModified();
            ExifInterface exif = new ExifInterface(file.getAbsolutePath());
            // An exposure of 0.004 s is what the panel shows as 1/250, since 1 / 0.004 = 250.
            exif.setAttribute(ExifInterface.TAG_EXPOSURE_TIME, "0.004");
            exif.setAttribute(ExifInterface.TAG_F_NUMBER, "5.6");
            exif.setAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS, "400");
            // A rational of 50/1 is shown as "50.0 mm".
            exif.setAttribute(ExifInterface.TAG_FOCAL_LENGTH, "50/1");
            exif.setAttribute(ExifInterface.TAG_DATETIME_ORIGINAL, "2024:05:06 07:08:09");
            // Degrees, minutes, seconds as rationals: 48 + 8/60 + 13.7544/3600 = 48.137154, the
            // latitude checked on the map marker; the longitude gives 11 + 34/60 + 31.3752/3600 =
            // 11.575382.
            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, "48/1,8/1,137544/10000");
            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, "N");
            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, "11/1,34/1,313752/10000");
            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, "E");
            exif.saveAttributes();
            GridFilterTest.rate(file, 3);
            // Rewritten in the listing's order: the creation times keep the grid's order.
            file.setLastModified(created);
        }
        GridActivity grid = GridBrowseTest.connectGrid();
        // Clicking a cell needs the reload finished and all three thumbnails shown, or cell 1 may
        // not exist yet.
        ConnectManualIpTest.waitFor(() -> !grid.reloading && GridBrowseTest.shownThumbs(grid).size() == 3);
        assertEquals(paid, grid.app.hasLicenseExceptUpgrade());
        // Index 1 opens the second image.
        ImageViewerTest.cells(grid).get(1).performClick();
        // Robolectric records the started activity without launching it, so the viewer is built
        // from that intent; setup runs it through create, start and resume.
        Intent started = shadowOf(grid).getNextStartedActivityForResult().intent;
        ImageViewerActivity viewer = Robolectric.buildActivity(ImageViewerActivity.class, started).setup().get();
        int handle = handle(viewer);
        String name = viewer.dataModel.getObjectInfo(handle).getFileName();
        // The filename and metadata arrive after creation; waiting for both lets the tests read a
        // filled panel.
        ConnectManualIpTest.waitFor(() -> name.equals(text(viewer, R.id.exif_filename)) && viewer.dataModel.getMetadata(handle) != null);
        return viewer;
    }

    static String text(ImageViewerActivity viewer, int id)
    {
        return ((TextView) viewer.findViewById(id)).getText().toString();
    }

    static int handle(ImageViewerActivity viewer)
    {
        // The pager position is turned into an object handle, taking the right-to-left flag into
        // account.
        return viewer.dataModel.getVisibleHandle(viewer.pager.getCurrentItem(), viewer.rtl);
    }

    @Test
    @Config(shadows = {MapStandIn.Fragment_.class, MapStandIn.Map_.class, MapStandIn.Updates_.class},
            instrumentedPackages = "com.google.android.gms.maps")
    public void paidInfoPanelShowsExifValuesMapAndHistogramOfThePixels() throws Exception
    {
        // The markers and camera read below are static in MapStandIn, so they are cleared to hold
        // only this test's values.
        MapStandIn.clear();
        ImageViewerActivity viewer = openViewer(true);
        int handle = handle(viewer);
        // The ISO field fills later than the filename that openViewer waits for.
        ConnectManualIpTest.waitFor(() -> !text(viewer, R.id.exif_iso).isEmpty());
        assertEquals(View.GONE, viewer.findViewById(R.id.exif_nolicense).getVisibility());
        // 32 x 24 is the pixel size of the camera's JPEGs, also checked by the share test.
        assertEquals("32 x 24", text(viewer, R.id.exif_resolution));
        // Expected from the file's real length, which changed when the EXIF tags were written.
        assertEquals(ImageViewerActivity.formatMegabytes(new File(camera.folder, text(viewer, R.id.exif_filename)).length()), text(viewer, R.id.exif_size));
        assertEquals("1/250", text(viewer, R.id.exif_expTime));
        assertEquals("F5.6", text(viewer, R.id.exif_fNumber));
        assertEquals("400", text(viewer, R.id.exif_iso));
        assertEquals("50.0 mm", text(viewer, R.id.exif_focLen));
        assertEquals("(48.1371, 11.5753)", text(viewer, R.id.exif_gps));
        assertFalse(text(viewer, R.id.exif_capturedate).isEmpty());
        // Each file is rated 3 in its XMP (xmp:Rating="3"): three stars.
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.exif_rating_full).getVisibility());
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.star3).getVisibility());
        assertEquals(View.INVISIBLE, viewer.findViewById(R.id.star4).getVisibility());
        // The map, once ready, takes the place of the coordinates, with one marker there.
        ConnectManualIpTest.waitFor(() -> MapStandIn.markers.size() == 1);
        assertEquals(1, MapStandIn.markers.size());
        // The tolerance of 1e-4 degrees covers rounding of the rational seconds.
        assertEquals(48.137154, MapStandIn.markers.get(0).latitude, 1e-4);
        assertEquals(11.575382, MapStandIn.markers.get(0).longitude, 1e-4);
        // The map's camera is placed on the marker itself.
        assertEquals(MapStandIn.markers.get(0), MapStandIn.camera);
        assertEquals(View.VISIBLE, viewer.mapFragment.getView().getVisibility());
        assertEquals(View.GONE, viewer.findViewById(R.id.exif_gps).getVisibility());

        // The histogram is counted from the decoded pixels: every one of the 32 x 24 falls in a
        // bin, the red channel's near 60 (the file's colour rgb(60, 100, 200)).
        ImageMetadata exif = viewer.dataModel.getMetadata(handle);
        // Either the thumbnail's histogram or the full image's may be counted first; whichever has
        // counts is used.
        ConnectManualIpTest.waitFor(() -> sum(exif.thumbHistogramRed) > 0 || sum(exif.histogramRed) > 0);
        int[] red = sum(exif.thumbHistogramRed) > 0 ? exif.thumbHistogramRed : exif.histogramRed;
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.hist_red).getVisibility());
        // 32 x 24 = 768 pixels, each in exactly one bin.
        assertEquals(32 * 24, sum(red));
        // Index of the largest bin; on a tie the lower index stays.
        int peak = 0;
        for (int i = 0; i < 256; i++) {
            peak = red[i] > red[peak] ? i : peak;
        }
        // A margin of 3 allows for JPEG compression shifting the red value.
        assertEquals(60, peak, 3);
    }

    static int sum(int[] bins)
    {
        int total = 0;
        // A null array counts as 0, so the polls above can run before the histogram exists.
        for (int bin : bins == null ? new int[0] : bins) {
            total += bin;
        }
        return total;
    }

    @Test
    public void unpaidPanelHidesDetailsAndDownloadGoesToDownloadsOneAtATime() throws Exception
    {
        ImageViewerActivity viewer = openViewer(false);
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.exif_nolicense).getVisibility());
        assertEquals("", text(viewer, R.id.exif_iso));
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).mkdirs();
        // Downloads is written through MediaStore, played by Robolectric's content resolver.
        ShadowContentResolver mediaStore = shadowOf(viewer.getApplication().getContentResolver());
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        Uri downloads = MediaStore.Downloads.getContentUri("external_primary");
        // The output stream is registered for row id 1 of Downloads, the row the first insert is
        // expected to get, so the bytes the app writes there land in written.
        mediaStore.registerOutputStream(ContentUris.withAppendedId(downloads, 1), written);
        String name = text(viewer, R.id.exif_filename);
        assertTrue(shadowOf(viewer).clickMenuItem(R.id.action_download));
        byte[] original = Files.readAllBytes(new File(camera.folder, name).toPath());
        // The single update clearing is_pending comes after the copy, so waiting on it means all
        // bytes are written.
        ConnectManualIpTest.waitFor(() -> mediaStore.getUpdateStatements().size() == 1);
        assertEquals(name, mediaStore.getInsertStatements().get(0).getContentValues().getAsString("_display_name"));
        assertEquals(downloads, mediaStore.getInsertStatements().get(0).getUri());
        // is_pending set to 0 publishes the finished download.
        assertEquals(0, (int) mediaStore.getUpdateStatements().get(0).getContentValues().getAsInteger("is_pending"));
        assertArrayEquals(original, written.toByteArray());

        // A second download while one is queued asks for the full version instead.
        viewer.dataModel.queuedDownloads.add(handle(viewer));
        assertTrue(shadowOf(viewer).clickMenuItem(R.id.action_download));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(viewer.getString(R.string.needFullVersion), shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void paidDownloadGoesToTheChosenFolder() throws Exception
    {
        ImageViewerActivity viewer = openViewer(true);
        File target = Files.createTempDirectory("dl").toFile();
        // The chosen folder is stored as a file URI; with a licence the download goes there
        // instead of to Downloads.
        PreferenceManager.getDefaultSharedPreferences(viewer).edit().putString("prefDownloadDir", "file://" + target.getAbsolutePath()).commit();
        String name = text(viewer, R.id.exif_filename);
        assertTrue(shadowOf(viewer).clickMenuItem(R.id.action_download));
        // Equal lengths show the copy is complete, and a null currentBulkJob shows the job has
        // ended.
        ConnectManualIpTest.waitFor(() -> new File(target, name).length() == new File(camera.folder, name).length()
                && viewer.dataModel.currentBulkJob == null);
        assertArrayEquals(Files.readAllBytes(new File(camera.folder, name).toPath()), Files.readAllBytes(new File(target, name).toPath()));
    }

    @Test
    public void paidDeleteRemovesTheImageOnTheCamera() throws Exception
    {
        ImageViewerActivity viewer = openViewer(true);
        String name = text(viewer, R.id.exif_filename);
        assertTrue(shadowOf(viewer).clickMenuItem(R.id.action_delete));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Deleting waits for confirmation in the dialog.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ConnectManualIpTest.waitFor(() -> !new File(camera.folder, name).exists());
        assertFalse(new File(camera.folder, name).exists());
        // Three files minus the deleted one.
        assertEquals(2, camera.folder.list().length);
    }

    @Test
    public void shareSendsTheImageAsJpegFile() throws Exception
    {
        ImageViewerActivity viewer = openViewer(false);
        assertTrue(shadowOf(viewer).clickMenuItem(R.id.action_share));
        Intent[] chooser = new Intent[1];
        // Started activities are polled until a chooser appears; the one-element array lets the
        // lambda keep what it found.
        ConnectManualIpTest.waitFor(() -> {
            Intent started = shadowOf(viewer).getNextStartedActivity();
            // Intents that are not a chooser are skipped, and a chooser already found is kept.
            chooser[0] = started != null && Intent.ACTION_CHOOSER.equals(started.getAction()) ? started : chooser[0];
            return chooser[0] != null;
        });
        Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertNotNull(stream);
        // The shared image is read back through the content resolver from the stream URI.
        android.graphics.Bitmap shared = android.graphics.BitmapFactory.decodeStream(viewer.getContentResolver().openInputStream(stream));
        assertEquals(32, shared.getWidth());
        // The centre pixel keeps the file's red of about 60, within 3 for compression.
        assertEquals(60, Color.red(shared.getPixel(16, 12)), 3);
    }
}
