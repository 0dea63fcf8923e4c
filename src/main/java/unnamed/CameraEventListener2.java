/*
 * Reacts to a camera response code by sending the follow-up camera command that the mode byte,
 * fixed at construction, selects. Each instance holds the settings owner and the camera manager it
 * acts on. Most branches continue only when the code equals 8193; otherwise they return or set a
 * flag on the owner. Mode 3 schedules a new listener in mode 5 one second later, so modes can
 * chain through the owner's handler.
 */
package unnamed;

import java.util.ArrayList;

public final class CameraEventListener2 implements CameraEventListener {
    // Selects which camera response this listener handles.
    public final byte mode;
    public final NikonShootingSettings owner;
    public final CameraDownloadManager camera;

    /**
     * The byte picks the branch in onResponse, and every value above 6 falls to the default
     * branch.
     */
    public CameraEventListener2(NikonShootingSettings nikonShootingSettings, CameraDownloadManager cameraDownloadManager, byte b) {
        this.mode = b;
        this.owner = nikonShootingSettings;
        this.camera = cameraDownloadManager;
    }

    @Override
    public final void onResponse(short value) {
        byte mode = this.mode;
        int i1 = 3;
        int i2 = 1;
        int i3 = 0;
        byte b2 = 20;
        CameraDownloadManager cameraDownloadManager = this.camera;
        NikonShootingSettings owner2 = this.owner;
        switch (mode) {
            case 0:
                if (value == 8193) {
                    // Sets propertyApplied on the owner before selecting choice 0 for property
                    // -11861.
                    owner2.propertyApplied = true;
                    cameraDownloadManager.selectChoice((short) -11861, 0, new ControlMessage(b2));
                    return;
                }
                return;
            case 1:
                // The owner's camera and prefs are both read below, so if either is missing the
                // branch ends.
                if (owner2.camera == null || owner2.prefs == null) {
                    return;
                }
                if (value != 8193) {
                    return;
                }
                ArrayList m = cameraDownloadManager.getChoiceValues((short) -11860);
                // i2 acts as a flag here: it becomes 0 when the camera gives no list or the list
                // lacks choice 3, and the branch then stops.
                if (m == null || !m.contains(3)) {
                    i2 = 0;
                }
                if (i2 == 0) {
                    return;
                }
                boolean z = owner2.prefs.getBoolean("prefForceHighRes", false);
                // Choice 3 is sent when the owner's camera has keepOpen set or the
                // prefForceHighRes preference is true, and 2 otherwise. For example, keepOpen
                // false and the preference true gives 3.
                boolean z2 = i2 != 0 && (owner2.camera.keepOpen || z);
                cameraDownloadManager.selectChoice((short) -11860, z2 ? 3 : 2, new ControlMessage((byte) 20));
                return;
            case 2:
                if (value != 8193) {
                    owner2.logMessage("Expcomp_Not_Supported");
                    return;
                } else {
                    cameraDownloadManager.selectChoice((short) 20496, 0, new ControlMessage((byte) 20));
                    return;
                }
            case 3:
                cameraDownloadManager.postFlagCallback((short) -28149, null, false);
                owner2.movieProhibited = false;
                // The mode 5 listener runs after 1000 ms and disables remote mode if the camera is
                // still connected.
                CameraEventListener2 cameraEventListener = new CameraEventListener2(owner2, cameraDownloadManager, (byte) 5);
                owner2.handler.postDelayed(new DispatchTask3(cameraDownloadManager, cameraEventListener, (byte) 0), 1000);
                return;
            case 4:
                if (value == 8193) {
                    if (cameraDownloadManager != null && cameraDownloadManager.connected) {
                        if (cameraDownloadManager.connected) {
                            cameraDownloadManager.handler.post(new PostedCommand(cameraDownloadManager, (short) -12124, (byte) 9));
                        }
                        cameraDownloadManager.setCallback(null);
                        cameraDownloadManager.postFlagCallback((short) -28150, new CameraPropertyListener(owner2, (byte) 18), false);
                        return;
                    }
                    return;
                }
                // Any response code other than 8193 clears the owner's pending flag.
                owner2.pending = false;
                return;
            case 5:
                if (cameraDownloadManager.connected) {
                    owner2.disableRemoteMode(cameraDownloadManager, new CameraPropertyListener(owner2, (byte) 20));
                    return;
                }
                return;
            case 6:
                CameraDownloadManager cameraDownloadManager2 = owner2.camera;
                // Choice 1 is sent when the owner has no camera or property -12096 reads 0;
                // otherwise i1 keeps its initial 3.
                if (cameraDownloadManager2 == null || cameraDownloadManager2.getPropertyCurrent((short) -12096) == 0) {
                    i1 = 1;
                }
                cameraDownloadManager.selectChoice((short) 20504, i1, null);
                return;
            default:
                // Sends choice 1 when the owner is a PendingActionFragment, and 0 otherwise.
                if (owner2 instanceof PendingActionFragment) {
                    i3 = 1;
                }
                cameraDownloadManager.selectChoice((short) -12021, i3, null);
                return;
        }
    }
}
