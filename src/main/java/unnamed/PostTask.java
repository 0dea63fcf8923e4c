/*
 * Applies one follow-up of the HTTP driver to the host manager, chosen by kind. Most kinds read a
 * field already stored on the device and publish it as a property. Kind 0 instead calls back into
 * the device, and kinds 4 and 7 call host methods directly.
 */
package unnamed;

import java.util.ArrayList;

/**
 * Follow-up work of the HTTP JSON camera driver, by kind: 0 (on the worker, a second after a
 * touch focus) polls the camera once more; 1/6/9/10 tell the session whether remote shooting is
 * available (property 12: 1 or 0); 2 hands over the white balance temperatures (property 10);
 * 3 the still quality list (property 15); 4 reports the disconnect; 7 drops the thumbnails of
 * the reused new-picture handles; 8 tells whether the camera zooms (property 20); 5 is logged.
 */
public final class PostTask implements Runnable {
    public final SonyCameraDevice device;
    public final byte kind;

    public PostTask(SonyCameraDevice device, byte kind) {
        this.device = device;
        this.kind = kind;
    }

    @Override
    public void run() {
        SonyCameraDevice device = this.device;
        CameraDownloadManager host = device.host;
        switch (this.kind) {
            case 0:
                // A failed status poll is only logged, so a camera error after a touch focus goes
                // no further.
                try {
                    device.checkStatus();
                } catch (CameraRuntimeException | ErrorCodeException e) {
                    AppLog.logger.warn("status after touch focus failed: %s", e);
                }
                return;
            case 1:
            case 6:
            case 9:
            case 10:
                // Kinds 6 and 10 always report 1. Kinds 1 and 9 report 1 only while
                // remoteShootingActive is set; e.g. kind 9 with it false sets property 12 to 0.
                host.setPropertyValue(device.remoteShootingActive || this.kind == 6 || this.kind == 10 ? 1 : 0, (short) 12);
                return;
            case 2: {
                WhiteBalanceSettings balance = device.whiteBalance;
                // Without stored settings nothing is published, and the earlier values stay in
                // place.
                if (balance != null) {
                    // The list is set before the current number.
                    host.setPropertyValueList((short) 10, (ArrayList) balance.second);
                    host.setPropertyValue(balance.number, (short) 10);
                }
                return;
            }
            case 3: {
                StillSizeSettings quality = device.stillQuality;
                if (quality != null) {
                    // The current entry and the candidate list are passed together in one call.
                    host.setChoiceList((short) 15, (String) quality.current, (ArrayList) quality.candidates);
                }
                return;
            }
            case 4:
                host.onDisconnected();
                return;
            case 7:
                host.resetThumbs();
                return;
            case 8:
                // Zoom support is decided by whether the camera lists the actZoom function.
                host.setPropertyValue(device.supportsFunction("actZoom") ? 1 : 0, (short) 20);
                return;
            default:
                // Kind 5 and any kind not listed end here and only log.
                AppLog.logger.info("switching the camera to Contents Transfer");
        }
    }
}
