package unnamed;

import androidx.fragment.app.DialogFragment;

/**
 * Base of the dialogs shown over the live view and the cast screens.
 */
public abstract class BaseDialogFragment extends DialogFragment {
}
