/*
 * A Listener that counts progress events into a shared one-element int array and shows the running
 * total on the activity's cache progress dialog. Failures and loaded items count the same way:
 * mode 0 adds 1 per event and any other mode adds 10. Listeners given the same array add into one
 * total.
 */
package unnamed;

import android.app.ProgressDialog;

import com.ralrovik.cameraconnectcast.GridActivity;

public final class ProgressListener implements Listener {

    public final byte mode;

    public final int[] progressCounter;

    public final GridActivity activity;

    public ProgressListener(GridActivity activity, int[] progressCounter, byte mode) {
        this.mode = mode;
        this.progressCounter = progressCounter;
        this.activity = activity;
    }

    @Override
    public final void onFailure(int i) {
        byte mode = this.mode;
        GridActivity activity = this.activity;
        int[] counter = this.progressCounter;
        switch (mode) {
            case 0: {
                // The prefix increment stores and returns the new count; from 4 it writes and
                // shows 5.
                int count = ++counter[0];
                ProgressDialog dialog = activity.cacheProgressDialog;
                // With no dialog the counter still advances, so a dialog shown later gets the full
                // total on the next event.
                if (dialog != null) {
                    dialog.setProgress(count);
                }
                return;
            }
            default: {
                // A counter of 20 becomes 30, and the dialog shows 30.
                int count2 = counter[0] + 10;
                counter[0] = count2;
                ProgressDialog dialog = activity.cacheProgressDialog;
                if (dialog != null) {
                    dialog.setProgress(count2);
                }
                return;
            }
        }
    }

    @Override
    public final void onLoaded(int i, ObjectInfo info) {
        byte mode = this.mode;
        GridActivity activity = this.activity;
        int[] counter = this.progressCounter;
        switch (mode) {
            case 0: {
                // Counting matches onFailure, and the info argument is ignored.
                int count = ++counter[0];
                ProgressDialog dialog = activity.cacheProgressDialog;
                if (dialog != null) {
                    dialog.setProgress(count);
                }
                return;
            }
            default: {
                int count2 = counter[0] + 10;
                counter[0] = count2;
                ProgressDialog dialog = activity.cacheProgressDialog;
                if (dialog != null) {
                    dialog.setProgress(count2);
                }
                return;
            }
        }
    }
}
