/*
 * Keeps a shared AtomicBoolean in step with whether the keyboard's insets can be controlled at the
 * moment.
 */
package unnamed;

import android.view.WindowInsets;
import android.view.WindowInsetsController;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Notes in the flag whether the keyboard (IME) insets are controllable at the moment, as
 * ImeVisibilityController asks while it hides the keyboard.
 */
public final class ControllableInsetsListener implements WindowInsetsController.OnControllableInsetsChangedListener {
    public final AtomicBoolean imeControllable;

    public ControllableInsetsListener(AtomicBoolean imeControllable) {
        this.imeControllable = imeControllable;
    }

    @Override
    public void onControllableInsetsChanged(WindowInsetsController controller, int typeMask) {
        // The ime bit is tested on its own, and the flag is rewritten on every callback, so it
        // also falls back to false.
        imeControllable.set((typeMask & WindowInsets.Type.ime()) != 0);
    }
}
