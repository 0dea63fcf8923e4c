/*
 * Tests the steps of connecting to a camera over HTTP JSON: the SSDP answer is parsed into a
 * DiscoveredCamera, the device description it points to is fetched from a local HttpServer,
 * JSON-RPC calls go to a JsonApiCamera running over a temporary folder, and live view packets are
 * cut from a byte stream and decoded. The server and camera fields are set by the tests that start
 * them and stopped in tearDown, so a failing assertion still frees their ports. The helpers build
 * datagrams, descriptions and packets byte for byte.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.camera.JsonApiCamera;

/** The rules the HTTP JSON camera jobs rest on (SSDP answer, description, JSON-RPC, live view packets). */
@RunWith(RobolectricTestRunner.class)
public class JsonApiRulesTest
{
    /**
     * Set only by the test that serves descriptions; tearDown skips it when null.
     */
    HttpServer server;
    JsonApiCamera camera;

    @After
    public void tearDown()
    {
        if (server != null) {
            server.stop(0);
        }
        // Stopped after every test that started it, so a failing assertion does not leave it
        // running.
        if (camera != null) {
            camera.stop();
        }
    }

    static DatagramPacket packet(String text) throws Exception
    {
        // The text is ASCII, so its character count equals its byte count and the whole buffer
        // becomes the datagram.
        return packet(text, text.length());
    }

    static DatagramPacket packet(String text, int length) throws Exception
    {
        byte[] data = text.getBytes(StandardCharsets.US_ASCII);
        // The sender address is loopback, and the parser takes the camera's address from the
        // packet, as the first discovery test asserts.
        return new DatagramPacket(data, length, InetAddress.getByName("127.0.0.1"), 1900);
    }

    static DiscoveredCamera answer(String location) throws Exception
    {
        // A 200 status line and a SERVER header make the answer acceptable; the LOCATION header
        // makes the parser fetch the description at that URL.
        String text = "HTTP/1.1 200 OK\r\nSERVER: UPnP/1.0\r\nLOCATION: " + location + "\r\n\r\n";
        return new WifiDeviceSearch().parseDiscoveryResponse(packet(text));
    }

    /**
     * Builds a UPnP device description with Sony's av namespace, listing one ScalarWebAPI service
     * for each given type; every service gets the same action list URL on port 1.
     */
    static String description(String manufacturer, String... services)
    {
        StringBuilder list = new StringBuilder();
        for (String service : services) {
            list.append("<av:X_ScalarWebAPI_Service><av:X_ScalarWebAPI_ServiceType>").append(service)
                    .append("</av:X_ScalarWebAPI_ServiceType><av:X_ScalarWebAPI_ActionList_URL>http://127.0.0.1:1/sony")
                    .append("</av:X_ScalarWebAPI_ActionList_URL></av:X_ScalarWebAPI_Service>");
        }
        return "<?xml version=\"1.0\"?><root xmlns=\"urn:schemas-upnp-org:device-1-0\" xmlns:av=\"urn:schemas-sony-com:av\">"
                + "<device><friendlyName>Cam</friendlyName><manufacturer>" + manufacturer + "</manufacturer><modelName>M1</modelName>"
                + "<av:X_ScalarWebAPI_DeviceInfo><av:X_ScalarWebAPI_ServiceList>" + list
                + "</av:X_ScalarWebAPI_ServiceList></av:X_ScalarWebAPI_DeviceInfo></device></root>";
    }

    @Test
    public void discoveryAnswerNeedsHttpOrNotifyAndServerHeader() throws Exception
    {
        WifiDeviceSearch search = new WifiDeviceSearch();
        // An M-SEARCH request line is rejected even though it has a SERVER header.
        assertNull(search.parseDiscoveryResponse(packet("M-SEARCH * HTTP/1.1\r\nSERVER: x\r\n\r\n")));
        assertNull(search.parseDiscoveryResponse(packet("HTTP/1.1 200 OK\r\nST: x\r\n\r\n")));
        // Only the datagram's length counts, not the rest of its buffer.
        assertNull(search.parseDiscoveryResponse(packet("HTTP/1.1 200 OK\r\n\r\nSERVER: x\r\n\r\n", 19)));
        // Header names are matched without regard to case; without LOCATION the answer is a PTP/IP camera (2).
        DiscoveredCamera found = search.parseDiscoveryResponse(packet("NOTIFY * HTTP/1.1\r\nserver: cam\r\n\r\n"));
        assertEquals(InetAddress.getByName("127.0.0.1"), found.address);
        assertEquals(2, found.mode);
        assertNull(found.deviceDetails);
    }

