/*
 * Wraps UsbDeviceConnection.bulkTransfer for one pair of endpoints. read fills a caller's buffer
 * from the input endpoint and returns the count. write sends a slice to the output endpoint and
 * throws on a short transfer.
 */
package unnamed;

import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;

/**
 * The bulk-in and bulk-out pipes of a USB camera; timeout (ms) applies to each transfer.
 */
public final class ChunkStream {
    public final UsbDeviceConnection connection;
    public final UsbEndpoint input;
    public final UsbEndpoint output;
    public int timeout;

    public ChunkStream(UsbDeviceConnection connection, UsbEndpoint input, UsbEndpoint output) {
        this.connection = connection;
        this.input = input;
        this.output = output;
        // Defaults to 20000 ms per transfer. The field is public and may be changed between calls.
        this.timeout = 20000;
    }

    /**
     * Reads what the device sends next into buffer and returns the byte count, or a value of 0 or
     * less on failure. A zero-length packet that ends the previous transfer is skipped.
     */
    public int read(byte[] buffer) {
        int count = connection.bulkTransfer(input, buffer, buffer.length, timeout);
        // Retries only once, so a second zero-length result is returned as 0.
        if (count == 0) {
            count = connection.bulkTransfer(input, buffer, buffer.length, timeout);
        }
        return count;
    }

    public void write(byte[] buffer, int offset, int count) throws CameraIoException {
        int written = connection.bulkTransfer(output, buffer, offset, count, timeout);
        // A negative result from bulkTransfer also counts as short. For example, -1 of 512 bytes
        // throws.
        if (written < count) {
            throw new CameraIoException("USB write failed: " + written + " of " + count);
        }
    }
}
