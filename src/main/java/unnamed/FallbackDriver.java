/*
 * Driver that adds property changes, read by one extra query, to the entries the base driver
 * returns. It builds 8-byte entries shaped like channel events, so callers handle both kinds the
 * same way.
 */
package unnamed;

import java.util.List;

/**
 * Fuji: besides the event channel, changed properties are read from the events-list property
 * 0xD212 (a 16-bit count, then 16-bit code and 32-bit value pairs). Each change becomes a
 * DevicePropChanged (0x4006) entry with the code at 2 and the value at 4.
 */
public final class FallbackDriver extends LegacyDriver {
    public int priority;
    public Object owner;

    public FallbackDriver(byte kind) {
        super(kind);
    }

    @Override
    public List readEntries(DeviceCommandChannel channel) throws ErrorCodeException, CameraIoException, CameraRuntimeException {
        List entries = super.readEntries(channel);
        CameraErrorCodes changes = channel.queryOp((short) 0xD212);
        // Base entries come first. A null answer, or one shorter than 2 bytes, adds nothing.
        if (changes != null && changes.length() >= 2) {
            // Masked so that a count above 32767 reads as unsigned rather than negative.
            int count = changes.readShort(0) & 0xFFFF;
            // Records are 6 bytes each, starting at offset 2. The loop stops at the stated count
            // or before a record that would run past the end; a 14-byte answer with count 3 yields
            // two entries, because 2 + 6 + 6 = 14.
            for (int i = 0; i < count && 2 + i * 6 + 6 <= changes.length(); i++) {
                CameraErrorCodes entry = new CameraErrorCodes(8);
                entry.putShort(0, (short) 0x4006);
                entry.putShort(2, changes.readShort(2 + i * 6));
                entry.putInt(4, changes.readInt(4 + i * 6));
                entries.add(entry);
            }
        }
        return entries;
    }
}
