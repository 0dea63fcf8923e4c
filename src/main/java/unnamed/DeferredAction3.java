/*
 * Runnable posted for a PendingActionFragment that carries out one of two deferred steps, chosen
 * by the action byte.
 */
package unnamed;

public final class DeferredAction3 implements Runnable {

    public final byte action;
    public final PendingActionFragment owner;

    public DeferredAction3(PendingActionFragment actionFragment, byte b) {
        this.action = b;
        this.owner = actionFragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Action 0 acts only when the owner's camera exists and is connected; every other byte
        // calls onDeferredAction.
        switch (action) {
            case 0:
                CameraDownloadManager downloadManager = owner.camera;
                if (downloadManager != null && downloadManager.connected) {
                    downloadManager.forwardCallback(new ControlMessage((byte) 20));
                    // The follow-up PropertyCommand is posted in the background, and pending is
                    // set, only if the owner is not suppressed.
                    if (!owner.suppressed) {
                        owner.pending = true;
                        owner.camera.postCallbackBackground(new PropertyCommand(owner, (byte) 15));
                        return;
                    }
                    return;
                }
                return;
            default:
                owner.onDeferredAction();
                return;
        }
    }
}
