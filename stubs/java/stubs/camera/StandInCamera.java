// Stand-in for a camera (a device, not rebuilt here): the camera side of PTP/IP on 127.0.0.1 and of PTP over USB, answering from a folder of image files.
package stubs.camera;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * A PTP camera whose objects are the image files of a folder: files directly in it are on
 * storage 0x00010001, files in its subfolder card2/ on storage 0x00020001. Sizes, names, dates,
 * formats (JPEG, raw, QuickTime/MP4 video), protection (a file without owner write permission),
 * image sizes and thumbnails (a JPEG's EXIF thumbnail, else the file itself) come from the files.
 * A capture copies an existing image to a new file, a delete removes the file, and a file that
 * appears or disappears in the folder is announced as ObjectAdded or ObjectRemoved. Property
 * values that are set are kept and reported back; a value outside a property's allowed values is
 * refused (InvalidDevicePropValue). A Nikon also has its shooting settings (ISO, aperture, shutter
 * speed, exposure compensation, white balance, ...) and sends live view objects as a header and a JPEG.
 * A Canon also lists a storage's files with its own listing and gives their star ratings (a file's
 * XMP xmp:Rating).
 *
 * Run: java -cp target/classes stubs.camera.StandInCamera DIR [PORT [MANUFACTURER [MODEL]]]
 * (port 15740, "Nikon Corporation", "D750" when left out; port 0 takes any free port).
 * In-process: new StandInCamera(dir, port, manufacturer, model).start(), getPort(), stop();
 * handleUsbContainer and pollUsbEvent answer PTP USB containers with the same logic.
 */
public final class StandInCamera {
    public static final int STORAGE_1 = 0x00010001;
    public static final int STORAGE_2 = 0x00020001;
    public static final int OK = 0x2001;
    public static final int GENERAL_ERROR = 0x2002;
    public static final int NOT_SUPPORTED = 0x2005;
    public static final int INVALID_STORAGE = 0x2008;
    public static final int INVALID_HANDLE = 0x2009;
    public static final int PROP_NOT_SUPPORTED = 0x200A;
    public static final int STORE_FULL = 0x200C;
    public static final int WRITE_PROTECTED = 0x200D;
    public static final int ACCESS_DENIED = 0x200F;
    public static final int INVALID_VALUE = 0x201C;

    private static final String[] IMAGE_EXTENSIONS = {".jpg", ".jpeg", ".tif", ".tiff", ".png", ".heic", ".heif", ".cr2", ".cr3",
            ".nef", ".nrw", ".arw", ".raf", ".dng", ".orf", ".rw2", ".mov", ".mp4"};
    private static final int[] DATA_OUT_OPERATIONS = {0x100C, 0x100D, 0x1016, 0x9110, 0x9205, 0x9207};

    public final File folder;
    public final String manufacturer;
    public final String model;
    /** The operations received, as hex code and parameters, e.g. "9204[1, 200]". */
    public final List<String> received = java.util.Collections.synchronizedList(new ArrayList<>());
    /** Between OpenSession and CloseSession. */
    public volatile boolean sessionOpen;
    private final String maker;
    private final int requestedPort;
    private ServerSocket server;
    private volatile boolean running;
    private final List<Socket> sockets = new ArrayList<>();
    private final TreeMap<Integer, File> objects = new TreeMap<>();
    private final Map<Integer, Prop> props = new LinkedHashMap<>();
    private final List<int[]> events = new ArrayList<>();
    private int nextHandle = 1;
    private int vendorEventCursor;
    private int usbEventCursor;
    private int connectionCount;
    private int captureCount;
    private int[] pendingUsbCommand;

    /** One device property: PTP data type (2 UINT8, 4 UINT16, 6 UINT32, 0xFFFF string), value, allowed values. */
    private static final class Prop {
        final int type;
        Object value;
        final int[] choices;

        Prop(int type, Object value, int... choices) {
            this.type = type;
            this.value = value;
            this.choices = choices;
        }
    }

    /** The result of one operation: response code, optional data for the host, response parameters. */
    public static final class Reply {
        public int code = OK;
        public byte[] data;
        public int[] params = new int[0];

        Reply(int code) {
            this.code = code;
        }

        Reply(byte[] data) {
            this.data = data;
        }
    }

