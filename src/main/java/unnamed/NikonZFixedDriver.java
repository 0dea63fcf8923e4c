/*
 * Walks the event reply with a byte cursor pos, copying each event's code and first parameter into
 * a new buffer and skipping the rest of its parameters.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Newer Nikon Z bodies: events come from GetEventEx (0x941C: a 16-bit count, then per event a
 * 16-bit code, a 16-bit parameter count and the 32-bit parameters). Each becomes the same 6-byte
 * code and first-parameter entry that GetEvent gives.
 */
public final class NikonZFixedDriver extends NikonZDriver {
    public NikonZFixedDriver(CameraDownloadManager host, byte kind) {
        super(host, kind);
    }

    @Override
    public List readEntries(DeviceCommandChannel channel) throws ErrorCodeException, CameraIoException, CameraRuntimeException {
        ArrayList entries = new ArrayList();
        CameraErrorCodes events = channel.execute(-1, (short) 0x941C, null);
        // A null or too-short reply yields an empty list, not an error.
        if (events == null || events.length() < 2) {
            return entries;
        }
        int count = events.readShort(0) & 0xFFFF;
        int pos = 2;
        // The loop also stops when fewer than 4 header bytes remain, so a count larger than the
        // data is cut short.
        for (int i = 0; i < count && pos + 4 <= events.length(); i++) {
            int params = events.readShort(pos + 2) & 0xFFFF;
            CameraErrorCodes entry = new CameraErrorCodes(6);
            entry.putShort(0, events.readShort(pos));
            // No parameters, or a truncated first one, store 0.
            entry.putInt(2, params > 0 && pos + 8 <= events.length() ? events.readInt(pos + 4) : 0);
            entries.add(entry);
            // Example: an event with 2 parameters moves pos by 4 + 2 * 4 = 12 bytes.
            pos += 4 + params * 4;
        }
        return entries;
    }
}
