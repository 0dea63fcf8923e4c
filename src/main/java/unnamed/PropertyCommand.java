/*
 * Acts as both Runnable and CameraEventListener, and run() behaves as if response 8193 had
 * arrived, so a posted instance takes that path. Kind picks what target is cast to and what is
 * done. Kind 12 acts only on a code other than 8193 and kind 14 only on 8193, while kinds 18 and
 * 15 ignore the code.
 */
package unnamed;

/**
 * Follow-ups of camera commands, chosen by kind: 18 lets the Sony shutter buttons go after a
 * click; 15 ends the pending state of an older Nikon after its deferred capture; 12 forgets a
 * property the camera refused to describe; 14 records the reset zoom of a D780.
 */
public final class PropertyCommand implements Runnable, CameraEventListener {
    public final Object target;
    public final byte kind;

    public PropertyCommand(Object target, byte kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        onResponse((short) 8193);
    }

    @Override
    public final void onResponse(short code) {
        switch (kind) {
            case 18: {
                LiveViewPresenter presenter = (LiveViewPresenter) target;
                presenter.postDelayedAction(350, null);
                presenter.runWithDelay(null, false);
                return;
            }
            case 15: {
                PendingActionFragment fragment = (PendingActionFragment) target;
                // Cleared before update() so the callback already sees the finished state.
                fragment.pending = false;
                if (fragment.callback != null) {
                    fragment.callback.update();
                }
                return;
            }
            case 12:
                if (code != 8193) {
                    ((CameraDownloadManager) target).clearProperty((short) -12168);
                }
                return;
            case 14:
                if (code == 8193) {
                    ((CameraFlashControl) target).liveViewState = 0;
                }
                return;
            default:
                // Other kinds belong to their callers' areas.
                return;
        }
    }
}
