/*
 * Adjusts an ObjectInfoReader according to a mode byte fixed at construction. Mode 0 delays item
 * listing, while modes 1 and 2 replace flag setting and byte reading with fixed requests on the
 * DeviceCommandChannel. Every call the mode does not change goes to the superclass unchanged.
 */
package unnamed;

import java.util.ArrayList;

public final class IsoCardReader extends ObjectInfoReader
{
    public final byte mode;
    
    public IsoCardReader(final CameraDownloadManager device, final boolean compact, final byte mode) {
        super(device, compact);
        this.mode = mode;
    }
    
    @Override
    public ArrayList listItems(final DeviceCommandChannel deviceCommandChannel) throws ErrorCodeException, CameraIoException, CameraRuntimeException {
        switch (this.mode) {
            case 0: {
                // The 4-second pause comes before each listing in non-compact mode. An interrupt
                // only prints the stack trace, and the listing still runs.
                if (!this.compact) {
                    try {
                        Thread.sleep(4000L);
                    }
                    catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }
                }
                return super.listItems(deviceCommandChannel);
            }
            default: {
                return super.listItems(deviceCommandChannel);
            }
        }
    }
    
    @Override
    public void setFlags(final DeviceCommandChannel deviceCommandChannel, final boolean b, final boolean b2) throws ErrorCodeException, CameraIoException, CameraRuntimeException {
        switch (this.mode) {
            case 1: {
                ShootingOption isoMode = ShootingOption.Iso_Auto;
                // Modes 1 and 2 differ only in the first argument, 2 versus 8; the flags b and b2
                // are ignored in both modes.
                deviceCommandChannel.sendTimed(2, (short)(-11856));
                return;
            }
            case 2: {
                ShootingOption isoMode = ShootingOption.Iso_Auto;
                deviceCommandChannel.sendTimed(8, (short)(-11856));
                return;
            }
            default: {
                super.setFlags(deviceCommandChannel, b, b2);
                return;
            }
        }
    }
    
    @Override
    public byte[] readBytes(final DeviceCommandChannel deviceCommandChannel) throws ErrorCodeException, CameraIoException, CameraRuntimeException {
        switch (this.mode) {
            case 1: {
                // Mode 1 reads block 0 and mode 2 reads block 1 in place of the superclass read.
                return deviceCommandChannel.readBlock(0);
            }
            case 2: {
                return deviceCommandChannel.readBlock(1);
            }
            default: {
                return super.readBytes(deviceCommandChannel);
            }
        }
    }
}
