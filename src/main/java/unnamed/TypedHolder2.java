/*
 * Bundles keyboard control for a view with a settings change listener. Each method casts target to
 * the type it needs, so a holder must be built with a target that suits the methods called on it.
 * The keyboard methods use the view's own window and context, while onPreferenceChange only sets a
 * flag on the fragment.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.preference.Preference;

import com.ralrovik.cameraconnectcast.MyPreferenceFragment;

/**
 * One class stands in for several small helpers; type picks the role. Type 12: shows and hides
 * the soft keyboard for the view in target (ImeVisibilityController does it through the insets
 * controller where there is one). Type 3: the settings' analytics consent switch.
 */
public class TypedHolder2 implements Preference.OnPreferenceChangeListener {
    public final byte type;
    public final Object target;

    public TypedHolder2(Object target, byte type) {
        this.type = type;
        this.target = target;
    }

    /**
     * A null target is allowed and does nothing. The keyboard is hidden for the view's window
     * token.
     */
    public void hideKeyboard() {
        View view = (View) target;
        if (view != null) {
            ((InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** Focuses the view if it edits text (else the focused view of its window) and shows the keyboard. */
    public void requestFocusSafely() {
        View view = (View) target;
        if (view == null) {
            return;
        }
        View focus;
        // A view in edit mode or one that edits text takes focus itself. Any other view leaves the
        // focus where it already is in its window.
        if (view.isInEditMode() || view.onCheckIsTextEditor()) {
            view.requestFocus();
            focus = view;
        } else {
            focus = view.getRootView().findFocus();
        }
        if (focus == null) {
            // With nothing focused, the window's content view is used as the target for the
            // keyboard.
            focus = view.getRootView().findViewById(android.R.id.content);
        }
        // The keyboard is asked for only when the chosen view's window has focus. The request is
        // posted so it runs after the focus change made above has been handled.
        if (focus != null && focus.hasWindowFocus()) {
            final View shown = focus;
            shown.post(() -> ((InputMethodManager) shown.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                    .showSoftInput(shown, 0));
        }
    }

    /** The consent switch changed: the consent is passed on when the settings are left. */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        ((MyPreferenceFragment) target).needsRefresh = true;
        // Returning true lets the preference store the new value; the flag set above is read later
        // by the fragment.
        return true;
    }
}
