/*
 * Holds three untyped values and acts on kind when a camera answers. Kind -1 forwards the code to
 * the listener kept in third. Kinds 4 and 6 restore the quality lists when a change is refused and
 * refresh the quality view in every case. Any other kind does nothing in onResponse.
 */
package unnamed;

/**
 * Three values for a later step, chosen by kind: 3 the viewer's share (activity, bitmap, info;
 * DispatchRunnable 16 reads them); as the answer of a camera command, 4 and 6 show the camera's
 * quality lists again when the new quality was refused (Nikon, Sony), and -1 passes the answer
 * on to the listener in third (Nikon remote mode).
 */
public final class ResultCallback2 implements CameraEventListener {
    public final Object first;
    public final Object second;
    public final Object third;
    public final byte kind;

    public ResultCallback2(Object first, Object second, Object third, byte kind) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.kind = kind;
    }

    /**
     * Forwarding form: kind -1, with the listener stored as third so onResponse can pass each
     * answer on.
     */
    public ResultCallback2(NikonShootingSettings settings, CameraDownloadManager camera, CameraEventListener listener) {
        this(settings, camera, listener, (byte) -1);
    }

    @Override
    public final void onResponse(short code) {
        switch (kind) {
            case -1:
                if (third != null) {
                    ((CameraEventListener) third).onResponse(code);
                }
                return;
            case 4:
            case 6: {
                CameraModel model = (CameraModel) first;
                // 8193 counts as accepted; any other code restores the lists kept in second and
                // third.
                if (code != 8193) {
                    model.onStateChanged((ButtonListAdapter) second, (ButtonListAdapter) third);
                }
                // Refreshed whether or not the change was accepted, so the view always shows the
                // current state.
                if (model.callback != null) {
                    model.callback.refreshQualityView();
                }
                return;
            }
            default:
                return;
        }
    }
}
