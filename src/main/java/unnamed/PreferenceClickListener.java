/*
 * Routes a preference click by kind to one of four actions, reading the camera session from the
 * fragment at click time rather than holding it. The session-dependent kinds return false when
 * there is no session, or no ready one, which tells the preference framework the click was not
 * handled. Any kind other than 0, 1 or 2 falls through to the folder picker.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.preference.Preference;

import com.ralrovik.cameraconnectcast.MyPreferenceFragment;
import com.ralrovik.cameraconnectcast.R;

import java.io.File;

/**
 * Clicks on the settings' preferences: kind 0 clears the thumbnail cache, 1 opens the privacy
 * policy, 2 sets the camera's clock to the phone's time and reads it back, 23 lets the user pick
 * the download folder (the result arrives as request 6060).
 */
public final class PreferenceClickListener implements Preference.OnPreferenceClickListener {
    public final MyPreferenceFragment fragment;
    public final byte kind;

    public PreferenceClickListener(MyPreferenceFragment fragment, byte kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Read on every click, so a session connected after the listener was made is still seen;
        // it may be null.
        CameraDownloadManager session = fragment.cameraSession;
        switch (kind) {
            case 0: {
                if (session == null) {
                    return false;
                }
                // As the connect screen's "clear cache": the cached rows are deleted before the
                // cache directory is deleted and recreated.
                int deleted = session.database.clearAll();
                File dir = (File) session.cache.directory;
                AppHelper.deleteRecursively(dir);
                // Recreated at once so later thumbnail writes find the folder again.
                dir.mkdirs();
                Toast.makeText(fragment.getActivity(), fragment.getString(R.string.deletedRows, "" + deleted), Toast.LENGTH_SHORT).show();
                fragment.cameraApp.logInfoEvent("clear cache", "" + deleted);
                return true;
            }
            case 1:
                fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(fragment.getString(R.string.policy_link))));
                return true;
            case 2:
                if (session == null || !session.ready) {
                    return false;
                }
                // Written on the worker, then read back so the summary shows the camera's time.
                session.workerHandler.post(new DeviceTask2(session, (byte) 27));
                // Posted to the same handler after the write task, so this read runs only once the
                // write has finished.
                session.workerHandler.post(new DeviceTask2(session, (byte) 28));
                return true;
            default:
                // The chosen tree URI comes back through the fragment's onActivityResult under
                // request code 6060.
                fragment.startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), 6060);
                return true;
        }
    }
}
