package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.ralrovik.cameraconnectcast.GridActivity;
import com.ralrovik.cameraconnectcast.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Folder chooser used when no document tree picker can be started: lists the sub folders of the
 * current folder (first entry ".." goes up); OK chooses the current folder.
 */
public final class DirectoryDialog extends DialogFragment implements DialogInterface.OnClickListener {
    public File directory;
    public DirectoryCallback callback;
    public String[] names;

    public static DirectoryDialog newInstance(String path, DirectoryCallback callback) {
        DirectoryDialog dialog = new DirectoryDialog();
        dialog.directory = new File(path);
        dialog.callback = callback;
        Bundle arguments = new Bundle();
        arguments.putString("path", path);
        arguments.putByte("kind", callback.kind);
        dialog.setArguments(arguments);
        return dialog;
    }

    public final void showDialog(FragmentManager manager, String tag) {
        show(manager, tag);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        if (callback == null) {
            // Recreated by the system (after a rotation): the folder and the callback's kind come
            // from the arguments, the callback acts on the new grid.
            directory = new File(requireArguments().getString("path"));
            callback = new DirectoryCallback((GridActivity) requireActivity(),
                    PreferenceManager.getDefaultSharedPreferences(requireContext()), requireArguments().getByte("kind"), false);
        }
        ArrayList<String> list = new ArrayList<>();
        list.add("..");
        File[] files = directory.listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                if (file.isDirectory() && !file.isHidden()) {
                    list.add(file.getName());
                }
            }
        }
        names = list.toArray(new String[0]);
        return new AlertDialog.Builder(requireActivity(), R.style.AlertTheme)
                .setTitle(directory.getAbsolutePath())
                .setItems(names, this)
                .setPositiveButton(android.R.string.ok, this)
                .setNegativeButton(android.R.string.cancel, this)
                .create();
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // Back or a tap outside closes the chooser as Cancel does.
        super.onCancel(dialog);
        callback.onDirectorySelected(null);
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            callback.onDirectorySelected(directory);
            return;
        }
        if (which == DialogInterface.BUTTON_NEGATIVE) {
            callback.onDirectorySelected(null);
            return;
        }
        // Another folder: the chooser opens again there.
        File next = which == 0 ? directory.getParentFile() : new File(directory, names[which]);
        if (next == null) {
            next = directory;
        }
        newInstance(next.getAbsolutePath(), callback).showDialog(getParentFragmentManager(), getTag());
    }
}
