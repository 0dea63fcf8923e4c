/*
 * A touch listener whose mode byte picks one of three actions on a LiveViewPresenter. Mode 0 sends
 * byte command 1 on press, mode 1 sends -1, and both send 0 on release. Any other mode posts
 * command -28155 with a press packet and a release packet. Each branch acts only when the
 * presenter has a camera and always returns false, so the view still gets the event.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

public final class TouchHandler implements View.OnTouchListener {
    public final byte mode;
    public final LiveViewPresenter target;

    public TouchHandler(LiveViewPresenter liveViewPresenter, byte b) {
        this.mode = b;
        this.target = liveViewPresenter;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        int[] codes;
        switch (this.mode) {
            case 0:
                LiveViewPresenter liveViewPresenter = this.target;
                if (liveViewPresenter.camera != null) {
                    int action = motionEvent.getAction();
                    // Action 0 is ACTION_DOWN and 1 is ACTION_UP; other actions, such as move or
                    // cancel, send nothing.
                    if (action == 0) {
                        liveViewPresenter.sendByteCommand((byte) 1);
                    } else if (action == 1) {
                        liveViewPresenter.sendByteCommand((byte) 0);
                    }
                }
                return false;
            case 1:
                LiveViewPresenter liveViewPresenter2 = this.target;
                if (liveViewPresenter2.camera != null) {
                    int action2 = motionEvent.getAction();
                    if (action2 == 0) {
                        liveViewPresenter2.sendByteCommand((byte) -1);
                    } else if (action2 == 1) {
                        liveViewPresenter2.sendByteCommand((byte) 0);
                    }
                }
                return false;
            default:
                LiveViewPresenter liveViewPresenter3 = this.target;
                if (liveViewPresenter3.camera != null) {
                    int[] extendedCodes = {57353, 0};
                    DeviceState deviceState = liveViewPresenter3.deviceProps;
                    // The code array gets a trailing 0 only when device properties exist and
                    // report active; otherwise it holds just 57353.
                    if (deviceState == null || !deviceState.isActive()) {
                        codes = new int[]{57353};
                    } else {
                        codes = extendedCodes;
                    }
                    int action3 = motionEvent.getAction();
                    if (action3 == 0) {
                        liveViewPresenter3.logMessage("");
                        // Press sends the packet with byte 1 and release the one with byte 2, both
                        // using the same command and codes so they pair up.
                        liveViewPresenter3.camera.postCommand((short) -28155, codes, new ControlPacket(1, (byte) 1), null);
                    } else if (action3 == 1) {
                        liveViewPresenter3.camera.postCommand((short) -28155, codes, new ControlPacket(1, (byte) 2), null);
                    }
                }
                return false;
        }
    }
}
