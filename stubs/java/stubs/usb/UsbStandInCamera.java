// Stand-in for a camera plugged in over USB (a device): its PTP interface and endpoints, and a connection whose bulk transfers StandInCamera answers.
package stubs.usb;

import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

import stubs.camera.StandInCamera;

/**
 * A USB still-image-class device (interface class 6 with bulk-in, bulk-out and interrupt-in
 * endpoints) and the connection to it. Containers the host writes on bulk-out go to
 * StandInCamera.handleUsbContainer; each container it answers is read back on bulk-in as its own
 * transfer (in pieces of at most the read length); the interrupt endpoint gives its events.
 */
public final class UsbStandInCamera extends UsbDeviceConnection {
    public static final UsbEndpoint BULK_IN = new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 512, 0);
    public static final UsbEndpoint BULK_OUT = new UsbEndpoint(0x02, UsbConstants.USB_ENDPOINT_XFER_BULK, 512, 0);
    public static final UsbEndpoint EVENTS = new UsbEndpoint(0x83, UsbConstants.USB_ENDPOINT_XFER_INT, 64, 8);

    public final StandInCamera camera;
    public final UsbDevice device;
    private final ByteArrayOutputStream fromHost = new ByteArrayOutputStream();
    private final LinkedBlockingDeque<byte[]> toHost = new LinkedBlockingDeque<>();
    private byte[] current;
    private int currentPos;

    /** A device with this vendor id, named "/dev/bus/usb/001/002", product name = the camera's model. */
    public UsbStandInCamera(StandInCamera camera, int vendorId) {
        this(camera, makeDevice(vendorId, camera.model));
    }

    private UsbStandInCamera(StandInCamera camera, UsbDevice device) {
        super(device);
        this.camera = camera;
        this.device = device;
    }

    private static UsbDevice makeDevice(int vendorId, String product) {
        UsbInterface ptp = new UsbInterface(0, 0, "PTP", UsbConstants.USB_CLASS_STILL_IMAGE, 1, 1);
        ptp.setEndpoints(new UsbEndpoint[]{BULK_IN, BULK_OUT, EVENTS});
        UsbConfiguration configuration = new UsbConfiguration(1, "", 0xC0, 1);
        configuration.setInterfaces(new UsbInterface[]{ptp});
        return new UsbDevice.Builder("/dev/bus/usb/001/002", vendorId, 0x0001, 0, 0, 0, "Camera", product, "1.0",
                new UsbConfiguration[]{configuration}, "0001", false, false, false, false, false)
                .build(new IUsbSerialReader.Default());
    }

    @Override
    public boolean claimInterface(UsbInterface intf, boolean force) {
        // Always true, with no check that the interface is free, unlike the platform, which asks
        // the kernel and can refuse.
        return true;
    }

    @Override
    public boolean releaseInterface(UsbInterface intf) {
        return true;
    }

    @Override
    public void close() {
    }

    @Override
    public int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
        return bulkTransfer(endpoint, buffer, 0, length, timeout);
    }

    @Override
    public int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int offset, int length, int timeout) {
        if (endpoint == BULK_OUT) {
            return write(buffer, offset, length);
        }
        try {
            if (endpoint == EVENTS) {
                byte[] event = camera.pollUsbEvent();
                if (event == null) {
                    // With no event pending this gives -1 after at most 100 ms, even when timeout
                    // is longer or is 0, which on the platform means waiting without limit.
                    Thread.sleep(Math.min(timeout, 100));
                    return -1;
                }
                int count = Math.min(length, event.length);
                System.arraycopy(event, 0, buffer, offset, count);
                return count;
            }
            return read(buffer, offset, length, timeout);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return -1;
        }
    }

    /** Collects one container; once its declared length is in, the camera answers it. */
    private synchronized int write(byte[] buffer, int offset, int length) {
        fromHost.write(buffer, offset, length);
        byte[] bytes = fromHost.toByteArray();
        if (bytes.length >= 12 && bytes.length >= u32(bytes, 0)) {
            fromHost.reset();
            byte[] reply = camera.handleUsbContainer(bytes);
            for (int pos = 0; pos + 12 <= reply.length; ) {
                int size = u32(reply, pos);
                if (size < 12 || pos + size > reply.length) {
                    break;
                }
                byte[] container = new byte[size];
                System.arraycopy(reply, pos, container, 0, size);
                toHost.add(container);
                pos += size;
            }
        }
        return length;
    }

    /** The next piece of the container being read, or -1 when none comes within timeout. */
    private int read(byte[] buffer, int offset, int length, int timeout) throws InterruptedException {
        if (current == null) {
            current = toHost.poll(timeout > 0 ? timeout : Integer.MAX_VALUE, TimeUnit.MILLISECONDS);
            currentPos = 0;
            if (current == null) {
                return -1;
            }
        }
        int count = Math.min(length, current.length - currentPos);
        System.arraycopy(current, currentPos, buffer, offset, count);
        currentPos += count;
        if (currentPos >= current.length) {
            current = null;
        }
        return count;
    }

    private static int u32(byte[] bytes, int pos) {
        return (bytes[pos] & 0xFF) | (bytes[pos + 1] & 0xFF) << 8 | (bytes[pos + 2] & 0xFF) << 16 | (bytes[pos + 3] & 0xFF) << 24;
    }
}
