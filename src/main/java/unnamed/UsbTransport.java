/*
 * Implements the Capability transport with the Android USB host APIs. open finds and claims the
 * device's interface. Every transaction writes a command container, sometimes a data container,
 * and then reads containers until the matching response. Bulk traffic goes through a
 * ChunkedBuffer, and events are read separately from the interrupt endpoint. close releases the
 * interface once, and isConnected, login and pollEvent check the same closed flag.
 */
package unnamed;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

/**
 * A PTP link over USB (still image class): each phase is one container on the bulk pipes, made
 * of its length (4 bytes), type (2: 1 command, 2 data, 3 response, 4 event), operation or
 * response code (2), transaction id (4) and the parameters or data. Events come from the
 * interrupt endpoint when the interface has one.
 */
public final class UsbTransport implements Capability {
    /**
     * Its closed flag is the transport's one open/closed state.
     */
    public final ChunkedBuffer bulk;
    public final UsbDeviceConnection connection;
    public final UsbInterface usbInterface;
    /**
     * Null when the interface has no interrupt IN endpoint; pollEvent then always returns null.
     */
    public final UsbEndpoint events;
    public final String name;

    public UsbTransport(UsbDeviceConnection connection, UsbInterface usbInterface, UsbEndpoint input, UsbEndpoint output, UsbEndpoint events, String name) {
        this.connection = connection;
        this.usbInterface = usbInterface;
        this.events = events;
        this.name = name;
        bulk = new ChunkedBuffer();
        // Reads and writes use a 16384-byte buffer over the bulk IN and OUT endpoints.
        bulk.reader = new ChunkStream(connection, input, output);
        bulk.buffer = new byte[16384];
        bulk.chunkSize = 16384;
        bulk.closed = false;
    }

