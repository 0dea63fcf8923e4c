package unnamed;

import java.util.ArrayList;

public final class IsoCardReader extends ObjectInfoReader
{
    public final byte mode;
    
    public IsoCardReader(final CameraDownloadManager cameraDownloadManager, final boolean b, final byte b2) {
        super(cameraDownloadManager, b);
        this.mode = b2;
    }
    
    @Override
    public ArrayList enumerateObjects(final DeviceCommandChannel deviceCommandChannel) throws ErrorCodeException, CameraIoException, CameraRuntimeException {
        switch (this.mode) {
            case 0: {
                if (!this.compact) {
                    try {
                        Thread.sleep(4000L);
                    }
                    catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }
                }
                return super.enumerateObjects(deviceCommandChannel);
            }
            default: {
                return super.enumerateObjects(deviceCommandChannel);
            }
        }
    }
    
    @Override
    public void configure(final DeviceCommandChannel deviceCommandChannel, final boolean b, final boolean b2) throws ErrorCodeException, CameraIoException, CameraRuntimeException {
        switch (this.mode) {
            case 1: {
                IsoMode isoMode = IsoMode.Iso_Auto;
                deviceCommandChannel.sendTimed(2, (short)(-11856));
                return;
            }
            case 2: {
                IsoMode isoMode = IsoMode.Iso_Auto;
                deviceCommandChannel.sendTimed(8, (short)(-11856));
                return;
            }
            default: {
                super.configure(deviceCommandChannel, b, b2);
                return;
            }
        }
    }
    
    @Override
    public byte[] readBytes(final DeviceCommandChannel deviceCommandChannel) throws ErrorCodeException, CameraIoException, CameraRuntimeException {
        switch (this.mode) {
            case 1: {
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
