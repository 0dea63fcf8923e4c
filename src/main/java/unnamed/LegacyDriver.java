/*
 * Carries out the ProtocolHandler operations with plain PTP requests on a DeviceCommandChannel.
 * Simple property writes go to the channel's setters, and arrays are packed into a buffer for
 * SetDevicePropValue. Events are drained from the link into small code-and-parameter entries.
 * Several operations first open the session with ensureInit when the channel is not yet
 * initialized. Live view and the high-resolution and monitor-off flags are not supported here.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Operations for cameras driven with standard PTP only (older Sony bodies, kind 1, and Fuji,
 * kind 0): properties through SetDevicePropValue, events from the link's event channel.
 */
public class LegacyDriver implements ProtocolHandler {
    public final byte kind;

    public LegacyDriver(byte kind) {
        this.kind = kind;
    }

    @Override
    public void writeString(DeviceCommandChannel channel, short code, String value) throws ErrorCodeException, CameraIoException, CameraRuntimeException {
        channel.setString(code, value);
    }

    @Override
    public void writeInt(DeviceCommandChannel channel, short code, int value) throws ErrorCodeException, CameraIoException, CameraRuntimeException {
        // Unlike the other setters, setInt takes the value before the property code.
        channel.setInt(value, code);
    }

    @Override
    public void writeShort(DeviceCommandChannel channel, short code, short value) throws ErrorCodeException, CameraIoException, CameraRuntimeException {
        channel.setShort(code, value);
    }

    @Override
    public void writeByte(DeviceCommandChannel channel, short code, byte value) throws ErrorCodeException, CameraIoException, CameraRuntimeException {
        channel.setByte(code, value);
    }

    /** A PTP array value: the element count, then the 32-bit elements. */
    @Override
    public void writeArray(DeviceCommandChannel channel, short code, int[] values) throws ErrorCodeException, CameraIoException, CameraRuntimeException {
        // The buffer holds 4 bytes for the count plus 4 per element: for {7, 9} it is 12 bytes,
        // with 2 at offset 0, 7 at 4 and 9 at 8.
        CameraErrorCodes data = new CameraErrorCodes(4 + values.length * 4);
        data.putInt(0, values.length);
        for (int i = 0; i < values.length; i++) {
            data.putInt(4 + i * 4, values[i]);
        }
        // The property code is masked to 16 unsigned bits, so a code such as 0xD000, which is
        // negative as a short, goes out as 53248 and not as a sign-extended int.
        channel.sendWithReply((short) 0x1016, new int[]{code & 0xFFFF}, data);
    }

    /** Events are kept as the event code followed by its first parameter. */
    @Override
    public int sizeOf(CameraErrorCodes event) {
        // Reads back the event code that readEntries put at offset 0 of the entry.
        return event.readShort(0);
    }

    /** The descriptor of the camera clock (DateTime 0x5011, the one close() sets), for the settings. */
    @Override
    public CameraErrorCodes readResponse(DeviceCommandChannel channel) throws ErrorCodeException, CameraIoException, CameraRuntimeException {
        return channel.query((short) 0x5011);
    }

    /** Standard PTP has no live view image. */
    @Override
    public byte[] readBytes(DeviceCommandChannel channel) throws ErrorCodeException, CameraIoException, CameraRuntimeException {
        return null;
    }

    /**
     * Drains the event channel. An event packet holds the code at 0, the transaction id at 2 and
     * the first parameter at 6; each becomes a 6-byte entry of code and parameter.
     */
    @Override
    public List readEntries(DeviceCommandChannel channel) throws ErrorCodeException, CameraIoException, CameraRuntimeException {
        ArrayList entries = new ArrayList();
        // The channel's connection must be a Capability, or this cast throws.
        Capability connection = (Capability) channel.connection;
        // On a dropped link an empty list is returned without opening a session.
        if (!connection.isConnected()) {
            return entries;
        }
        // The session is opened before polling, so events belong to an open session.
        if (!channel.initialized) {
            channel.ensureInit();
        }
        // Each poll uses the same argument of 25; the loop ends when a poll returns null or the
        // link drops.
        CameraErrorCodes event = connection.pollEvent(25);
        while (event != null) {
            // Packets shorter than 2 bytes carry no code and are skipped.
            if (event.length() >= 2) {
                CameraErrorCodes entry = new CameraErrorCodes(6);
                entry.putShort(0, event.readShort(0));
                // A packet needs at least 10 bytes (offset 6 plus 4) for a full first parameter;
                // shorter ones are stored with parameter 0.
                entry.putInt(2, event.length() >= 10 ? event.readInt(6) : 0);
                entries.add(entry);
            }
            // The link is checked before each further poll, so a disconnect ends the drain with
            // the entries gathered so far.
            event = connection.isConnected() ? connection.pollEvent(25) : null;
        }
        return entries;
    }

    /** Reads the first 200 KiB of the object, enough for its metadata and thumbnail. */
    @Override
    public void applyAttribute(DeviceCommandChannel channel, int handle, TaggedHolder callback) throws ErrorCodeException, CameraIoException, CameraRuntimeException {
        // 204800 is 200 times 1024 bytes, read from offset 0 of the object.
        channel.sendTriple(handle, 0, 204800, callback);
    }

    @Override
    public ByteConsumer createResult(OutputSink destination, StateListener listener, short format) {
        // The format argument is ignored: every object gets an ImageMetadataParser.
        return new ImageMetadataParser(destination, listener);
    }

    /** Makes sure the session is open. */
    @Override
    public void flush(DeviceCommandChannel channel) throws ErrorCodeException, CameraIoException, CameraRuntimeException {
        // When the session is already open, nothing is sent.
        if (!channel.initialized) {
            channel.ensureInit();
        }
    }

    /** Sets the camera clock (DateTime 0x5011) to now. */
    @Override
    public void close(DeviceCommandChannel channel) throws ErrorCodeException, CameraIoException, CameraRuntimeException {
        // Four-digit year, month, day, a literal T, then 24-hour hours, minutes and seconds,
        // formatted with Locale.US so the digits stay ASCII whatever the phone's locale.
        String now = new SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.US).format(new Date());
        channel.setString((short) 0x5011, now);
    }

    /** Standard PTP has no high-resolution or monitor-off mode to set. */
    @Override
    public void setFlags(DeviceCommandChannel channel, boolean highRes, boolean monitorOff) throws ErrorCodeException, CameraIoException, CameraRuntimeException {
    }
}
