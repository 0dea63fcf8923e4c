package com.ralrovik.cameraconnectcast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.mediarouter.app.MediaRouteActionProvider;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

import stubs.camera.StandInCamera;
import unnamed.HttpServer;

/** The viewer's image cast to a TV through the app's own HTTP image server. */
@RunWith(RobolectricTestRunner.class)
public class CastImageServerTest
{
    /**
     * Text form of the JVM's loopback address, used both to bind the test's own server and to
     * build the URLs expected from it.
     */
    static final String LOOPBACK = InetAddress.getLoopbackAddress().getHostAddress();
    StandInCamera camera;
    HttpServer server;

    @After
    public void tearDown() throws Exception
    {
        CastStandIn.current = null;
        CastStandIn.Context_.instance = null;
        CCC app = (CCC) RuntimeEnvironment.getApplication();
        for (HttpServer running : new HttpServer[]{server, app.imageServer}) {
            if (running != null) {
                running.serverSocket.close();
            }
        }
        CameraTestBase.endSession();
        if (camera != null) {
            camera.stop();
        }
    }

    /** Connects to the stand-in (its folder holding the three JPEGs and, if given, a video) and opens the grid. */
    GridActivity openGrid(int objects, byte[] video) throws Exception
    {
        camera = ConnectManualIpTest.startCamera();
        if (video != null) {
            // Written before connecting, so the video is among the objects the session lists.
            Files.write(new File(camera.folder, "MVI_0001.MOV").toPath(), video);
        }
        ConnectActivity connect = ConnectManualIpTest.connectTo("127.0.0.1");
        ConnectManualIpTest.waitFor(() -> shadowOf(connect).peekNextStartedActivity() != null);
        GridActivity grid = Robolectric.buildActivity(GridActivity.class, shadowOf(connect).getNextStartedActivity()).setup().get();
        ConnectManualIpTest.waitFor(() -> !grid.reloading && grid.session.visibleHandles.size() == objects);
        return grid;
    }

    /** The answer to a GET: status, then the body. */
    static byte[] get(String url, String range, int[] status) throws Exception
    {
        // The status goes into status[0]. A code of 400 or more is read from the error stream,
        // which can be null, and the body is then empty. The 15 s read timeout keeps a stalled
        // server from hanging the test.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setReadTimeout(15000);
        if (range != null) {
            connection.setRequestProperty("Range", range);
        }
        status[0] = connection.getResponseCode();
        try (InputStream in = status[0] < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            return in == null ? new byte[0] : in.readAllBytes();
        }
    }

    /** Sets the phone's Wi-Fi lease to the given address. */
    static void lease(byte[] address)
    {
        DhcpInfo lease = new DhcpInfo();
        lease.ipAddress = ByteBuffer.wrap(address).order(ByteOrder.LITTLE_ENDIAN).getInt();
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(lease);
    }

