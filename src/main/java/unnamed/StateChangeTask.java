/*
 * One task per changed setting: run switches on kind and forwards either a single number through
 * setPropertyValue or a current value with its allowed choices through setChoiceList, always to
 * the device's host.
 */
package unnamed;

/**
 * Hands one setting of an HTTP JSON camera's new state to the session (on the main thread),
 * under the property codes the HTTP camera model reads: 3 shutter speed, 4 exposure mode, 5 ISO,
 * 6 aperture, 7 exposure compensation, 9 white balance, 11 flash, 14 focus mode, 18 camera
 * status (its name, e.g. "MovieRecording"; before the first status, recording as 1/0), 20 zoom
 * available (1/0). kind picks the setting (see SonyCameraDevice.checkStatus); storage, zoom box
 * and live view changes are only logged.
 */
public final class StateChangeTask implements Runnable {
    public final SonyCameraDevice device;
    public final CameraState state;
    public final byte kind;

    public StateChangeTask(SonyCameraDevice device, CameraState state, byte kind) {
        this.device = device;
        this.state = state;
        this.kind = kind;
    }

    @Override
    public void run() {
        CameraDownloadManager host = this.device.host;
        CameraState state = this.state;
        switch (this.kind) {
            case 0:
                // Kind 0 sends the exposure compensation as a plain number, not as a choice list.
                host.setPropertyValue(state.exposureCompensation, (short) 7);
                return;
            case 2:
                // Zoom availability comes from whether the camera's available API names include
                // "actZoom": 1 if listed, 0 otherwise.
                host.setPropertyValue(state.availableApis.contains("actZoom") ? 1 : 0, (short) 20);
                return;
            case 5:
                // Choice lists pass the current value together with the allowed values as the
                // camera reported them.
                host.setChoiceList((short) 11, state.flashMode, state.flashModes);
                return;
            case 7:
                // Kind 7 sends recording as 1 or 0 under the same code 18 that kind 8 fills with
                // the status name.
                host.setPropertyValue(state.recording ? 1 : 0, (short) 18);
                return;
            case 8:
                // the status as a one-name list: ExposureControl.supportsCode reads its name
                host.setChoiceList((short) 18, state.cameraStatus, new java.util.ArrayList<>(java.util.Collections.singletonList(state.cameraStatus)));
                return;
            case 9:
                host.setChoiceList((short) 6, state.fNumber, state.fNumbers);
                return;
            case 10:
                host.setChoiceList((short) 5, state.isoSpeedRate, state.isoSpeedRates);
                return;
            case 11:
                host.setChoiceList((short) 14, state.focusMode, state.focusModes);
                return;
            case 12: {
                WhiteBalanceSettings balance = this.device.whiteBalance;
                // When the camera reports no white balance modes but the device holds stored
                // settings, their first list stands in as the choices.
                host.setChoiceList((short) 9, state.whiteBalanceMode,
                        state.whiteBalanceModes.isEmpty() && balance != null ? (java.util.ArrayList) balance.first : state.whiteBalanceModes);
                return;
            }
            case 13:
                host.setChoiceList((short) 3, state.shutterSpeed, state.shutterSpeeds);
                return;
            case 14:
                host.setChoiceList((short) 4, state.exposureMode, state.exposureModes);
                return;
            default:
                // Kinds without a case, such as 1, 3, 4 and 6, only log the status, storage, live
                // view and zoom box fields.
                AppLog.logger.debug("camera state %d: status %s, storage %s, live view %s, zoom box %d/%d", this.kind,
                        state.cameraStatus, state.storageId, state.liveviewActive, state.zoomBoxIndex, state.zoomBoxCount);
        }
    }
}
