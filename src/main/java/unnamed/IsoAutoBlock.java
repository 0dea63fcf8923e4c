/*
 * Reads and writes the Iso_Auto shooting option over a command channel, always with the same
 * property code. flush sends command 1, setFlags picks a command code from two booleans, and
 * handleResult decodes a reply packet. The int at offset 12 of the reply is a bitmask. Each set
 * bit among 0x2, 0x4, 0x8 and 0x40 adds a section whose single field is read and then posted to
 * the main thread as a ValueUpdateTask. Sections follow one another, so each section that is
 * present moves the read offset for the ones after it.
 */
package unnamed;

public class IsoAutoBlock extends ObjectInfoReader
{
    /**
     * Set when the first reply whose mask is exactly 14 is reported, so this instance never
     * reports such a reply again.
     */
    public boolean loggedUnknown;
    
    public IsoAutoBlock(final CameraDownloadManager device, final boolean compact) {
        super(device, compact);
        this.loggedUnknown = false;
    }
    
    @Override
    public final boolean supportsBatch() {
        return false;
    }
    
    @Override
    public final void flush(final DeviceCommandChannel ptpSession) throws ErrorCodeException, CameraIoException, CameraRuntimeException {
        final ShootingOption setting = ShootingOption.Iso_Auto;
        // -11856 is property code 0xD1B0 as a signed short
        ptpSession.sendTimed(1, (short) -11856);
    }
    
    @Override
    public final void setFlags(final DeviceCommandChannel ptpSession, final boolean b, final boolean b2) throws ErrorCodeException, CameraIoException, CameraRuntimeException {
        int code;
        // When compact or b is true the code is 2 or 3, and otherwise it is 8 or 9. b2 picks the
        // lower code of each pair. For example, compact false, b false and b2 true sends 8.
        if (this.compact || b) {
            final ShootingOption setting = ShootingOption.Iso_Auto;
            code = (b2 ? 2 : 3);
        }
        else {
            final ShootingOption setting = ShootingOption.Iso_Auto;
            code = (b2 ? 8 : 9);
        }
        ptpSession.sendTimed(code, (short) -11856);
    }
    
    @Override
    public final void handleResult(final CameraErrorCodes ptpPacket) {
        final CameraDownloadManager host = (CameraDownloadManager)this.device;
        final int flags = ptpPacket.readInt(12);
        final boolean hasBit1 = (flags & 0x2) != 0x0;
        final boolean hasBit2 = (flags & 0x4) != 0x0;
        final boolean hasBit3 = (flags & 0x8) != 0x0;
        final boolean hasBit6 = (flags & 0x40) != 0x0;
        int offset = 16;
        int value1;
        // In the 0x2 section, the start moves from 16 to 18 when the byte at 18 is zero. Its field
        // is 5 bytes in and the section spans 7. With mask 0x6 and a non-zero byte at 18, value1
        // is read at 21 and the offset becomes 23, then value2 is read at 30 and the offset
        // becomes 32.
        if (hasBit1) {
            if (ptpPacket.readByte(18) == 0) {
                offset = 18;
            }
            value1 = ptpPacket.readField(offset + 5, 1);
            offset += 7;
        }
        else {
            value1 = 0;
        }
        int value2;
        if (hasBit2) {
            value2 = ptpPacket.readField(offset + 7, 1);
            offset += 9;
        }
        else {
            value2 = 0;
        }
        int value3;
        if (hasBit3) {
            value3 = ptpPacket.readField(offset + 3, 1);
            offset += 7;
        }
        else {
            value3 = 0;
        }
        int value6;
        if (hasBit6) {
            value6 = ptpPacket.readField(offset + 2, 1);
        }
        else {
            value6 = 0;
        }
        // 14 is bits 0x2, 0x4 and 0x8 together with no other bit. The text of such a reply is
        // reported once per instance.
        if (flags == 14 && !this.loggedUnknown) {
            this.loggedUnknown = true;
            host.reportError("", ptpPacket.toString());
        }
        // Updates are posted in the order 0x4, 0x2, 0x8, 0x40, each with its own kind from 0 to 3.
        if (hasBit2) {
            host.postToMain(new ValueUpdateTask(this, value2, (byte)0));
        }
        if (hasBit1) {
            host.postToMain(new ValueUpdateTask(this, value1, (byte)1));
        }
        if (hasBit3) {
            host.postToMain(new ValueUpdateTask(this, value3, (byte)2));
        }
        if (hasBit6) {
            host.postToMain(new ValueUpdateTask(this, value6, (byte)3));
        }
    }
}