    @Test
    @Config(shadows = {CastStandIn.Availability.class, CastStandIn.Context_.class, CastStandIn.Session_.class,
            CastStandIn.CastSession_.class, CastStandIn.Client_.class},
            instrumentedPackages = {"com.google.android.gms.cast.framework", "com.google.android.gms.common"})
    public void castSessionShowsTheViewersImageFromThePhonesServer() throws Exception
    {
        // The phone's Wi-Fi lease: this machine's loopback address.
        lease(InetAddress.getLoopbackAddress().getAddress());
        GridActivity grid = openGrid(3, null);

        // Play services are there: the cast button routes to the receiver of the manifest's options provider.
        assertTrue(grid.castEnabled);
        Toolbar toolbar = grid.findViewById(R.id.grid_toolbar);
        MediaRouteActionProvider button = (MediaRouteActionProvider) MenuItemCompat.getActionProvider(toolbar.getMenu().findItem(R.id.action_start_casting));
        assertEquals("com.google.android.gms.cast.CATEGORY_CAST/YOUR_CAST_APP_ID", button.getRouteSelector().getControlCategories().get(0));

        CastStandIn cast = CastStandIn.get(grid);
        assertTrue(cast.listeners.contains(grid.castSessionListener));
        cast.start(grid);

        // The second cell opens the viewer, and its handle is the visible handle at index 1.
        ImageViewerTest.cells(grid).get(1).performClick();
        Intent started = shadowOf(grid).getNextStartedActivityForResult().intent;
        ImageViewerActivity viewer = Robolectric.buildActivity(ImageViewerActivity.class, started).setup().get();
        int handle = grid.session.getVisibleHandle(1, false);
        // Waiting for the preview makes sure the image is cached before the pager moves away from
        // it and back.
        ConnectManualIpTest.waitFor(() -> viewer.dataModel.hasPreview(handle));
        // Back on the cached image, the viewer shows it on the TV.
        viewer.pager.setCurrentItem(2);
        viewer.pager.setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        String url = cast.loaded.get(cast.loaded.size() - 1).getMediaInfo().getContentId();
        assertEquals("http://" + LOOPBACK + ":" + grid.app.imageServer.serverSocket.getLocalPort() + "/" + handle, url);

        int[] status = new int[1];
        // Without a Range header the JPEG comes back whole, with status 200.
        byte[] jpeg = get(url, null, status);
        assertEquals(200, status[0]);
        Bitmap shown = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        File file = new File(camera.folder, grid.session.getObjectInfo(handle).getFileName());
        Bitmap original = BitmapFactory.decodeFile(file.getAbsolutePath());
        assertEquals(original.getWidth(), shown.getWidth());
        assertEquals(original.getHeight(), shown.getHeight());
        // Decoded and compressed again (jpegQuality), the colour stays close to the file's.
        assertEquals(Color.red(original.getPixel(16, 12)), Color.red(shown.getPixel(16, 12)), 10);
        assertEquals(Color.blue(original.getPixel(16, 12)), Color.blue(shown.getPixel(16, 12)), 10);

        // On a new lease (another loopback address) the image is served from the new address.
        lease(new byte[]{127, 0, 0, 2});
        // showOnCast builds the URL again, so its address comes from the lease that is current at
        // the time of the call.
        grid.app.showOnCast(handle);
        url = cast.loaded.get(cast.loaded.size() - 1).getMediaInfo().getContentId();
        assertEquals("http://127.0.0.2:" + grid.app.imageServer.serverSocket.getLocalPort() + "/" + handle, url);
        get(url, null, status);
        assertEquals(200, status[0]);
    }

    @Test
    @Config(qualifiers = "ar", shadows = {CastStandIn.Availability.class, CastStandIn.Context_.class, CastStandIn.Session_.class,
            CastStandIn.CastSession_.class, CastStandIn.Client_.class},
            instrumentedPackages = {"com.google.android.gms.cast.framework", "com.google.android.gms.common"})
    public void rightToLeftViewerOpenedOnACachedImageCastsThatImage() throws Exception
    {
        // The ar qualifier makes the viewer right-to-left, which viewer.rtl confirms below. This
        // test opens the first cell instead of the second.
        lease(InetAddress.getLoopbackAddress().getAddress());
        GridActivity grid = openGrid(3, null);
        CastStandIn cast = CastStandIn.get(grid);
        cast.start(grid);
        ImageViewerTest.cells(grid).get(0).performClick();
        Intent started = shadowOf(grid).getNextStartedActivityForResult().intent;
        int handle = grid.session.getVisibleHandle(0, false);
        ImageViewerActivity viewer = Robolectric.buildActivity(ImageViewerActivity.class, started).setup().get();
        assertTrue(viewer.rtl);
        ConnectManualIpTest.waitFor(() -> viewer.dataModel.hasPreview(handle));
        ShadowLooper.idleMainLooper();
        // Loads from the first opening are dropped, so the count below covers only the second
        // viewer.
        cast.loaded.clear();
        // Opened again on the image, now cached, the viewer shows that image on the TV at once.
        Robolectric.buildActivity(ImageViewerActivity.class, started).setup();
        // Exactly one load, made during setup alone, with no page change and no idling of the
        // looper.
        assertEquals(1, cast.loaded.size());
        assertTrue(cast.loaded.get(0).getMediaInfo().getContentId().endsWith("/" + handle));
    }

