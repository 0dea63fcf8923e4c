/*
 * Runnable that carries a short value to one of two receivers. The kind field picks the receiver.
 * Kinds 0 and 1 hand the value to a CameraEventListener. Any other kind passes it to
 * notifyPropertyChanged on the CameraDownloadManager held as a CameraSession2's host.
 */
package unnamed;

public final class DispatchTask2 implements Runnable {
    public final byte kind;
    public final Object target;
    public final short value;

    /**
     * Fixes kind at 2, so run takes the default branch through the session's host.
     */
    public DispatchTask2(CameraSession2 session, short value) {
        this.kind = 2;
        this.target = session;
        this.value = value;
    }

    /**
     * manager is not stored; kinds 0 and 1 pass the value to the listener.
     */
    public DispatchTask2(CameraDownloadManager manager, CameraEventListener listener, short value, byte kind) {
        this.kind = kind;
        this.target = listener;
        this.value = value;
    }

    @Override
    public final void run() {
        byte kind = this.kind;
        short value = this.value;
        Object target = this.target;
        switch (kind) {
            case 0:
                ((CameraEventListener) target).onResponse(value);
                break;
            case 1:
                ((CameraEventListener) target).onResponse(value);
                break;
            default:
                CameraSession2 session = (CameraSession2) target;
                ((CameraDownloadManager) session.host).notifyPropertyChanged(value);
                break;
        }
    }
}