    @Test
    public void deviceDescriptionDecidesHttpCameraOrOtherMode() throws Exception
    {
        // Port 0 takes any free loopback port; base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        String[][] docs = {{"/sony.xml", description("Sony Corporation", "guide", "camera", "avContent")},
                {"/other.xml", description("Canon Inc.", "camera")}, {"/nocamera.xml", description("Sony Corporation", "avContent")}};
        for (String[] doc : docs) {
            // Each path answers with its own description, with the length sent up front before the
            // body is written.
            server.createContext(doc[0], exchange -> {
                byte[] body = doc[1].getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            });
        }
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();

        DiscoveredCamera found = answer(base + "/sony.xml");
        CameraDeviceDetails details = found.deviceDetails;
        assertNotNull(details);
        assertEquals(base + "/sony.xml", details.location);
        assertEquals("Cam", details.friendlyName);
        assertEquals("M1", details.modelName);
        List<String> types = new ArrayList<>();
        for (CameraServiceInfo info : details.services) {
            types.add(info.serviceType);
            assertEquals("http://127.0.0.1:1/sony", info.actionListUrl);
        }
        // The services keep the order in which they appear in the description.
        assertEquals(Arrays.asList("guide", "camera", "avContent"), types);

        // A description from another manufacturer gives mode 2 and no details, the same as an
        // answer without LOCATION.
        assertEquals(2, answer(base + "/other.xml").mode);
        assertNull(answer(base + "/other.xml").deviceDetails);
        // A Sony description without a "camera" service gives mode 4.
        assertEquals(4, answer(base + "/nocamera.xml").mode);
        // A description that cannot be fetched leaves the PTP/IP mode.
        assertEquals(2, answer("http://127.0.0.1:1/none.xml").mode);
    }

    /** A client of the stand-in's services, as the connect builds it from the description. */
    JsonRpcClient client(String actionListUrl)
    {
        CameraDeviceDetails details = new CameraDeviceDetails((byte) 4);
        for (String type : new String[]{"camera", "avContent"}) {
            CameraServiceInfo info = new CameraServiceInfo();
            info.serviceType = type;
            info.actionListUrl = actionListUrl;
            details.services.add(info);
        }
        JsonRpcClient client = new JsonRpcClient();
        client.request = details;
        return client;
    }

    @Test
    public void jsonRpcResultsAndErrors() throws Exception
    {
        File dir = Files.createTempDirectory("jrpc").toFile();
        camera = new JsonApiCamera(dir, 0, 0);
        camera.start();
        // The URL has a trailing slash here and none in the content-list test; both reach the
        // camera.
        JsonRpcClient api = client(camera.base() + "/sony/");

        // Typed getEvent entries, single or in lists, fill the state.
        CameraState state = api.getEvent(false);
        assertEquals("AUTO", state.isoSpeedRate);
        assertTrue(state.isoSpeedRates.contains("400"));
        assertTrue(state.availableApis.contains("actTakePicture"));
        assertEquals("Contents Transfer", state.cameraFunction);
        assertEquals("Memory Card 1", state.storageId);
        assertEquals(Arrays.asList(0, 2, 10), state.selfTimers);
        // getMethodTypes answers under "results": the name and the version of each method.
        assertEquals("1.0", ((MethodInfo) api.getFunctions("camera").get("getEvent")).url);

        // A setting is posted to the camera service; the camera's error comes back with its message.
        SonyCameraDevice device = new SonyCameraDevice(null);
        // A device built with a null argument works here because only its api is used.
        device.api = api;
        device.setLabel((short) 5, "400");
        assertEquals("400", camera.current.get("isoSpeedRate"));
        // The camera fails only the next setIsoSpeedRate call, with code 3 and the given message.
        camera.failNext("setIsoSpeedRate", 3, "Illegal Argument");
        try {
            device.setLabel((short) 5, "800");
            fail();
        } catch (CameraRuntimeException e) {
            // The message joins the camera's text and its code as "text (code)".
            assertEquals("Illegal Argument (3)", e.getMessage());
        }
        // The failed call leaves the earlier value in place.
        assertEquals("400", camera.current.get("isoSpeedRate"));
        // Calls that report codes carry the camera's code; no answer at all is code 1.
        camera.failNext("setCameraFunction", 7, "Illegal State");
        try {
            api.setCameraFunction("Remote Shooting");
            fail();
        } catch (ErrorCodeException e) {
            assertEquals(7, e.code);
        }
        try {
            // Nothing listens on port 1, so the call gets no answer at all.
            client("http://127.0.0.1:1/sony").setCameraFunction("Remote Shooting");
            fail();
        } catch (ErrorCodeException e) {
            assertEquals(1, e.code);
        }
        try {
            // getVersions does not report a code; it throws CameraIoException for the same
            // unreachable camera.
            client("http://127.0.0.1:1/sony").getVersions();
            fail();
        } catch (CameraIoException e) {
            // the connect reports it as a failed connection
        }
    }

    @Test
    public void contentListGivesStillRawPairsAndMovies() throws Exception
    {
        File dir = Files.createTempDirectory("jlist").toFile();
        // The JPG and ARW share the base name DSC00001, so they form one still item; the MP4 is a
        // separate movie, which makes two items in all.
        Files.write(new File(dir, "DSC00001.JPG").toPath(), new byte[]{1});
        Files.write(new File(dir, "DSC00001.ARW").toPath(), new byte[]{2});
        Files.write(new File(dir, "MAH00002.MP4").toPath(), new byte[]{3});
        camera = new JsonApiCamera(dir, 0, 0);
        camera.start();
        JsonRpcClient api = client(camera.base() + "/sony");
        assertEquals(Arrays.asList("storage"), api.listStorages());
        assertEquals(Arrays.asList("storage:memoryCard1"), api.listSchemes("storage"));
        assertEquals(2, api.getContentCount("storage:memoryCard1"));
        // Starts at index 0 and passes the device's date format for the items' dates.
        List<?> items = api.getContentList("storage:memoryCard1", 0, SonyCameraDevice.DATE_FORMAT);
        assertEquals(2, items.size());
        // Newest first: the movie (id 2), then the still with its RAW file (id 1).
        ContentItem movie = (ContentItem) items.get(0);
        ContentItem still = (ContentItem) items.get(1);
        assertEquals(2, movie.handle);
        assertTrue(movie.isMovie);
        assertEquals("MAH00002.MP4", movie.movName);
        assertEquals(1, still.handle);
        assertFalse(still.isMovie);
        assertTrue(still.hasPrimary && still.hasSecondary);
        assertEquals("DSC00001.JPG", still.jpgName);
        assertEquals("DSC00001.ARW", still.rawName);
        // The secondary URL serves the ARW file, whose only byte is 2.
        assertArrayEquals(new byte[]{2}, HttpUtil.download(still.secondaryUrl));
        // Both "+09:00" and "+0900" offsets parse; anything else is now.
        assertEquals(1408429800000L, JsonRpcClient.parseDate("2014-08-19T15:30:00+09:00", SonyCameraDevice.DATE_FORMAT).getTime());
        assertEquals(1408429800000L, JsonRpcClient.parseDate("2014-08-19T15:30:00+0900", SonyCameraDevice.DATE_FORMAT).getTime());
    }

    /** A live view packet; extra goes into the payload header from its fifth byte (packet byte 16) on. */
    static void writePacket(ByteArrayOutputStream out, int type, int time, byte[] data, int padding, int... extra)
    {
        // The header is 136 bytes: byte 0 is 0xFF, byte 1 the payload type, byte 7 the low byte of
        // the timestamp, bytes 8..11 a fixed marker, bytes 12..14 the data size as a 24-bit
        // big-endian number, byte 15 the padding size. A 70000-byte payload (0x011170) writes
        // 0x01, 0x11, 0x70.
        byte[] header = new byte[136];
        header[0] = (byte) 0xff;
        header[1] = (byte) type;
        header[7] = (byte) time;
        header[8] = 0x24;
        header[9] = 0x35;
        header[10] = 0x68;
        header[11] = 0x79;
        header[12] = (byte) (data.length >> 16);
        header[13] = (byte) (data.length >> 8);
        header[14] = (byte) data.length;
        header[15] = (byte) padding;
        for (int i = 0; i < extra.length; i++) {
            header[16 + i] = (byte) extra[i];
        }
        out.write(header, 0, header.length);
        out.write(data, 0, data.length);
        // Padding zeros follow the data, and the reader must skip them before the next packet's
        // 0xFF.
        out.write(new byte[padding], 0, padding);
    }

    /**
     * The stream's packets come whole (without padding) and the driver decodes them: a JPEG, then
     * frame information whose entries (12 bytes apart here) become focus frames only when in a
     * focus category (1, 2) and active.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void liveviewPacketsDecodeToJpegFramesAndFocusFrames() throws Exception
    {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        byte[] info = {0x09, (byte) 0xc4, 0x09, (byte) 0xc4, 0x13, (byte) 0x88, 0x11, (byte) 0x94, 2, 1, 0, 0,
                0, 0, 0, 0, 0x27, 0x10, 0x27, 0x10, 1, 0, 0, 0,
                0, 0, 0, 0, 0x27, 0x10, 0x27, 0x10, 3, 1, 0, 0};
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Two bytes of padding follow this JPEG; the length check on the first frame proves they
        // are not returned with it.
        writePacket(out, 1, 10, jpeg.toByteArray(), 2);
        // The frame-information packet has three bytes of padding, and the six extra values fill
        // its payload header from packet byte 16.
        writePacket(out, 2, 20, info, 3, 1, 0, 0, 3, 0, 12);
        writePacket(out, 1, 30, jpeg.toByteArray(), 0);
        // This stray byte stands where a fourth packet's 0xFF should be, so the last readFrame
        // must fail.
        out.write(0x00);
        LiveviewBuffer buffer = new LiveviewBuffer();
        buffer.stream = new ByteArrayInputStream(out.toByteArray());
        SonyHttpDriver driver = new SonyHttpDriver();

        byte[] packet = buffer.readFrame();
        // The returned packet is header plus data only, padding dropped.
        assertEquals(136 + jpeg.size(), packet.length);
        LiveViewData frame = driver.decodeLiveView(packet, 0, 0);
        assertTrue(frame.imageChanged);
        assertEquals(8, frame.bitmap.getWidth());
        assertEquals(10000, frame.sensorWidth);

        LiveViewData frames = driver.decodeLiveView(buffer.readFrame(), 0, 0);
        // A frame-information packet decodes without a new image; of its three entries only one
        // becomes a focus frame.
        assertFalse(frames.imageChanged);
        assertEquals(1, frames.focusFrames.size());
        FrameInfo area = frames.focusFrames.get(0);
        assertEquals(Arrays.asList(2500, 2500, 2), Arrays.asList(area.x, area.y, area.type));
        assertEquals(4.0f, area.scaleX, 0.001f);
        assertEquals(5.0f, area.scaleY, 0.001f);

        assertNotNull(driver.decodeLiveView(buffer.readFrame(), 0, 0).bitmap);
        // The buffer keeps the first timestamp it read (10) and the latest one (30), taken from
        // header byte 7.
        assertEquals(10, buffer.firstTimestamp);
        assertEquals(30, buffer.lastTimestamp);
        try {
            buffer.readFrame();
            fail();
        } catch (IOException e) {
            // a packet not starting with 0xFF
        }
    }
}