    /** The server for this session's camera, on this machine's loopback address. */
    HttpServer startServer(GridActivity grid) throws Exception
    {
        // Kept in the field, so tearDown closes it even when an assertion fails.
        server = new HttpServer(LOOPBACK);
        server.fileManager = grid.session;
        // Quality the server uses for the JPEGs it compresses again.
        server.jpegQuality = 90;
        server.start();
        return server;
    }

    int handleOf(GridActivity grid, String name)
    {
        // Matches by file name among the visible handles. When nothing matches, the test fails
        // with that name.
        for (Object handle : grid.session.visibleHandles) {
            if (grid.session.getObjectInfo((Integer) handle).getFileName().equals(name)) {
                return (Integer) handle;
            }
        }
        throw new AssertionError(name);
    }

    @Test
    public void videoRangesAreReadFromTheCamera() throws Exception
    {
        // Larger than the camera's smallest read (512 KiB), which the server's pipe cannot hold
        // whole: a range reads less than the camera sends, and the rest is dropped.
        byte[] video = new byte[3 << 20];
        // The fixed seed gives the same bytes on every run, so any slice can be compared with what
        // the server sends.
        new Random(1).nextBytes(video);
        GridActivity grid = openGrid(4, video);
        String base = "http://" + LOOPBACK + ":" + startServer(grid).serverSocket.getLocalPort() + "/";
        int handle = handleOf(grid, "MVI_0001.MOV");

        int[] status = new int[1];
        // Range ends are inclusive: 100-1099 is 1000 bytes, the same slice as copyOfRange(100,
        // 1100). A partial answer carries status 206.
        assertArrayEquals(Arrays.copyOfRange(video, 100, 1100), get(base + handle, "bytes=100-1099", status));
        assertEquals(206, status[0]);
        // An open end runs to the end of the file; the handle may come as a parameter.
        assertArrayEquals(Arrays.copyOfRange(video, video.length - 1000, video.length), get(base + "?handle=" + handle, "bytes=" + (video.length - 1000) + "-", status));
        assertEquals(206, status[0]);
        // A start past the end cannot be satisfied.
        get(base + handle, "bytes=" + video.length + "-", status);
        // 3 << 20 is 3,145,728 bytes, so the last byte sits at 3,145,727 and a start of 3,145,728
        // must get 416.
        assertEquals(416, status[0]);
    }

    @Test
    public void unknownHandleAndBadRequestGiveTheServersErrors() throws Exception
    {
        GridActivity grid = openGrid(3, null);
        HttpServer server = startServer(grid);
        int[] status = new int[1];
        get("http://" + LOOPBACK + ":" + server.serverSocket.getLocalPort() + "/" + 0x7ffffff0, null, status);
        // The server treats an unknown handle as its own failure and answers 500, not a client
        // error.
        assertEquals(500, status[0]);
        // A raw socket is used because HttpURLConnection cannot send a request line this
        // malformed.
        try (Socket socket = new Socket(LOOPBACK, server.serverSocket.getLocalPort())) {
            OutputStream out = socket.getOutputStream();
            out.write("GARBAGE\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            out.flush();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            // transferTo reads until end of stream, so it returns only once the server closes the
            // connection after sending its 400.
            socket.getInputStream().transferTo(answer);
            assertTrue(answer.toString("US-ASCII"), answer.toString("US-ASCII").startsWith("HTTP/1.1 400 Bad Request\r\n"));
        }
    }
}
