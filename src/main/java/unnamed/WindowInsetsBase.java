/*
 * Fills in the legacy driver's hooks with vendor PTP operations sent through a command channel.
 * readEntries splits one event reply into 6-byte records, readBytes returns the raw reply of the
 * live view frame operation, and setFlags and flush start and end live view. Subclasses can send a
 * different frame operation by overriding liveViewOperation.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Nikon DSLRs: events come from GetEvent (0x90C7: a 16-bit count, then 16-bit code and 32-bit
 * parameter pairs), live view frames from GetLiveViewImage (0x9203) between StartLiveView (0x9201)
 * and EndLiveView (0x9202).
 */
public class WindowInsetsBase extends LegacyDriver {
    public final CameraDownloadManager host;

    public WindowInsetsBase(CameraDownloadManager host, byte kind) {
        super(kind);
        this.host = host;
    }

    @Override
    public List readEntries(DeviceCommandChannel channel) throws ErrorCodeException, CameraIoException, CameraRuntimeException {
        ArrayList entries = new ArrayList();
        CameraErrorCodes events = channel.execute(-1, (short) 0x90C7, null);
        // A null reply or one shorter than the 2-byte count gives an empty list rather than null.
        if (events != null && events.length() >= 2) {
            // The count is read unsigned, so 0xFFFF means 65535 records, not -1.
            int count = events.readShort(0) & 0xFFFF;
            // The loop stops at the count or at the first record that would run past the reply.
            // For example, a 14-byte reply with count 3 holds records at offsets 2 and 8 (8+6 = 14
            // fits), but a third at offset 14 would need 20 bytes, so only two are returned.
            for (int i = 0; i < count && 2 + i * 6 + 6 <= events.length(); i++) {
                // Each record is positioned relative to the reply's own start within its data
                // array.
                entries.add(new CameraErrorCodes(events.data, events.start + 2 + i * 6, 6));
            }
        }
        return entries;
    }

    @Override
    public byte[] readBytes(DeviceCommandChannel channel) throws ErrorCodeException, CameraIoException, CameraRuntimeException {
        CameraErrorCodes frame = channel.execute(-1, liveViewOperation(), null);
        // A missing reply gives null.
        return frame != null ? frame.data : null;
    }

    public short liveViewOperation() {
        return (short) 0x9203;
    }

    /** Starts live view (the camera model waits for DeviceReady afterwards). */
    @Override
    public void setFlags(DeviceCommandChannel channel, boolean highRes, boolean monitorOff) throws ErrorCodeException, CameraIoException, CameraRuntimeException {
        channel.executeUnchecked(-1, (short) 0x9201, null);
    }

    /** Ends live view. */
    @Override
    public void flush(DeviceCommandChannel channel) throws ErrorCodeException, CameraIoException, CameraRuntimeException {
        channel.executeUnchecked(-1, (short) 0x9202, null);
    }
}
