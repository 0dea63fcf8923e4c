/*
 * Most kinds delegate to a single activity method. Kind 3 builds and launches the share of the
 * activity's tempFiles. The default kind moves the pending auto-download handles into one session
 * download. Each kind reads activity state as it is when run() executes, not as it was when the
 * task was built.
 */
package unnamed;

import android.content.ClipData;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.google.android.material.navigation.NavigationView;
import com.ralrovik.cameraconnectcast.GridActivity;
import com.ralrovik.cameraconnectcast.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Runs one GridActivity action chosen by kind. Values 0 to 5 pick a specific step, and any other
 * value runs the auto-download step.
 */
public final class GridTask implements Runnable
{
    public final byte kind;

    public final GridActivity activity;

    public GridTask(GridActivity activity, byte kind)
    {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        final byte kind = this.kind;
        final GridActivity activity = this.activity;
        switch (kind)
        {
            case 0:
                GridLogger gridLogger6 = GridActivity.resultHolder;
                // Lets an enter transition that the activity had postponed start now.
                activity.startPostponedEnterTransition();
                break;

            case 1:
                GridLogger gridLogger5 = GridActivity.resultHolder;
                // Reposting under the fixed id 7777 replaces any notification already shown with
                // that id instead of adding another.
                activity.notificationManager.notify(7777, activity.serviceNotification.build());
                break;

            case 2:
                GridLogger gridLogger4 = GridActivity.resultHolder;
                NavigationView navigationView = activity.navigationView;
                if (navigationView != null)
                {
                    // A null navigation view is skipped, so this step can run before the drawer
                    // exists.
                    activity.updateMenuItems(navigationView.getMenu(), true);
                }
                break;

            case 3:
                GridLogger gridLogger3 = GridActivity.resultHolder;
                Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                // One wildcard image type covers all the files, which are the JPEG previews
                // written by the share flow.
                shareIntent.setType("image/*");
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The list is built from tempFiles as it stands at run time. An empty list still
                // launches the chooser, just with no stream items.
                ArrayList<Uri> uris = new ArrayList();

                File file;
                // Each temp file becomes a content URI whose FileProvider authority is the package
                // name.
                for (Iterator fileIterator = activity.tempFiles.iterator(); fileIterator.hasNext(); uris.add(FileProvider.getUriForFile(activity, activity.getPackageName(), file)))
                {
                    // FileProvider.getUriForFile throws IllegalArgumentException for a file
                    // outside the provider's configured paths, which would abort the whole share
                    // here.
                    file = (File)fileIterator.next();
                }

                // The URIs also go into ClipData so the read-grant flag covers every item, not
                // only EXTRA_STREAM. With no files, no clip data is set.
                if (!uris.isEmpty())
                {
                    Uri firstUri = (Uri)uris.get(0);
                    String[] mimeTypes = new String[] {"image/*"};
                    // The first URI seeds the clip and the loop appends the rest, so three files
                    // give items 0, 1 and 2 in tempFiles order.
                    ClipData clipData = new ClipData("Shared Images", mimeTypes, new ClipData.Item(firstUri));

                    for (int index = 1; index < uris.size(); ++index)
                    {
                        Uri nextUri = (Uri)uris.get(index);
                        clipData.addItem(new ClipData.Item(nextUri));
                    }

                    shareIntent.setClipData(clipData);
                }

                // Grant read access on every shared file to each app that can receive the intent.
                for (Iterator resolveIterator = activity.getPackageManager().queryIntentActivities(shareIntent, 65536).iterator(); resolveIterator.hasNext();)
                {
                    // Each receiving package gets one grant per URI. For example, 5 apps and 3
                    // files make 15 grants, so whichever app is picked can already read every
                    // file.
                    String packageName = ((ResolveInfo)resolveIterator.next()).activityInfo.packageName;
                    Iterator uriIterator = uris.iterator();

                    while (uriIterator.hasNext())
                    {
                        Uri uri = (Uri)uriIterator.next();
                        activity.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                }

                // The whole ArrayList goes in as EXTRA_STREAM, which ACTION_SEND_MULTIPLE reads as
                // a list of Uris.
                shareIntent.putExtra(Intent.EXTRA_STREAM, uris);
                // Request code 1010 is the code the chooser result comes back with.
                activity.startActivityForResult(Intent.createChooser(shareIntent, activity.getResources().getText(R.string.share_chooser_title)), 1010);
                // The spare dialog is cancelled only while it is showing and the activity
                // is not finishing.
                if (activity.spareProgressDialog != null && activity.spareProgressDialog.isShowing() && !activity.isFinishing())
                {
                    activity.spareProgressDialog.cancel();
                }
                break;

            case 4:
                GridLogger gridLogger2 = GridActivity.resultHolder;
                // Kinds 4 and 5 each make one activity call and read no other state.
                activity.onLoadingFinished();
                break;

            case 5:
                GridLogger gridLogger1 = GridActivity.resultHolder;
                activity.refreshHeader();
                break;

            default:
                GridLogger gridLogger = GridActivity.resultHolder;
                // Auto-download runs only with a connected session, the active flag set, a target
                // URI and at least one pending handle.
                if (activity.session != null && activity.session.connected && activity.autoDownloadActive)
                {
                    if (activity.autoDownloadUri != null)
                    {
                        if (activity.autoDownloadHandles.size() > 0)
                        {
                            // Both lists receive the same handles: availableHandles goes to the
                            // download and handledHandles to the removal, so each scheduled handle
                            // leaves the pending set exactly once.
                            ArrayList availableHandles = new ArrayList();
                            ArrayList handledHandles = new ArrayList();

                            // Handles are removed with removeAll after the loop, not through this
                            // iterator.
                            for (Iterator handleIterator = activity.autoDownloadHandles.iterator(); handleIterator.hasNext();)
                            {
                                Integer handle = (Integer)handleIterator.next();
                                int handleValue = handle;
                                // Handles the session does not list (index below 0) stay pending
                                // for a later run. For example, with {5, 9} pending and only 5
                                // listed, [5] is scheduled and 9 remains.
                                if (activity.session.indexOfVisible(handleValue, true) >= 0)
                                {
                                    availableHandles.add(handle);
                                    handledHandles.add(handle);
                                }
                            }

                            StringBuilder countText = new StringBuilder();
                            countText.append("");
                            countText.append(availableHandles.size());
                            // The event value is the scheduled count as a decimal string, for
                            // example "2".
                            activity.app.logInfoEvent("autoDownload", countText.toString());
                            // If every pending handle is unlisted, downloadFiles still runs with
                            // an empty list, and the event logs "0".
                            activity.session.downloadFiles(availableHandles, activity.autoDownloadUri);
                            // Handles that stayed pending are tried again the next time the
                            // default kind runs.
                            activity.autoDownloadHandles.removeAll(handledHandles);
                        }

                    }
                }
        }

    }
}
