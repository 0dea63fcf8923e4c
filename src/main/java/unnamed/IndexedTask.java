/*
 * Runs one delayed step chosen by kind, with target cast to the type that kind expects. Kinds 7, 8
 * and 10 refresh the controls of a CameraStatusListener's activity. Kind 13 drives a
 * LiveViewPresenter. Every other kind does nothing here, and index is carried but not read by any
 * of the cases shown.
 */
package unnamed;

/**
 * Delayed steps that carry an index, chosen by kind: 7, 8 and 10 show the camera's values again
 * after a setting of the live view screen was refused; 13 releases the Sony shutter buttons.
 */
public final class IndexedTask implements Runnable {
    public final Object target;
    public final int index;
    public final byte kind;

    public IndexedTask(Object target, int index, byte kind) {
        this.target = target;
        this.index = index;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // A kind paired with a target of the wrong type fails with a ClassCastException when the
        // task runs.
        switch (kind) {
            case 7:
            case 8:
            case 10:
                ((CameraStatusListener) target).activity.updateControls();
                return;
            case 13: {
                LiveViewPresenter presenter = (LiveViewPresenter) target;
                // full press (S2) first, then half press (S1)
                presenter.postDelayedAction(350, null);
                // The second presenter call runs directly after the 350 ms delayed action is
                // posted, not after that delay ends.
                presenter.runWithDelay(null, false);
                return;
            }
            default:
                // Other kinds belong to their callers' areas.
                return;
        }
    }
}
