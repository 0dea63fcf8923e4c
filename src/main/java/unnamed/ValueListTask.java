/*
 * Posted to the main thread to hand the driver's candidate list to the CameraDownloadManager,
 * paired with the matching current value from CameraState.
 */
package unnamed;

import java.util.ArrayList;

/**
 * Hands a setting whose candidate list the driver built itself to the session (main thread):
 * kind 0 aperture, 1 ISO, 2 shutter speed (each its current value alone), 3 exposure mode (a
 * fixed list of names), 4 exposure compensation (the steps min..max, with the step size as
 * property 8).
 */
public final class ValueListTask implements Runnable {
    public final SonyCameraDevice device;
    public final CameraState state;
    public final ArrayList list;
    public final byte kind;

    public ValueListTask(SonyCameraDevice device, CameraState state, ArrayList list, byte kind) {
        this.device = device;
        this.state = state;
        this.list = list;
        this.kind = kind;
    }

    @Override
    public void run() {
        CameraDownloadManager host = this.device.host;
        switch (this.kind) {
            case 0:
                // Kinds 0 to 3 each call setChoiceList with a property code (6, 5, 3, 4), the
                // current value and the list.
                host.setChoiceList((short) 6, this.state.fNumber, this.list);
                return;
            case 1:
                host.setChoiceList((short) 5, this.state.isoSpeedRate, this.list);
                return;
            case 2:
                host.setChoiceList((short) 3, this.state.shutterSpeed, this.list);
                return;
            case 3:
                host.setChoiceList((short) 4, this.state.exposureMode, this.list);
                return;
            // Every kind other than 0 to 3 takes this branch: the list goes to property 7, then
            // the step to 8, and last the current compensation to 7, after its list.
            default:
                host.setPropertyValueList((short) 7, this.list);
                host.setPropertyValue(this.state.exposureCompensationStep, (short) 8);
                host.setPropertyValue(this.state.exposureCompensation, (short) 7);
        }
    }
}
