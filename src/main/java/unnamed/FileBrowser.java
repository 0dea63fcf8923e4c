/*
 * Keeps a directory listing in step with the screen. changeDirectory fills the shared entries
 * list, tells the adapter, updates the path label and the up button, and replaces the
 * DirectoryWatcher with one on the new directory. pathView and upButton are dereferenced there, so
 * they must be assigned before the first call.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class FileBrowser {
	public final ClickActionHandler clickTask;
	public final ContextProvider contextProvider;
	public File currentDir;
	public final PopupAnchorListener refreshTask;
	public final Handler handler;
	public final ArrayList<File> entries;

	public TextView pathView;
	public ImageButton upButton;
	public ImageButton homeButton;
	public ListView listView;
	public final StateHolder stateHolder;
	public static final int NONE = 0;
	
	public DirectoryWatcher observer;
	public FileListAdapter adapter;

	public FileBrowser(ContextProvider contextProvider, StateHolder stateHolder) {
		this.contextProvider = contextProvider;

		// new Handler() binds to the constructing thread's Looper, so construction needs a thread
		// that has one.
		handler = new Handler();
		entries = new ArrayList<>();
		
		refreshTask = new PopupAnchorListener(this, (byte) 1);
		clickTask = new ClickActionHandler(this, (byte) 2);

		this.stateHolder = stateHolder;
	}
	
	public final void changeDirectory(File directory) {
		if (directory == null || !directory.isDirectory()) {
			return;
		}

		// Update the files in UI
		File[] filteredFiles = directory.listFiles(new HiddenFileFilter((byte) 0));
		List<File> files;
		// listFiles returns null on an I/O error, which here leaves an empty listing rather than
		// failing.
		if (filteredFiles != null) {
			files = Arrays.asList(filteredFiles);
		} else {
			files = new ArrayList<>();
		}
		entries.clear();
		entries.addAll(files);
		// Sorting uses File's path-name order, e.g. /a/B comes before /a/a on a case-sensitive
		// system.
		Collections.sort(entries);
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}

		currentDir = directory;
		pathView.setText(directory.getAbsolutePath());

		// start watching the changes to this directory
		if (observer != null) {
			// The old watcher is stopped before the new one starts, so only one directory is
			// watched at a time.
			observer.stopWatching();
		}
		String ownerDir = directory.getAbsolutePath();
		observer = new DirectoryWatcher(this, ownerDir);
		observer.startWatching();

		// Make sure the up button is visible/invisible
		upButton.setVisibility(currentDir == null || currentDir.getParentFile() == null ? View.INVISIBLE : View.VISIBLE);

		Log.d("", "Changed directory to " + directory.getAbsolutePath());
	}
	
	public final void showToast(final int stringId) {
		final Context context = contextProvider.getContext();
		Toaster.makeText(context, context.getResources().getText(stringId), Toast.LENGTH_LONG).show();
	}
}
