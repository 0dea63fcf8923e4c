/*
 * handle issues a full shutter cycle as four queued control operations and marks the driver
 * waiting until a delayed post clears the flag.
 */
package unnamed;

import android.os.Handler;

/**
 * Sony cameras over PTP: a shot presses and releases the shutter buttons S1 (0xD2C1) and S2
 * (0xD2C2) through ControlDevice (0x9207). Until a second after a shot the camera counts as busy.
 * Storage ids carry the slot in their top byte.
 */
public final class SonyDriver extends CameraDriver {
    public Handler handler;
    public boolean waiting;
    public long lastEventTime;

    @Override
    public void handle(CameraEventListener callback) {
        waiting = true;
        lastEventTime = System.currentTimeMillis();
        // The order is S1 down, S2 down, S2 up, S1 up; only the last carries the callback, so the
        // caller hears back once the final release completes.
        press((short) 0xD2C1, (short) 2, null);
        press((short) 0xD2C2, (short) 2, null);
        press((short) 0xD2C2, (short) 1, null);
        press((short) 0xD2C1, (short) 1, callback);
        // Needs handler to be set before a shot; isBusy stays true for 1000 ms after this call.
        handler.postDelayed(() -> waiting = false, 1000L);
    }

    private void press(short button, short state, CameraEventListener callback) {
        // Masking with 0xFFFF keeps the button unsigned: (short) 0xD2C1 is negative, yet the int
        // parameter comes out as 0xD2C1.
        manager.postSetProperty((short) 0x9207, new int[]{button & 0xFFFF}, new ShortCommandTask(state, (byte) 0), callback);
    }

    @Override
    public boolean isBusy() {
        return waiting;
    }

    @Override
    public boolean supportsCapture() {
        return true;
    }

    @Override
    public boolean supportsLiveView() {
        return true;
    }

    @Override
    public boolean supportsRemoteControl() {
        return true;
    }

    @Override
    public boolean matchesStorage(int storageId, int filter) {
        // Compares only the top byte: 0x10010001 and 0x10020000 both give 0x10 and so match.
        return (storageId >>> 24) == (filter >>> 24);
    }

    @Override
    public String getRawMimeType() {
        return "image/x-sony-arw";
    }
}
