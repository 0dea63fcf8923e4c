package com.ralrovik.cameraconnectcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import unnamed.ViewHolderViews;

/** The image viewer opened from the grid, and the content provider. */
@RunWith(RobolectricTestRunner.class)
public class ImageViewerTest extends CameraTestBase
{
    /** Connects to the stand-in by manual IP and opens the grid with its three thumbnails shown. */
    GridActivity openGrid(long fileTime) throws Exception
    {
        camera = ConnectManualIpTest.startCamera();
        // All files get the same time, so the provider test can expect one known DATE_TAKEN
        // whichever handle it picks.
        for (java.io.File file : camera.folder.listFiles()) {
            file.setLastModified(fileTime);
        }
        ConnectActivity connect = ConnectManualIpTest.connectTo("127.0.0.1");
        ConnectManualIpTest.waitFor(() -> shadowOf(connect).peekNextStartedActivity() != null);
        // The grid is built from the exact intent ConnectActivity started, so it gets the extras
        // the connection passed on.
        GridActivity grid = Robolectric.buildActivity(GridActivity.class, shadowOf(connect).getNextStartedActivity()).setup().get();
        ConnectManualIpTest.waitFor(() -> GridBrowseTest.shownThumbs(grid).size() == 3);
        return grid;
    }

    /** The grid's image cells, in display order. */
    static java.util.List<View> cells(GridActivity grid)
    {
        RecyclerView view = grid.findViewById(R.id.gridview);
        java.util.List<View> cells = new java.util.ArrayList<>();
        for (int i = 0; i < view.getChildCount(); i++) {
            // Only children whose view holder is a ViewHolderViews count as image cells, so other
            // children of the RecyclerView do not shift the indexes.
            if (view.getChildViewHolder(view.getChildAt(i)) instanceof ViewHolderViews) {
                cells.add(view.getChildAt(i));
            }
        }
        return cells;
    }

    @Test
    public void secondItemOpensViewerSwipeAndCloseReturnPosition() throws Exception
    {
        GridActivity grid = openGrid(System.currentTimeMillis());
        // Clicking the second cell must start the viewer for result with position 1 and transition
        // options.
        cells(grid).get(1).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult start = shadowOf(grid).getNextStartedActivityForResult();
        // Started with a scene transition, so that the viewer's closing reaches the grid's onActivityReenter.
        assertNotNull(start.options);
        Intent started = start.intent;
        assertEquals(ImageViewerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("position", -1));

        // The viewer is built from the started intent, so it opens at the grid's position 1.
        ImageViewerActivity viewer = Robolectric.buildActivity(ImageViewerActivity.class, started).setup().get();
        ShadowLooper.idleMainLooper();
        ViewPager pager = viewer.findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentItem());
        String name1 = grid.session.getObjectInfo(grid.session.getVisibleHandle(1, false)).getFileName();
        // The filename label is filled in after the page loads, so the test waits until it matches
        // the name of the session's handle at that position.
        ConnectManualIpTest.waitFor(() -> name1.equals(((TextView) viewer.findViewById(R.id.exif_filename)).getText().toString()));
        assertEquals(name1, ((TextView) viewer.findViewById(R.id.exif_filename)).getText().toString());
        // The title counts from one: page index 1 of three items shows "2 / 3".
        assertEquals("2 / 3", viewer.getSupportActionBar().getTitle().toString());

        pager.setCurrentItem(2);
        String name2 = grid.session.getObjectInfo(grid.session.getVisibleHandle(2, false)).getFileName();
        ConnectManualIpTest.waitFor(() -> name2.equals(((TextView) viewer.findViewById(R.id.exif_filename)).getText().toString()));
        assertEquals(name2, ((TextView) viewer.findViewById(R.id.exif_filename)).getText().toString());
        assertEquals("3 / 3", viewer.getSupportActionBar().getTitle().toString());
        // Pages are tagged with their object handle, so the page for position 2 is found by that
        // handle and must have a drawable.
        android.widget.ImageView page = pager.findViewWithTag(grid.session.getVisibleHandle(2, false));
        assertNotNull(page.getDrawable());

        // Back must finish the viewer with RESULT_OK and the page it ended on, position 2, so the
        // grid can return to that cell.
        viewer.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(viewer.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(viewer).getResultCode());
        Intent result = shadowOf(viewer).getResultIntent();
        assertEquals(2, result.getIntExtra("position", -1));
        // The framework hands the result to the grid as the returning transition shows it.
        grid.onActivityReenter(Activity.RESULT_OK, result);
        assertEquals(2, grid.currentPosition);
    }

    @Test
    public void contentProviderGivesNameAndDateOfTheIdAndNullForUnknownId() throws Exception
    {
        // The calendar time has no milliseconds, and DATE_TAKEN is compared at whole-second
        // precision.
        long time = new java.util.GregorianCalendar(2024, 4, 6, 7, 8, 9).getTimeInMillis();
        GridActivity grid = openGrid(time);
        int handle = grid.session.getVisibleHandle(1, false);
        String[] columns = {MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.DATE_TAKEN};
        ContentResolver resolver = grid.getContentResolver();
        // The provider's path segment is the object handle, and the cursor must return exactly one
        // row for it.
        try (Cursor cursor = resolver.query(Uri.parse("content://com.ralrovik.cameraconnectcast.images/" + handle), columns, null, null, null)) {
            assertEquals(1, cursor.getCount());
            assertTrue(cursor.moveToFirst());
            assertEquals(grid.session.getObjectInfo(handle).getFileName(), cursor.getString(0));
            assertTrue(cursor.getString(0).matches("IMG_000[0-2]\\.JPG"));
            // DATE_TAKEN must come back as an integer column, not as text.
            assertEquals(Cursor.FIELD_TYPE_INTEGER, cursor.getType(1));
            assertEquals(time / 1000 * 1000, cursor.getLong(1));
        }
        // A handle 1000 beyond a known one is not in the session, and the query then returns null
        // rather than an empty cursor.
        assertNull(resolver.query(Uri.parse("content://com.ralrovik.cameraconnectcast.images/" + (handle + 1000)), columns, null, null, null));
    }
}
