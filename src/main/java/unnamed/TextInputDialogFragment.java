/*
 * Builds an alert dialog around a fresh EditText each time onCreateDialog runs, and acts as the OK
 * button's listener; cancel has no listener, so it only dismisses. The typed text reaches the
 * caller only through the target fragment's onActivityResult, never through the host activity.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

/**
 * Asks for one line of text (arguments "title" and "message"). OK hands the text to the target
 * fragment as extra "text" of a RESULT_OK result under the target request code.
 */
public final class TextInputDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {
    public EditText input;

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // requireArguments throws IllegalStateException if no arguments were set; a missing title
        // or message key just gives null.
        Bundle args = requireArguments();
        // Must exist before onClick reads it; onClick only fires from the dialog built here, so it
        // always does.
        input = new EditText(requireContext());
        return new AlertDialog.Builder(requireContext())
                .setTitle(args.getString("title"))
                .setMessage(args.getString("message"))
                .setView(input)
                .setPositiveButton(android.R.string.ok, this)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Fragment target = getTargetFragment();
        // With no target fragment the typed text is dropped.
        if (target != null) {
            target.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK,
                    new Intent().putExtra("text", input.getText().toString()));
        }
    }
}