    public StandInCamera(File folder, int port, String manufacturer, String model) {
        this.folder = folder;
        this.requestedPort = port;
        this.manufacturer = manufacturer;
        this.model = model;
        this.maker = manufacturer.toUpperCase(Locale.ENGLISH);
        // Battery level (0x5001) is fixed at 100 and never drains as a real camera's battery does,
        // and this stub refuses any set of it.
        props.put(0x5001, new Prop(2, 100));
        props.put(0x5007, new Prop(4, 560, 280, 400, 560, 800, 1100));
        props.put(0x500D, new Prop(6, 100, 10, 40, 100, 400, 10000));
        props.put(0x500F, new Prop(4, 400, 100, 200, 400, 800, 1600));
        // The date and time is formatted once, when the camera is made, and keeps that string
        // until a host sets it; a real camera's clock keeps advancing.
        props.put(0x5011, new Prop(0xFFFF, new SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.US).format(new Date())));
        if (isNikon()) {
            // shooting settings: white balance, focus mode, metering, exposure program, exposure
            // compensation (INT16, 1/1000 EV), drive mode, shutter speed (numerator << 16 | denominator,
            // -1 bulb), picture control, live view AF area, live view zoom
            props.put(0x5005, new Prop(4, 2, 2, 4, 5, 6, 7, 0x8010, 0x8011));
            props.put(0x500A, new Prop(4, 0x8010, 1, 0x8010, 0x8011, 0x8012));
            props.put(0x500B, new Prop(4, 3, 2, 3, 4));
            props.put(0x500E, new Prop(4, 1, 1, 2, 3, 4));
            props.put(0x5010, new Prop(3, 0, -2000, -1000, -666, -333, 0, 333, 666, 1000, 2000));
            props.put(0x5013, new Prop(4, 1, 1, 2, 0x8010, 0x8011));
            props.put(0xD100, new Prop(6, 1 << 16 | 125, 1 << 16 | 4000, 1 << 16 | 1000, 1 << 16 | 125, 1 << 16 | 30, 10 << 16 | 25,
                    300 << 16 | 10, -1));
            props.put(0xD200, new Prop(2, 1, 1, 2, 3, 4, 5, 6, 7, 8));
            props.put(0xD05D, new Prop(2, 2, 0, 1, 2, 3));
            props.put(0xD1A3, new Prop(2, 0, 0, 1, 2, 3, 4, 5));
            // live view status: 1 between StartLiveView (0x9201) and EndLiveView (0x9202)
            props.put(0xD1A2, new Prop(2, 0));
            // focal length of a power zoom lens (1/100 mm)
            props.put(0x5008, new Prop(6, 2400, 2400, 3500, 5000, 7000));
        }
        scan(false);
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: StandInCamera DIR [PORT [MANUFACTURER [MODEL]]]");
            System.exit(2);
        }
        StandInCamera camera = new StandInCamera(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 15740,
                args.length > 2 ? args[2] : "Nikon Corporation", args.length > 3 ? args[3] : "D750");
        camera.start();
        System.out.println("stand-in camera " + camera.manufacturer + " " + camera.model + " on 127.0.0.1:" + camera.getPort());
        // The server threads are daemons: keep the program alive until it is killed.
        synchronized (camera) {
            while (camera.running) {
                try {
                    camera.wait();
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    private Thread acceptor;

    public synchronized void start() throws IOException {
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort));
        running = true;
        acceptor = new Thread(this::acceptLoop, "standin-accept");
        acceptor.setDaemon(true);
        acceptor.start();
        Thread watcher = new Thread(() -> {
            while (running) {
                scan(true);
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "standin-watch");
        watcher.setDaemon(true);
        watcher.start();
    }

    public int getPort() {
        return server != null ? server.getLocalPort() : requestedPort;
    }

    public void stop() {
        running = false;
        try {
            if (server != null) {
                server.close();
            }
        } catch (IOException ignored) {
        }
        synchronized (sockets) {
            for (Socket socket : sockets) {
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
            }
            sockets.clear();
        }
        synchronized (this) {
            notifyAll();
        }
        // The port is free only once the accepting thread has left accept().
        try {
            if (acceptor != null) {
                acceptor.join(5000);
            }
        } catch (InterruptedException ignored) {
        }
    }

    // ---- PTP/IP ----

    private void acceptLoop() {
        while (running) {
            try {
                Socket socket = server.accept();
                socket.setTcpNoDelay(true);
                synchronized (sockets) {
                    sockets.add(socket);
                }
                Thread worker = new Thread(() -> serve(socket), "standin-conn");
                worker.setDaemon(true);
                worker.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** The first packet decides the channel: an init command request or an init event request. */
    private void serve(Socket socket) {
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            byte[] first = readPacket(in);
            int type = i32(first, 4);
            if (type == 1) {
                int number;
                synchronized (this) {
                    number = ++connectionCount;
                }
                String name = model;
                Buf ack = new Buf().u32(0).u32(2).u32(number).raw(guid()).raw(utf16z(name)).u32(0x00010000);
                out.write(ack.withLength());
                out.flush();
                commandLoop(in, out);
            } else if (type == 3) {
                // An InitEventRequest is accepted without checking its connection number against
                // an open command connection, and every event channel gets every event; in PTP/IP
                // the camera ties an event connection to the command connection whose number it
                // carries.
                out.write(new Buf().u32(8).u32(4).bytes());
                out.flush();
                eventLoop(out);
            } else {
                // InitFail (type 5), reason 1: not an init request
                out.write(new Buf().u32(12).u32(5).u32(1).bytes());
            }
        } catch (IOException ignored) {
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private byte[] guid() {
        byte[] guid = new byte[16];
        byte[] source = (manufacturer + model).getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < source.length; i++) {
            guid[i % 16] ^= source[i];
        }
        return guid;
    }

    private void commandLoop(DataInputStream in, OutputStream out) throws IOException {
        while (running) {
            byte[] packet = readPacket(in);
            int type = i32(packet, 4);
            if (type == 13) {
                out.write(new Buf().u32(8).u32(14).bytes());
                continue;
            }
            if (type != 6) {
                continue;
            }
            int dataPhase = i32(packet, 8);
            int code = u16(packet, 12);
            int tid = i32(packet, 14);
            int[] params = new int[(packet.length - 18) / 4];
            for (int i = 0; i < params.length; i++) {
                params[i] = i32(packet, 18 + i * 4);
            }
            byte[] dataIn = null;
            if (dataPhase == 2) {
                ByteArrayOutputStream collected = new ByteArrayOutputStream();
                while (true) {
                    byte[] part = readPacket(in);
                    int partType = i32(part, 4);
                    if (partType == 10 || partType == 12) {
                        collected.write(part, 12, part.length - 12);
                    }
                    if (partType == 12) {
                        break;
                    }
                }
                dataIn = collected.toByteArray();
            }
            Reply reply = execute(code, params, dataIn);
            if (reply.data != null) {
                out.write(new Buf().u32(20).u32(9).u32(tid).u64(reply.data.length).bytes());
                out.write(new Buf().u32(12 + reply.data.length).u32(12).u32(tid).raw(reply.data).bytes());
            }
            Buf response = new Buf().u32(0).u32(7).u16(reply.code).u32(tid);
            for (int value : reply.params) {
                response.u32(value);
            }
            out.write(response.withLength());
            out.flush();
        }
    }

    /** Sends every event from now on as an Event packet (type 8: code, transaction id, parameter). */
    private void eventLoop(OutputStream out) throws IOException {
        int cursor;
        synchronized (this) {
            cursor = events.size();
        }
        while (running) {
            int[] event;
            synchronized (this) {
                while (running && cursor >= events.size()) {
                    try {
                        wait(500);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                if (!running) {
                    return;
                }
                event = events.get(cursor++);
            }
            out.write(new Buf().u32(18).u32(8).u16(event[0]).u32(0xFFFFFFFF).u32(event[1]).bytes());
            out.flush();
        }
    }

    private static byte[] readPacket(DataInputStream in) throws IOException {
        byte[] head = new byte[4];
        in.readFully(head);
        int length = i32(head, 0);
        if (length < 8 || length > 64 * 1024 * 1024) {
            throw new IOException("bad packet length " + length);
        }
        byte[] packet = Arrays.copyOf(head, length);
        in.readFully(packet, 4, length - 4);
        return packet;
    }

    // ---- USB ----

    /**
     * Takes one container the host sent (command or data) and returns what the camera sends back
     * on the bulk-in pipe: a data container if any, then the response container. A command whose
     * data phase goes to the camera returns nothing until its data container arrives.
     */
    public synchronized byte[] handleUsbContainer(byte[] container) {
        int type = u16(container, 4);
        int code = u16(container, 6);
        int tid = i32(container, 8);
        if (type == 1) {
            int[] params = new int[(container.length - 12) / 4];
            for (int i = 0; i < params.length; i++) {
                params[i] = i32(container, 12 + i * 4);
            }
            for (int op : DATA_OUT_OPERATIONS) {
                if (op == code) {
                    int[] pending = Arrays.copyOf(params, params.length + 2);
                    pending[params.length] = code;
                    pending[params.length + 1] = tid;
                    pendingUsbCommand = pending;
                    return new byte[0];
                }
            }
            return usbReply(code, tid, execute(code, params, null));
        }
        if (type == 2 && pendingUsbCommand != null) {
            int[] pending = pendingUsbCommand;
            pendingUsbCommand = null;
            int pendingCode = pending[pending.length - 2];
            int pendingTid = pending[pending.length - 1];
            byte[] data = Arrays.copyOfRange(container, 12, container.length);
            return usbReply(pendingCode, pendingTid, execute(pendingCode, Arrays.copyOf(pending, pending.length - 2), data));
        }
        return usbReply(code, tid, new Reply(GENERAL_ERROR));
    }

    private static byte[] usbReply(int code, int tid, Reply reply) {
        Buf out = new Buf();
        if (reply.data != null) {
            out.u32(12 + reply.data.length).u16(2).u16(code).u32(tid).raw(reply.data);
        }
        out.u32(12 + reply.params.length * 4).u16(3).u16(reply.code).u32(tid);
        for (int value : reply.params) {
            out.u32(value);
        }
        return out.bytes();
    }

    /** The next event as a USB event container (type 4), or null when there is none. */
    public synchronized byte[] pollUsbEvent() {
        if (usbEventCursor >= events.size()) {
            return null;
        }
        int[] event = events.get(usbEventCursor++);
        return new Buf().u32(16).u16(4).u16(event[0]).u32(0xFFFFFFFF).u32(event[1]).bytes();
    }

    // ---- operations ----

    private boolean isNikon() {
        return maker.startsWith("NIKON");
    }

    private boolean isCanon() {
        return maker.startsWith("CANON");
    }

    private int[] operations() {
        int[] standard = {0x1001, 0x1002, 0x1003, 0x1004, 0x1005, 0x1007, 0x1008, 0x1009, 0x100A, 0x100B, 0x100E,
                0x1014, 0x1015, 0x1016, 0x101B};
        int[] vendor = isNikon() ? new int[]{0x90C7, 0x90C8, 0x9201, 0x9202, 0x9203, 0x9204, 0x941C, 0x9428}
                : isCanon() ? new int[]{0x910F, 0x9110, 0x9114, 0x9115, 0x9116, 0x9127, 0x9128, 0x9129, 0x9153, 0x9158, 0x9159,
                        0x9101, 0x9102, 0x9135, 0x9173}
                : new int[0];
        int[] all = Arrays.copyOf(standard, standard.length + vendor.length);
        System.arraycopy(vendor, 0, all, standard.length, vendor.length);
        return all;
    }

    /** Runs one operation with its parameters and the data the host sent (or null). */
    public synchronized Reply execute(int code, int[] params, byte[] dataIn) {
        int p0 = params.length > 0 ? params[0] : 0;
        received.add(String.format(Locale.US, "%04X", code) + Arrays.toString(params));
        // No operation checks sessionOpen, so every operation runs before OpenSession and after
        // CloseSession, and a second OpenSession gives OK; a PTP responder answers SessionNotOpen
        // (0x2003) or SessionAlreadyOpen (0x201E) instead.
        switch (code) {
            case 0x1001:
                return new Reply(deviceInfo());
            case 0x1002:
            case 0x1003:
                sessionOpen = code == 0x1002;
                return new Reply(OK);
            case 0x90C8:
            case 0x9114:
            case 0x9115:
            case 0x9127:
            case 0x9129:
            case 0x9158:
            case 0x9159:
            case 0x9204:
                return new Reply(OK);
            case 0x9201:
            case 0x9202:
                if (isNikon()) {
                    props.get(0xD1A2).value = code == 0x9201 ? 1 : 0;
                    addEvent(0x4006, 0xD1A2);
                }
                return new Reply(OK);
            case 0x1004:
            case 0x9101: {
                Buf ids = new Buf().u32(hasCard2() ? 2 : 1).u32(STORAGE_1);
                if (hasCard2()) {
                    ids.u32(STORAGE_2);
                }
                return new Reply(ids.bytes());
            }
            case 0x1005:
            case 0x9102:
                if (p0 != STORAGE_1 && !(p0 == STORAGE_2 && hasCard2())) {
                    return new Reply(INVALID_STORAGE);
                }
                return new Reply(storageInfo(p0));
            case 0x1007: {
                scan(true);
                List<Integer> handles = new ArrayList<>();
                for (Map.Entry<Integer, File> entry : objects.entrySet()) {
                    // Only the storage parameter filters here; the object format code (second
                    // parameter) and association handle (third parameter) that PTP
                    // GetObjectHandles also filters on are ignored.
                    if (p0 == 0xFFFFFFFF || p0 == 0 || storageOf(entry.getValue()) == p0) {
                        handles.add(entry.getKey());
                    }
                }
                Buf list = new Buf().u32(handles.size());
                for (int handle : handles) {
                    list.u32(handle);
                }
                return new Reply(list.bytes());
            }
            case 0x1008: {
                File file = objects.get(p0);
                return file == null ? new Reply(INVALID_HANDLE) : new Reply(objectInfo(file));
            }
            case 0x1009: {
                File file = objects.get(p0);
                return file == null ? new Reply(INVALID_HANDLE) : new Reply(read(file, 0, Integer.MAX_VALUE));
            }
            case 0x100A: {
                File file = objects.get(p0);
                return file == null ? new Reply(INVALID_HANDLE) : new Reply(thumbnail(file));
            }
            case 0x101B: {
                File file = objects.get(p0);
                if (file == null) {
                    return new Reply(INVALID_HANDLE);
                }
                Reply reply = new Reply(read(file, params.length > 1 ? params[1] & 0xFFFFFFFFL : 0, params.length > 2 ? params[2] : Integer.MAX_VALUE));
                reply.params = new int[]{reply.data.length};
                return reply;
            }
            case 0x100B: {
                // Handle 0xFFFFFFFF, which PTP DeleteObject takes to mean all objects, finds no
                // file here and gives InvalidObjectHandle; the object format code parameter is
                // ignored.
                File file = objects.get(p0);
                if (file == null) {
                    return new Reply(INVALID_HANDLE);
                }
                if (isReadOnly(file)) {
                    return new Reply(WRITE_PROTECTED);
                }
                if (!file.delete()) {
                    return new Reply(GENERAL_ERROR);
                }
                scan(true);
                return new Reply(OK);
            }
            case 0x100E:
            case 0x910F:
            case 0x9128:
                return capture();
            case 0x1014:
                return propDesc(p0);
            case 0x1015:
                return propValue(p0);
            case 0x1016:
                return setProp(p0, dataIn);
            case 0x9110:
                // Canon SetDevicePropValueEx: size, code, value
                if (dataIn != null && dataIn.length >= 12) {
                    int propCode = i32(dataIn, 4);
                    props.put(propCode, new Prop(6, i32(dataIn, 8)));
                    addEvent(0x4006, propCode);
                }
                return new Reply(OK);
            case 0x9173:
            case 0x9135:
                if (p0 != 0xFFFFFFFF && p0 != STORAGE_1 && !(p0 == STORAGE_2 && hasCard2())) {
                    return new Reply(INVALID_STORAGE);
                }
                return new Reply(canonListing(p0, code == 0x9135));
            case 0x90C7:
            case 0x941C:
                return new Reply(nikonEvents(code == 0x941C));
            case 0x9116:
                return new Reply(canonEvents());
            case 0x9153:
            case 0x9203:
            case 0x9428: {
                // Every live view request, and both other preview operations, returns the same
                // picture, the first JPEG by handle; a real camera's live view shows what the
                // sensor currently sees.
                File first = firstImage();
                if (first == null) {
                    return new Reply(NOT_SUPPORTED);
                }
                if (code != 0x9203) {
                    return new Reply(thumbnail(first));
                }
                // Nikon live view object: a 384-byte header (JPEG width and height, big-endian), then the JPEG
                byte[] jpeg = thumbnail(first);
                int[] size = imageSize(jpeg);
                byte[] frame = new byte[384 + jpeg.length];
                frame[0] = (byte) (size[0] >> 8);
                frame[1] = (byte) size[0];
                frame[2] = (byte) (size[1] >> 8);
                frame[3] = (byte) size[1];
                System.arraycopy(jpeg, 0, frame, 384, jpeg.length);
                return new Reply(frame);
            }
            default:
                return new Reply(NOT_SUPPORTED);
        }
    }

    private Reply capture() {
        File source = firstImage();
        if (source == null) {
            return new Reply(STORE_FULL);
        }
        String name = source.getName();
        String extension = name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".JPG";
        File target;
        do {
            target = new File(folder, String.format(Locale.US, "CAP_%04d%s", ++captureCount, extension));
        } while (target.exists());
        try {
            Files.copy(source.toPath(), target.toPath());
        } catch (IOException e) {
            return new Reply(GENERAL_ERROR);
        }
        scan(true);
        // CaptureComplete goes out with parameter 0 and, from eventLoop and pollUsbEvent, with
        // transaction id 0xFFFFFFFF; in PTP it carries the transaction id of the InitiateCapture
        // it completes.
        addEvent(0x400D, 0);
        return new Reply(OK);
    }

    private Reply propDesc(int code) {
        if (isFujiEventList(code)) {
            return new Reply(new Buf().u16(code).u16(4).u8(0).u16(0).u16(0).u8(0).bytes());
        }
        Prop prop = props.get(code);
        if (prop == null) {
            return new Reply(PROP_NOT_SUPPORTED);
        }
        Buf desc = new Buf().u16(code).u16(prop.type).u8(code == 0x5001 ? 0 : 1);
        // The factory default value is written as the current value, so it follows every set; in a
        // PTP property descriptor the factory default is a value of its own that does not change.
        value(desc, prop, prop.value);
        value(desc, prop, prop.value);
        if (prop.choices.length > 0) {
            desc.u8(2).u16(prop.choices.length);
            for (int choice : prop.choices) {
                value(desc, prop, choice);
            }
        } else {
            desc.u8(0);
        }
        return new Reply(desc.bytes());
    }

    private Reply propValue(int code) {
        if (isFujiEventList(code)) {
            return new Reply(new Buf().u16(0).bytes());
        }
        Prop prop = props.get(code);
        if (prop == null) {
            return new Reply(PROP_NOT_SUPPORTED);
        }
        Buf value = new Buf();
        value(value, prop, prop.value);
        return new Reply(value.bytes());
    }

    private Reply setProp(int code, byte[] data) {
        Prop prop = props.get(code);
        if (prop == null || data == null) {
            return new Reply(PROP_NOT_SUPPORTED);
        }
        if (code == 0x5001) {
            return new Reply(ACCESS_DENIED);
        }
        if (prop.type == 0xFFFF) {
            prop.value = ptpString(data, 0);
        } else {
            int size = prop.type <= 2 ? 1 : prop.type <= 4 ? 2 : 4;
            long value = 0;
            for (int i = size - 1; i >= 0 && i < data.length; i--) {
                value = (value << 8) | (data[i] & 0xFF);
            }
            int number = prop.type == 1 ? (byte) value : prop.type == 3 ? (short) value : (int) value;
            if (prop.choices.length > 0 && Arrays.stream(prop.choices).noneMatch(choice -> choice == number)) {
                return new Reply(INVALID_VALUE);
            }
            prop.value = number;
        }
        addEvent(0x4006, code);
        return new Reply(OK);
    }

    /** The current value of a property (null when the camera has none). */
    public synchronized Object property(int code) {
        Prop prop = props.get(code);
        return prop != null ? prop.value : null;
    }

    /** Changes a property on the camera itself (as its dials do) and announces it. */
    public synchronized void turnDial(int code, int value) {
        props.get(code).value = value;
        addEvent(0x4006, code);
    }

    private boolean isFujiEventList(int code) {
        return code == 0xD212 && maker.startsWith("FUJI");
    }

    private static void value(Buf out, Prop prop, Object value) {
        switch (prop.type) {
            case 1:
            case 2:
                out.u8((Integer) value);
                break;
            case 3:
            case 4:
                out.u16((Integer) value);
                break;
            case 0xFFFF:
                out.str((String) value);
                break;
            default:
                out.u32((Integer) value);
        }
    }

    /** Nikon GetEvent: a 16-bit count, then code and parameter; GetEventEx adds a parameter count. */
    private byte[] nikonEvents(boolean extended) {
        List<int[]> pending = events.subList(Math.min(vendorEventCursor, events.size()), events.size());
        Buf out = new Buf().u16(pending.size());
        for (int[] event : pending) {
            out.u16(event[0]);
            if (extended) {
                out.u16(1);
            }
            out.u32(event[1]);
        }
        vendorEventCursor = events.size();
        return out.bytes();
    }

    /** Canon GetEvent: blocks of length and type, ending with an empty block. */
    private byte[] canonEvents() {
        Buf out = new Buf();
        for (int i = vendorEventCursor; i < events.size(); i++) {
            int[] event = events.get(i);
            if (event[0] == 0x4002) {
                out.u32(16).u32(0xC181).u32(event[1]).u32(storageOf(objects.get(event[1])));
            } else if (event[0] == 0x4003) {
                out.u32(12).u32(0xC182).u32(event[1]);
            } else if (event[0] == 0x4006) {
                Prop prop = props.get(event[1]);
                out.u32(16).u32(0xC189).u32(event[1]).u32(prop != null && prop.value instanceof Integer ? (Integer) prop.value : 0);
            }
        }
        vendorEventCursor = events.size();
        return out.u32(8).u32(0).bytes();
    }

    private void addEvent(int code, int param) {
        events.add(new int[]{code, param});
        notifyAll();
    }

    // ---- objects ----

    private boolean hasCard2() {
        return new File(folder, "card2").isDirectory();
    }

    private int storageOf(File file) {
        return file != null && file.getParentFile() != null && file.getParentFile().getName().equals("card2")
                && !file.getParentFile().equals(folder) ? STORAGE_2 : STORAGE_1;
    }

    /**
     * Canon's listing of a storage's files (0x9173): per file its length, handle, storage, format,
     * attribute (0x21 protected), size, ASCII name, four zero bytes and the local time in seconds;
     * or their ratings (0x9135): length, handle, storage, two zero words and the rating.
     */
    private byte[] canonListing(int storage, boolean ratings) {
        scan(true);
        Buf list = new Buf();
        int count = 0;
        for (Map.Entry<Integer, File> entry : objects.entrySet()) {
            File file = entry.getValue();
            // 0xFFFFFFFF: all storages
            if (storage != 0xFFFFFFFF && storageOf(file) != storage) {
                continue;
            }
            Buf item = new Buf().u32(0).u32(entry.getKey()).u32(storageOf(file));
            if (ratings) {
                item.u32(0).u32(0).u32(rating(file));
            } else {
                long local = file.lastModified() + java.util.TimeZone.getDefault().getOffset(file.lastModified());
                item.u16(formatOf(file)).u16(0).u32(0).u8(isReadOnly(file) ? 0x21 : 0x20).u8(0).u16(0)
                        .u32((int) Math.min(file.length(), 0xFFFFFFFFL)).u32(0).u32(0).u32(0)
                        .raw(file.getName().getBytes(StandardCharsets.US_ASCII)).u32(0).u32((int) (local / 1000));
            }
            list.raw(item.withLength());
            count++;
        }
        return new Buf().u32(count).raw(list.bytes()).bytes();
    }

    /** The file's XMP rating (xmp:Rating, 0 to 5), 0 without one. */
    private static int rating(File file) {
        String head = new String(read(file, 0, 64 * 1024), StandardCharsets.ISO_8859_1);
        int at = head.indexOf("xmp:Rating") + 10;
        while (at >= 10 && at < head.length() && "=\"'> ".indexOf(head.charAt(at)) >= 0) {
            at++;
        }
        return at >= 10 && at < head.length() && Character.isDigit(head.charAt(at)) ? head.charAt(at) - '0' : 0;
    }

    private static boolean isImage(File file) {
        String name = file.getName().toLowerCase(Locale.ENGLISH);
        for (String extension : IMAGE_EXTENSIONS) {
            if (name.endsWith(extension)) {
                return file.isFile();
            }
        }
        return false;
    }

    /** Gives new files a handle and forgets vanished ones, announcing both when asked. */
    private synchronized void scan(boolean announce) {
        List<File> present = new ArrayList<>();
        for (File directory : new File[]{folder, new File(folder, "card2")}) {
            File[] files = directory.listFiles();
            if (files != null) {
                Arrays.sort(files);
                for (File file : files) {
                    if (isImage(file)) {
                        present.add(file);
                    }
                }
            }
        }
        // by key: removing a TreeMap node can move another object's key and file into a removed entry
        for (Integer handle : new ArrayList<>(objects.keySet())) {
            if (!present.contains(objects.get(handle))) {
                objects.remove(handle);
                if (announce) {
                    addEvent(0x4003, handle);
                }
            }
        }
        for (File file : present) {
            if (!objects.containsValue(file)) {
                int handle = nextHandle++;
                objects.put(handle, file);
                if (announce) {
                    addEvent(0x4002, handle);
                }
            }
        }
    }

    private File firstImage() {
        for (File file : objects.values()) {
            if (formatOf(file) == 0x3801) {
                return file;
            }
        }
        return objects.isEmpty() ? null : objects.firstEntry().getValue();
    }

    private static int formatOf(File file) {
        String name = file.getName().toLowerCase(Locale.ENGLISH);
        if (name.endsWith(".jpg") || name.endsWith(".jpeg")) {
            return 0x3801;
        }
        if (name.endsWith(".tif") || name.endsWith(".tiff")) {
            return 0x380D;
        }
        if (name.endsWith(".png")) {
            return 0x380B;
        }
        if (name.endsWith(".mov")) {
            return 0x300D;
        }
        if (name.endsWith(".mp4")) {
            return 0xB982;
        }
        return name.endsWith(".heic") || name.endsWith(".heif") ? 0x3000 : 0xB101;
    }

    private static byte[] read(File file, long offset, int max) {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            long count = Math.max(0, Math.min(max & 0xFFFFFFFFL, in.length() - offset));
            byte[] data = new byte[(int) Math.min(count, Integer.MAX_VALUE - 64)];
            in.seek(Math.min(offset, in.length()));
            in.readFully(data);
            return data;
        } catch (IOException e) {
            return new byte[0];
        }
    }

    private static String date(File file) {
        return new SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.US).format(new Date(file.lastModified()));
    }

    private byte[] objectInfo(File file) {
        byte[] head = read(file, 0, 256 * 1024);
        byte[] thumb = thumbnail(file);
        int[] size = imageSize(head);
        int[] thumbSize = imageSize(thumb);
        return new Buf().u32(storageOf(file)).u16(formatOf(file)).u16(isReadOnly(file) ? 1 : 0).u32((int) Math.min(file.length(), 0xFFFFFFFFL))
                .u16(0x3801).u32(thumb.length).u32(thumbSize[0]).u32(thumbSize[1]).u32(size[0]).u32(size[1]).u32(24)
                .u32(0).u16(0).u32(0).u32(0).str(file.getName()).str(date(file)).str(date(file)).str("").bytes();
    }

    /** A file without its owner's write permission counts as protected (read-only). */
    private static boolean isReadOnly(File file) {
        try {
            return !Files.getPosixFilePermissions(file.toPath()).contains(java.nio.file.attribute.PosixFilePermission.OWNER_WRITE);
        } catch (IOException | UnsupportedOperationException e) {
            return false;
        }
    }

    private byte[] storageInfo(int storage) {
        long free = folder.getUsableSpace();
        // Both storages report the same total and free space, those of the file system holding the
        // folder, where each card of a real camera reports its own capacity.
        return new Buf().u16(0x0004).u16(0x0002).u16(0x0000).u64(folder.getTotalSpace()).u64(free)
                .u32((int) Math.min(free / (5 * 1024 * 1024), 0xFFFFFFFFL))
                .str(storage == STORAGE_2 ? "Card 2" : "Card 1").str(storage == STORAGE_2 ? "CARD2" : "CARD1").bytes();
    }

    private byte[] deviceInfo() {
        int vendorId = isNikon() ? 0x0A : isCanon() ? 0x0B : maker.startsWith("SONY") ? 0x11 : maker.startsWith("FUJI") ? 0x0E : 0x06;
        Buf out = new Buf().u16(100).u32(vendorId).u16(100).str("microsoft.com: 1.0").u16(0);
        int[] ops = operations();
        out.u32(ops.length);
        for (int op : ops) {
            out.u16(op);
        }
        out.u32(4).u16(0x4002).u16(0x4003).u16(0x4006).u16(0x400D);
        out.u32(props.size());
        for (int code : props.keySet()) {
            out.u16(code);
        }
        out.u32(1).u16(0x3801);
        out.u32(3).u16(0x3801).u16(0x3000).u16(0xB101);
        return out.str(manufacturer).str(model).str("1.00").str("0000001").bytes();
    }

    /** The EXIF thumbnail of a JPEG, else the file itself. */
    private static byte[] thumbnail(File file) {
        byte[] head = read(file, 0, 256 * 1024);
        byte[] thumb = exifThumbnail(head);
        return thumb != null ? thumb : read(file, 0, Integer.MAX_VALUE);
    }

    /** Width and height from a JPEG's start-of-frame marker, 0 x 0 when there is none. */
    static int[] imageSize(byte[] jpeg) {
        int pos = 2;
        while (jpeg.length > 4 && (jpeg[0] & 0xFF) == 0xFF && (jpeg[1] & 0xFF) == 0xD8 && pos + 9 < jpeg.length) {
            if ((jpeg[pos] & 0xFF) != 0xFF) {
                break;
            }
            int marker = jpeg[pos + 1] & 0xFF;
            int length = ((jpeg[pos + 2] & 0xFF) << 8) | (jpeg[pos + 3] & 0xFF);
            if (marker >= 0xC0 && marker <= 0xCF && marker != 0xC4 && marker != 0xC8 && marker != 0xCC) {
                return new int[]{((jpeg[pos + 7] & 0xFF) << 8) | (jpeg[pos + 8] & 0xFF), ((jpeg[pos + 5] & 0xFF) << 8) | (jpeg[pos + 6] & 0xFF)};
            }
            pos += 2 + length;
        }
        return new int[]{0, 0};
    }

    /** The thumbnail that IFD1 of a JPEG's EXIF block points to (tags 0x0201 and 0x0202), or null. */
    static byte[] exifThumbnail(byte[] jpeg) {
        int pos = 2;
        while (jpeg.length > 4 && (jpeg[0] & 0xFF) == 0xFF && (jpeg[1] & 0xFF) == 0xD8 && pos + 4 < jpeg.length) {
            int marker = jpeg[pos + 1] & 0xFF;
            int length = ((jpeg[pos + 2] & 0xFF) << 8) | (jpeg[pos + 3] & 0xFF);
            if (marker == 0xE1 && pos + 10 < jpeg.length && new String(jpeg, pos + 4, 4, StandardCharsets.US_ASCII).equals("Exif")) {
                int tiff = pos + 10;
                boolean little = jpeg[tiff] == 'I';
                try {
                    int ifd0 = tiff + tiffInt(jpeg, tiff + 4, 4, little);
                    int ifd1Offset = tiffInt(jpeg, ifd0 + 2 + 12 * tiffInt(jpeg, ifd0, 2, little), 4, little);
                    if (ifd1Offset == 0) {
                        return null;
                    }
                    int ifd1 = tiff + ifd1Offset;
                    int count = tiffInt(jpeg, ifd1, 2, little);
                    int offset = -1;
                    int size = -1;
                    for (int i = 0; i < count; i++) {
                        int entry = ifd1 + 2 + 12 * i;
                        int tag = tiffInt(jpeg, entry, 2, little);
                        if (tag == 0x0201) {
                            offset = tiffInt(jpeg, entry + 8, 4, little);
                        } else if (tag == 0x0202) {
                            size = tiffInt(jpeg, entry + 8, 4, little);
                        }
                    }
                    if (offset > 0 && size > 0 && tiff + offset + size <= jpeg.length) {
                        return Arrays.copyOfRange(jpeg, tiff + offset, tiff + offset + size);
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    return null;
                }
                return null;
            }
            if (marker == 0xDA) {
                break;
            }
            pos += 2 + length;
        }
        return null;
    }

    private static int tiffInt(byte[] data, int pos, int size, boolean little) {
        int value = 0;
        for (int i = 0; i < size; i++) {
            int b = data[pos + (little ? size - 1 - i : i)] & 0xFF;
            value = (value << 8) | b;
        }
        return value;
    }

    // ---- encoding ----

    static int u16(byte[] data, int pos) {
        return (data[pos] & 0xFF) | ((data[pos + 1] & 0xFF) << 8);
    }

    static int i32(byte[] data, int pos) {
        return u16(data, pos) | (u16(data, pos + 2) << 16);
    }

    private static byte[] utf16z(String text) {
        byte[] out = new byte[(text.length() + 1) * 2];
        for (int i = 0; i < text.length(); i++) {
            out[i * 2] = (byte) text.charAt(i);
            out[i * 2 + 1] = (byte) (text.charAt(i) >> 8);
        }
        return out;
    }

    /** A PTP string: count byte (characters including the final 0), then UTF-16LE. */
    static String ptpString(byte[] data, int pos) {
        int count = data[pos] & 0xFF;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count - 1; i++) {
            sb.append((char) u16(data, pos + 1 + i * 2));
        }
        return sb.toString();
    }

    /** Little-endian writer. */
    static final class Buf {
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();

        Buf u8(int value) {
            out.write(value);
            return this;
        }

        Buf u16(int value) {
            return u8(value).u8(value >> 8);
        }

        Buf u32(int value) {
            return u16(value).u16(value >>> 16);
        }

        Buf u64(long value) {
            return u32((int) value).u32((int) (value >>> 32));
        }

        Buf raw(byte[] bytes) {
            out.write(bytes, 0, bytes.length);
            return this;
        }

        Buf str(String text) {
            if (text.isEmpty()) {
                return u8(0);
            }
            return u8(text.length() + 1).raw(utf16z(text));
        }

        byte[] bytes() {
            return out.toByteArray();
        }

        /** The bytes with their total length written into the first four. */
        byte[] withLength() {
            byte[] bytes = out.toByteArray();
            bytes[0] = (byte) bytes.length;
            bytes[1] = (byte) (bytes.length >> 8);
            bytes[2] = (byte) (bytes.length >> 16);
            bytes[3] = (byte) (bytes.length >> 24);
            return bytes;
        }
    }
}
