/*
 * Handles the camera's reply to one property command. The listener is built with a property id and
 * the shared NikonShootingSettings object. When onResponse receives the result code, it takes the
 * branch for that id and then updates flags on the settings object, logs a feature as unsupported,
 * shows or hides related views, or schedules follow-up work. Some branches act only on failure and
 * others only on success. The override branches store the outcome either way, so the flag follows
 * the most recent reply.
 */
package unnamed;

import com.ralrovik.cameraconnectcast.R;

public final class CameraPropertyListener implements CameraEventListener {
    /**
     * Ids 0 to 23 each have their own case, and any other id falls to the default ISO branch.
     */
    public final byte propertyId;
    /**
     * Every branch reads or changes this shared object, so the listener keeps no state of its own
     * besides the id.
     */
    public final NikonShootingSettings camera;

    public CameraPropertyListener(NikonShootingSettings camera, byte propertyId) {
        this.propertyId = propertyId;
        this.camera = camera;
    }

    // 8193 is the response code that reports success; any other code means the camera refused the setting.
    @Override
    public final void onResponse(short readValue) {
        switch (this.propertyId) {
            case 21: {
                if (readValue != 8193) {
                    // A refusal clears ready, but the poller, if present, is told the command
                    // finished whether it succeeded or not.
                    this.camera.ready = false;
                }
                if (this.camera.poller == null) break;
                this.camera.poller.onCommandDone();
                return;
            }
            case 3: {
                // Because the flag takes the comparison result directly, a later refusal turns off
                // an override that was accepted before.
                this.camera.meteringOverride = readValue == 8193;
                return;
            }
            case 4: {
                this.camera.exposureSimOverride = readValue == 8193;
                return;
            }
            case 1: {
                this.camera.apertureOverride = readValue == 8193;
                return;
            }
            case 23: {
                this.camera.isoOverride = readValue == 8193;
                return;
            }
            case 22: {
                this.camera.shutterOverride = readValue == 8193;
                return;
            }
            case 2: {
                if (readValue != 8193) return;
                // Bulb support is only ever set to true here, and a refusal leaves both flags as
                // they were.
                this.camera.bulbSupported = true;
                this.camera.bulbMode = true;
                return;
            }
            case 17: {
                if (readValue != 8193) return;
                // Live view is on once the camera is ready again: status -11870 becomes 1.
                if (this.camera.camera == null) return;
                this.camera.camera.setPropertyValue(1, (short) -11870);
                return;
            }
            case 12: {
                if (readValue == 8193) return;
                this.camera.logMessage("Metering_Not_Supported");
                return;
            }
            case 10: {
                // With no activity there are no views to hide, so even the log message is skipped.
                if (this.camera.activity == null) return;
                if (readValue == 8193) return;
                this.camera.logMessage("Wb_Not_Supported");
                // Visibility 4 is View.INVISIBLE, so the colortemp wheel and its lines keep their
                // layout space.
                this.camera.setViewVisibility(R.id.wv_colortemp, 4);
                this.camera.setViewVisibility(R.id.line_above_colortemp, 4);
                this.camera.setViewVisibility(R.id.line_below_colortemp, 4);
                return;
            }
            case 9: {
                if (readValue == 8193) return;
                this.camera.logMessage("Colortemp_Not_Supported");
                return;
            }
            case 14: {
                if (readValue == 8193) return;
                this.camera.logMessage("Picstyle_Not_Supported");
                return;
            }
            case 7: {
                if (readValue == 8193) return;
                this.camera.logMessage("Exptime_Not_Supported");
                return;
            }
            case 8: {
                if (readValue == 8193) return;
                this.camera.logMessage("Aperture_Not_Supported");
                return;
            }
            case 11: {
                if (readValue == 8193) return;
                this.camera.logMessage("AvailShots_Not_Supported");
                return;
            }
            case 13: {
                if (readValue == 8193) return;
                this.camera.logMessage("Drivemode_Not_Supported");
                return;
            }
            case 0: {
                if (readValue != 8193) return;
                this.camera.bulbMode = true;
                return;
            }
            case 18: {
                if (readValue == 8193) {
                    // On success a SettingsRunnable with mode 2 runs 500 ms later on the handler;
                    // on failure pending is cleared at once instead.
                    this.camera.handler.postDelayed(new SettingsRunnable(this.camera, (byte)2), 500L);
                    return;
                }
                this.camera.pending = false;
                return;
            }
            case 15: {
                this.camera.pending = false;
                if (this.camera.camera == null) return;
                // Pending is cleared whatever the reply was, and choice 20504 is selected only
                // when property -12096 currently reads 0.
                if (this.camera.camera != null && this.camera.camera.getPropertyCurrent((short) -12096) != 0) return;
                this.camera.camera.selectChoice((short) 20504, 1, null);
                return;
            }
            case 16: {
                if (readValue == 8193) return;
                this.camera.logMessage("FocusMeteringMode_Not_Supported");
                return;
            }
            case 19: {
                if (readValue == 8193) return;
                this.camera.logMessage("Bracketing_Not_Supported");
                // Besides logging, a refusal switches bracketing off in the shared settings.
                this.camera.bracketing = false;
                return;
            }
            case 5: {
                this.camera.afAreaOverride = readValue == 8193;
                return;
            }
            case 20: {
                this.camera.pending = false;
                return;
            }
            case 6: {
                if (this.camera.activity == null) return;
                if (readValue == 8193) return;
                this.camera.modeOverride = false;
                // After a refusal the movie button and timer become VISIBLE (0) with the dot
                // INVISIBLE (4) if focus is ready; otherwise all three become GONE (8) and give up
                // their space.
                if (this.camera.isFocusReady()) {
                    this.camera.setViewVisibility(R.id.btn_movie_rec, 0);
                    this.camera.setViewVisibility(R.id.red_dot, 4);
                    this.camera.setViewVisibility(R.id.tv_rectime, 0);
                    return;
                }
                this.camera.setViewVisibility(R.id.btn_movie_rec, 8);
                this.camera.setViewVisibility(R.id.red_dot, 8);
                this.camera.setViewVisibility(R.id.tv_rectime, 8);
                return;
            }
            default: {
                // Reached for ids outside 0 to 23: on refusal the ISO lines become GONE (8) while
                // the wheel is only INVISIBLE (4).
                if (this.camera.activity == null) return;
                if (readValue == 8193) return;
                this.camera.logMessage("Iso_Not_Supported");
                this.camera.setViewVisibility(R.id.line_above_iso, 8);
                this.camera.setViewVisibility(R.id.line_below_iso, 8);
                this.camera.setViewVisibility(R.id.wv_iso, 4);
            }
        }
    }
}