    /**
     * Opens the device with this id and claims its PTP interface. AuthException 4: no such device,
     * no permission or no interface with bulk pipes; 1: it could not be opened.
     */
    public static UsbTransport open(Context context, int deviceId) throws AuthException {
        UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        UsbDevice device = null;
        if (manager != null) {
            for (UsbDevice candidate : manager.getDeviceList().values()) {
                if (candidate.getDeviceId() == deviceId) {
                    device = candidate;
                }
            }
        }
        // A missing UsbManager leaves device null, so hasPermission is never called on a null
        // manager.
        if (device == null || !manager.hasPermission(device)) {
            throw new AuthException(4);
        }
        UsbInterface chosen = null;
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            UsbInterface candidate = device.getInterface(i);
            // The first interface with both bulk pipes is taken, and a later still-image interface
            // with both pipes replaces it; once one is chosen, other classes are skipped. Example:
            // [vendor, still image] picks the still-image one, while [still image, vendor] keeps
            // the first.
            if (chosen == null || candidate.getInterfaceClass() == UsbConstants.USB_CLASS_STILL_IMAGE) {
                if (findEndpoint(candidate, UsbConstants.USB_ENDPOINT_XFER_BULK, UsbConstants.USB_DIR_IN) != null
                        && findEndpoint(candidate, UsbConstants.USB_ENDPOINT_XFER_BULK, UsbConstants.USB_DIR_OUT) != null) {
                    chosen = candidate;
                }
            }
        }
        if (chosen == null) {
            throw new AuthException(4);
        }
        UsbDeviceConnection connection = manager.openDevice(device);
        if (connection == null) {
            throw new AuthException(1);
        }
        // With force set to true a kernel driver is detached first; if claiming still fails, the
        // connection is closed so the device is not left open.
        if (!connection.claimInterface(chosen, true)) {
            connection.close();
            throw new AuthException(1);
        }
        // The product name can be null, and then the system device name is shown instead.
        String name = device.getProductName() != null ? device.getProductName() : device.getDeviceName();
        return new UsbTransport(connection, chosen,
                findEndpoint(chosen, UsbConstants.USB_ENDPOINT_XFER_BULK, UsbConstants.USB_DIR_IN),
                findEndpoint(chosen, UsbConstants.USB_ENDPOINT_XFER_BULK, UsbConstants.USB_DIR_OUT),
                findEndpoint(chosen, UsbConstants.USB_ENDPOINT_XFER_INT, UsbConstants.USB_DIR_IN), name);
    }

    private static UsbEndpoint findEndpoint(UsbInterface usbInterface, int type, int direction) {
        for (int i = 0; i < usbInterface.getEndpointCount(); i++) {
            UsbEndpoint endpoint = usbInterface.getEndpoint(i);
            if (endpoint.getType() == type && endpoint.getDirection() == direction) {
                return endpoint;
            }
        }
        return null;
    }

    /** A container with the 12-byte header; the rest is left for parameters or data. */
    public static CameraErrorCodes container(int length, int type, short code, int transactionId) {
        // length is the whole container, including the 12 header bytes; e.g. a command with two
        // parameters is 20 bytes.
        CameraErrorCodes packet = new CameraErrorCodes(length);
        packet.putInt(0, length);
        packet.putShort(4, (short) type);
        packet.putShort(6, code);
        packet.putInt(8, transactionId);
        return packet;
    }

    @Override
    public boolean isConnected() {
        return !bulk.closed;
    }

    /** USB needs no handshake: the device is ready once its interface is claimed. */
    @Override
    public void login(byte[] guid, String name, TimeoutAction action) throws AuthException {
        // The guid and name are not sent anywhere; the only check is that the transport is still
        // open, and the action runs at once.
        if (bulk.closed) {
            throw new AuthException(1);
        }
        if (action != null) {
            action.run();
        }
    }

    @Override
    public String getServerName() {
        return name;
    }

    private void sendOperation(short code, int transactionId, int[] params, int timeout) throws CameraIoException {
        int[] values = params != null ? params : new int[0];
        // Each parameter adds 4 bytes after the header: three parameters make a 24-byte container
        // with the values at 12, 16 and 20, and null params sends a bare 12-byte command.
        CameraErrorCodes command = container(12 + values.length * 4, 1, code, transactionId);
        for (int i = 0; i < values.length; i++) {
            command.putInt(12 + i * 4, values[i]);
        }
        bulk.writeAll(command, timeout);
    }

    /** Checks a response container: 0x2001 is success, any other code is thrown. */
    private static void checkResponse(CameraErrorCodes response) throws ErrorCodeException {
        // A response shorter than 8 bytes has no code, so 8194 is used; it is not the success code
        // and is thrown.
        short result = response.length() >= 8 ? response.readShort(6) : (short) 8194;
        // The code is recorded before the check, so failures are recorded too.
        CameraErrorCodes.setResultCode(result);
        if (result != 8193) {
            throw new ErrorCodeException(result);
        }
    }

    /**
     * Reads containers until the response of this transaction, passing data containers to
     * callback in chunks of at most 32768 bytes.
     */
    private void readPhases(Callback callback, int transactionId, int timeout) throws ErrorCodeException, CameraRuntimeException {
        while (true) {
            CameraErrorCodes packet = bulk.readAll(timeout);
            // Anything shorter than a header cannot be parsed and ends the transaction with a
            // runtime exception.
            if (packet.length() < 12) {
                throw new CameraRuntimeException("Invalid PTP length: " + packet.length());
            }
            int type = packet.readShort(4);
            if (type == 2) {
                // The whole container is already in memory; the loop only splits the payload for
                // callback, e.g. 70000 bytes arrive as 32768, 32768 and 4464, with received at
                // 32768, 65536 and 70000.
                long total = packet.length() - 12;
                long received = 0;
                while (received < total) {
                    int count = (int) Math.min(32768, total - received);
                    received += count;
                    if (callback != null) {
                        // Offset 12 skips the header, and received - count is where the current
                        // chunk starts in the payload.
                        callback.onData(transactionId, total, received, packet.data, packet.start + 12 + (int) (received - count), count);
                    }
                }
                // With transaction id -1 the first data container ends the read, and no response
                // is awaited.
                if (transactionId == -1) {
                    return;
                }
            } else if (type == 3) {
                // Id -1 accepts any response; a response for another transaction is printed and
                // skipped, and reading continues.
                if (transactionId == -1 || packet.readInt(8) == transactionId) {
                    checkResponse(packet);
                    return;
                }
                System.out.println("tid missmatch " + transactionId + " " + packet.readInt(8));
            } else if (type != 4) {
                throw new CameraRuntimeException("wrong packet type: " + type);
            }
        }
    }

    @Override
    public void sendCommand(short code, int transactionId, int[] params, int timeout) throws ErrorCodeException, CameraIoException, CameraRuntimeException {
        // A command with no data phase: any data container that comes back is dropped, since no
        // callback is given, and the response is still checked.
        sendOperation(code, transactionId, params, timeout);
        readPhases(null, transactionId, timeout);
    }

    /** Transaction id -1 sends nothing and takes the next data container. */
    @Override
    public void receiveData(Callback callback, short code, int transactionId, int[] params, int timeout) throws ErrorCodeException, CameraIoException, CameraRuntimeException {
        if (transactionId != -1) {
            sendOperation(code, transactionId, params, timeout);
        }
        readPhases(callback, transactionId, timeout);
    }

    @Override
    public void sendData(CameraErrorCodes data, short code, int transactionId, int[] params, int timeout) throws ErrorCodeException, CameraIoException, CameraRuntimeException {
        // The payload is prepared first; then the command, a data container with the same code and
        // id, and finally the response are exchanged in that order.
        data.fillPayload();
        sendOperation(code, transactionId, params, timeout);
        CameraErrorCodes packet = container(12 + data.length(), 2, code, transactionId);
        // The data is copied behind the 12-byte header of a new container rather than sent from
        // its own buffer.
        System.arraycopy(data.data, data.start, packet.data, 12, data.length());
        bulk.writeAll(packet, timeout);
        readPhases(null, transactionId, timeout);
    }

    /**
     * The next event container from the interrupt endpoint, viewed from its code: the code at 0,
     * the transaction id at 2 and the parameters from 6, as on the PTP/IP event channel.
     */
    @Override
    public CameraErrorCodes pollEvent(int timeout) {
        if (events == null || bulk.closed) {
            return null;
        }
        // The buffer holds at least 64 bytes and at least one max-size packet; the timeout is
        // raised to at least 1 ms, because bulkTransfer treats 0 as waiting without limit.
        byte[] buffer = new byte[Math.max(64, events.getMaxPacketSize())];
        int count = connection.bulkTransfer(events, buffer, buffer.length, Math.max(timeout, 1));
        // A failed transfer (negative count) or a read shorter than 8 bytes yields no event.
        if (count < 8) {
            return null;
        }
        // The view starts at byte 6, skipping the length and type fields, and leaves those 6 bytes
        // out of its length.
        return new CameraErrorCodes(buffer, 6, count - 6);
    }

    @Override
    public void close() {
        // The closed flag means a second close does nothing; the interface is released before the
        // connection is closed.
        if (!bulk.closed) {
            bulk.closed = true;
            connection.releaseInterface(usbInterface);
            connection.close();
        }
    }
}
