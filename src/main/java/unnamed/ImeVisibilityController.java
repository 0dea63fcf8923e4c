/*
 * Shows and hides the soft keyboard for a view through its WindowInsetsController. When the view
 * or its controller is missing, hiding falls back to the base class.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.inputmethod.InputMethodManager;

import java.util.concurrent.atomic.AtomicBoolean;

public final class ImeVisibilityController extends TypedHolder2 {
    public View view;

    @Override
    public final void hideKeyboard() {
        WindowInsetsController controller = this.view != null ? this.view.getWindowInsetsController() : null;
        if (controller != null) {
            // The listener gets the flag; if the flag is still false right after registering, the
            // keyboard is also hidden through InputMethodManager with the view's window token.
            final AtomicBoolean controllableFired = new AtomicBoolean(false);
            final ControllableInsetsListener listener = new ControllableInsetsListener(controllableFired);
            controller.addOnControllableInsetsChangedListener(listener);

            if (!controllableFired.get() && this.view != null) {
                InputMethodManager imm = (InputMethodManager) this.view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(this.view.getWindowToken(), 0);
            }

            // The listener is removed before hide(), so it only covers the check above.
            controller.removeOnControllableInsetsChangedListener(listener);

            // The IME insets are hidden through the controller whether or not the
            // InputMethodManager path ran.
            controller.hide(WindowInsets.Type.ime());
        } else {
            super.hideKeyboard();
        }
    }

    @Override
    public final void requestFocusSafely() {
        if (this.view != null && Build.VERSION.SDK_INT < 33) {
            InputMethodManager imm = (InputMethodManager) this.view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.isActive();
        }

        // The IME is shown through the controller when there is one; the base requestFocusSafely()
        // runs in every case.
        WindowInsetsController controller = this.view != null ? this.view.getWindowInsetsController() : null;
        if (controller != null) {
            controller.show(WindowInsets.Type.ime());
        }

        super.requestFocusSafely();
    }

    public ImeVisibilityController(Object target, byte depth) {
        super(target, depth);
    }
}
