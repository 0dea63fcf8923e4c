/*
 * Maps a click to one action on target, chosen by actionType. The actions are: finishing an action
 * mode (0), starting a bulk download of the grid selection (3), dismissing a dialog (5), stopping
 * the photo booth countdown and closing it (10), clicking a preference (11), toggling a sliding
 * panel (12), and collapsing a toolbar action view (any other value). The handler's own fields
 * never change after construction; each click acts only on target and on objects reached through
 * it.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.preference.Preference;

import com.ralrovik.cameraconnectcast.GridActivity;
import com.ralrovik.cameraconnectcast.PhotoBoothActivity;
import com.ralrovik.cameraconnectcast.R;
import com.ralrovik.commonlib.slideuppanel.SlidingUpPanelLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

/**
 * One click listener for many views. actionType selects how target is cast and handled, so target
 * must match the type the chosen case expects. (The library-internal kinds of the copied code -
 * alert dialog buttons, date picker, media route dialog, navigation menu - are left to the real
 * libraries, which handle those clicks themselves. Kind 2, the buttons of the copied folder
 * chooser that this version does not create, is in ClickActionHandlerLibraryParts.)
 */
public final class ClickActionHandler implements View.OnClickListener {
    /**
     * Any value other than 0, 3, 5, 10, 11 or 12 falls to the toolbar branch, where a target that
     * is not a Toolbar throws ClassCastException.
     */
    public final byte actionType;
    public final Object target;

    public ClickActionHandler(Object target, byte actionType) {
        this.actionType = actionType;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (actionType) {
            case 0:
                ((ActionMode) target).finish();
                return;
            case 3:
                GridActivity ga = (GridActivity) target;
                // With the bottom toolbar closed, the click does nothing.
                if (ga.bottomToolbarOpen) {
                    // Copies the current selection into bulkHandles before closeSelection runs, so
                    // the download list is the selection as it was at click time.
                    ga.bulkHandles.clear();
                    ga.bulkHandles.addAll(ga.selectedHandles);
                    CameraDownloadManager session = ga.session;
                    ArrayList handles = ga.bulkHandles;
                    session.getClass();
                    // A null or empty list skips sorting; otherwise handles go in the reverse of
                    // HandleComparator's mode-1 order.
                    if (handles != null && handles.size() != 0) {
                        Collections.sort(handles, Collections.reverseOrder(new HandleComparator(session, (byte) 1)));
                    }
                    ga.closeSelection();
                    // Handles without an ObjectInfo add nothing: sizes of 1,000 and 2,500 bytes
                    // plus one unknown handle give 3,500 bytes.
                    long totalBytesToDownload = 0;
                    Iterator handleIterator = ga.bulkHandles.iterator();
                    while (handleIterator.hasNext()) {
                        Integer bulkHandle = (Integer) handleIterator.next();
                        ObjectInfo dataWareHouse = (ObjectInfo) ga.session.objectInfos.get(bulkHandle);
                        if (dataWareHouse != null) {
                            totalBytesToDownload += dataWareHouse.getFileSize();
                        }
                    }
                    // The download service starts and the shared result listener is attached
                    // before the user picks a destination.
                    ga.session.startDownloadService(totalBytesToDownload);
                    ga.session.addListener(GridActivity.resultHolder);
                    try {
                        // Asks for a folder through the system tree picker with request code 6030.
                        // If starting the picker throws, the code falls back to the in-app
                        // directory dialog, opened at the last bulk folder or at the public
                        // Downloads folder.
                        ga.startActivityForResult(new Intent("android.intent.action.OPEN_DOCUMENT_TREE"), 6030);
                        ga.showLongToast(R.string.select_location);
                        return;
                    } catch (Exception e) {
                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ga);
                        DirectoryDialog.newInstance(prefs.getString("lastBulkDirKitKat", Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()), new DirectoryCallback(ga, prefs, (byte) 8, false)).showDialog(ga.getSupportFragmentManager(), "directoryDialog");
                        return;
                    }
                } else {
                    return;
                }
            case 5:
                ((DialogInterface) target).dismiss();
                return;
            case 10:
                PhotoBoothActivity photoBoothActivity = (PhotoBoothActivity) target;
                // Resets the countdown fields and cancels the timer before the activity finishes.
                photoBoothActivity.captureRequested = false;
                photoBoothActivity.countDownText.setText("");
                photoBoothActivity.countDownTimer.cancel();
                photoBoothActivity.countdownRunning = false;
                photoBoothActivity.finish();
                return;
            case 11:
                ((Preference) target).performClick();
                return;
            case 12:
                SlidingUpPanelLayout slidingUpPanelLayout = (SlidingUpPanelLayout) target;
                // A disabled or non-slideable panel ignores the click.
                if (slidingUpPanelLayout.isEnabled() && slidingUpPanelLayout.isSlideable()) {
                    PanelState currentState = slidingUpPanelLayout.panelState;
                    PanelState expanded = PanelState.EXPANDED;
                    // An expanded or anchored panel collapses. From any other state it goes to
                    // anchored when anchorPoint is below 1.0, and to expanded otherwise. With
                    // anchorPoint 0.6, a click from collapsed anchors the panel and the next click
                    // collapses it.
                    if (currentState != expanded) {
                        PanelState anchored = PanelState.ANCHORED;
                        if (currentState != anchored) {
                            if (slidingUpPanelLayout.anchorPoint < 1.0f) {
                                slidingUpPanelLayout.setPanelState(anchored);
                                return;
                            } else {
                                slidingUpPanelLayout.setPanelState(expanded);
                                return;
                            }
                        }
                    }
                    slidingUpPanelLayout.setPanelState(PanelState.COLLAPSED);
                    return;
                }
                return;
            default:
                // Collapses the toolbar's expanded action view, if there is one.
                ((Toolbar) target).collapseActionView();
                return;
        }
    }
}
