/*
 * Handles clicks for the live view screen, with one listener class serving every button and the
 * action byte choosing what a click does. Most actions read and flip the activity's open flags for
 * its settings list, quick list, icon list and preview panel, start the matching show or hide
 * animation, and then call updatePanels. A press while another list is open usually closes that
 * list instead of opening its own. Other actions send focus steps, exposure simulation, mirror or
 * video commands to the camera, or close all panels, stop timed shooting and open the focus
 * bracketing, speedlite or interval dialog.
 */
package unnamed;

import android.os.Build;
import android.view.View;
import android.view.Window;

import com.ralrovik.cameraconnectcast.LiveViewActivity;
import com.ralrovik.cameraconnectcast.R;

import java.util.ArrayList;

public final class LiveViewButtonListener implements View.OnClickListener {

   /**
    * Picks the branch of onClick: values 0 to 28 have their own case, and any other value only
    * closes the icon list.
    */
   public final byte action;
   /**
    * Every flag, view and animation that onClick reads or changes belongs to this activity; the
    * listener itself holds only the activity and the action.
    */
   public final LiveViewActivity activity;

   public LiveViewButtonListener(LiveViewActivity activity, byte action) {
      this.action = action;
      this.activity = activity;
   }

   @Override
   public final void onClick(View v) {
      final LiveViewActivity activity = this.activity;

      switch(this.action) {
         case 0:
            ArrayList items = LiveViewActivity.staticItems;
            // Drive mode button, which needs a camera. A press first closes an open quick list, or
            // else an open icon list, and stops there; only when neither is open does it close the
            // preview and toggle the settings list.
            if(activity.camera != null) {
               if(activity.quickListOpen) {
                  activity.quickListOpen = false;
                  activity.hideQuickListAnim.start();
                  activity.updatePanels();
               } else if(activity.iconListOpen) {
                  activity.iconListOpen = false;
                  activity.hideIconListAnim.start();
                  activity.updatePanels();
               } else {
                  if(activity.previewOpen) {
                     activity.previewOpen = false;
                     activity.hidePreviewAnim.start();
                  }

                  // When the toggle opens the list, the shared settingList gets the drive mode
                  // adapter and a matching title; cases 2 to 6 reuse the same list with other
                  // adapters.
                  activity.settingListOpen = !activity.settingListOpen;
                  if(activity.settingListOpen) {
                     activity.settingListTitle.setText(R.string.drivemode);
                     activity.settingList.setAdapter(activity.driveModeAdapter);
                     activity.showSettingListAnim.start();
                  } else {
                     activity.hideSettingListAnim.start();
                  }

                  activity.updatePanels();
               }
            }
            break;
         case 1:
            items = LiveViewActivity.staticItems;
            // Focus bracketing dialog, which needs a connected connection and a camera.
            if(activity.connection != null && activity.connection.connected && activity.camera != null) {
               // Stops a running countdown: the timer is cancelled, timed mode ends, the overlays
               // are set to GONE (8) and any capture the camera still has pending is cancelled.
               if(activity.countdownActive && activity.countdownTimer != null) {
                  activity.countdownTimer.cancel();
                  activity.countdownActive = false;
                  activity.endTimedMode();
                  activity.refreshUi();
                  activity.timedOverlay.setVisibility(8);
                  activity.timedInfo.setVisibility(8);
                  activity.countdownInfo.setVisibility(8);
                  activity.onCountdownCancelled();
                  activity.camera.cancelPendingCapture();
               }

               // Stops interval shooting by removing intervalRunnable from the handler, so no
               // further queued run of it fires.
               if(activity.intervalActive) {
                  activity.intervalActive = false;
                  activity.endTimedMode();
                  activity.refreshUi();
                  activity.handler.removeCallbacks(activity.intervalRunnable);
                  activity.timedInfo.setVisibility(8);
                  activity.timedOverlay.setVisibility(8);
               }

               // Unlike the toggle cases, every open panel is closed here instead of only the
               // first one found.
               if(activity.settingListOpen) {
                  activity.hideSettingListAnim.start();
                  activity.settingListOpen = false;
               }

               if(activity.quickListOpen) {
                  activity.quickListOpen = false;
                  activity.hideQuickListAnim.start();
                  activity.updatePanels();
               }

               if(activity.iconListOpen) {
                  activity.iconListOpen = false;
                  activity.hideIconListAnim.start();
               }

               if(activity.previewOpen) {
                  activity.previewOpen = false;
                  activity.hidePreviewAnim.start();
               }

               // No dialog is shown while the activity is finishing.
               if(!activity.isFinishing()) {
                  activity.getSupportFragmentManager();
                  FocusStepDialog dialog = new FocusStepDialog();
                  // The camera's current value for the property code from getHalfCode sets the
                  // picture limit; zero or a negative value falls back to 500, so a reading of 120
                  // gives maxPics 120 and a reading of 0 gives 500.
                  int shotLimit = activity.connection.getPropertyCurrent(activity.camera.getHalfCode());
                  if(shotLimit > 0) {
                     dialog.maxPics = shotLimit;
                  } else {
                     dialog.maxPics = 500;
                  }

                  dialog.closeOnPause = false;
                  dialog.show(activity.getSupportFragmentManager(), null);
                  androidx.fragment.app.FragmentManager fragmentManager = dialog.getParentFragmentManager();
                  // executePendingTransactions runs the show transaction right away, so the dialog
                  // and its window exist before requireDialog is called below.
                  fragmentManager.executePendingTransactions();
                  // in landscape the dialog window hides the system bars
                  if(dialog.getResources().getConfiguration().orientation == 2) {
                     Window window = dialog.requireDialog().getWindow();
                     Window decorWindow = dialog.requireDialog().getWindow();
                     TaggedHolder holder = new TaggedHolder(decorWindow.getDecorView());
                     InsetsControllerBase insetsController;
                     // The insets controller is picked by SDK level: 35 and up, 30 to 34, 26 to
                     // 29, or below 26; whichever is picked then hides the system bars and sets
                     // transient bar behavior.
                     if(Build.VERSION.SDK_INT >= 35) {
                        insetsController = new InsetsControllerApi35(window, holder);
                     } else if(Build.VERSION.SDK_INT >= 30) {
                        insetsController = new InsetsControllerApi30(window, holder);
                     } else if(Build.VERSION.SDK_INT >= 26) {
                        insetsController = new InsetsControllerApi26(window, holder);
                     } else {
                        insetsController = new InsetsControllerLegacy(window, holder);
                     }
                     insetsController.hideSystemBars();
                     insetsController.setTransientBarsBehavior();
                  }

                  // dialogShown is set only after the dialog is up, and updateControls then
                  // refreshes the controls for that state.
                  activity.dialogShown = true;
                  activity.updateControls();
                  activity.logEvent("show focusbracketingdialog");
               }
            }
            break;
         case 2:
            items = LiveViewActivity.staticItems;
            // Focus mode button: the same panel rules as case 0, but the settings list shows the
            // focus mode adapter.
            if(activity.camera != null) {
               if(activity.quickListOpen) {
                  activity.quickListOpen = false;
                  activity.hideQuickListAnim.start();
                  activity.updatePanels();
               } else if(activity.iconListOpen) {
                  activity.iconListOpen = false;
                  activity.hideIconListAnim.start();
                  activity.updatePanels();
               } else {
                  if(activity.previewOpen) {
                     activity.previewOpen = false;
                     activity.hidePreviewAnim.start();
                  }

                  activity.settingListOpen = !activity.settingListOpen;
                  if(activity.settingListOpen) {
                     activity.settingListTitle.setText(R.string.focusmode);
                     activity.settingList.setAdapter(activity.focusModeAdapter);
                     activity.showSettingListAnim.start();
                  } else {
                     activity.hideSettingListAnim.start();
                  }

                  activity.updatePanels();
               }
            }
            break;
         case 3:
            items = LiveViewActivity.staticItems;
            // Metering button: the same panel rules as case 0, with the metering adapter in the
            // settings list.
            if(activity.camera != null) {
               if(activity.quickListOpen) {
                  activity.quickListOpen = false;
                  activity.hideQuickListAnim.start();
                  activity.updatePanels();
               } else if(activity.iconListOpen) {
                  activity.iconListOpen = false;
                  activity.hideIconListAnim.start();
                  activity.updatePanels();
               } else {
                  if(activity.previewOpen) {
                     activity.previewOpen = false;
                     activity.hidePreviewAnim.start();
                  }

                  activity.settingListOpen = !activity.settingListOpen;
                  if(activity.settingListOpen) {
                     activity.settingListTitle.setText(R.string.metering);
                     activity.settingList.setAdapter(activity.meteringAdapter);
                     activity.showSettingListAnim.start();
                  } else {
                     activity.hideSettingListAnim.start();
                  }

                  activity.updatePanels();
               }
            }
            break;
         case 4:
            items = LiveViewActivity.staticItems;
            // White balance button: the same panel rules as case 0, with the white balance
            // adapter.
            if(activity.camera != null) {
               if(activity.quickListOpen) {
                  activity.quickListOpen = false;
                  activity.hideQuickListAnim.start();
                  activity.updatePanels();
               } else if(activity.iconListOpen) {
                  activity.iconListOpen = false;
                  activity.hideIconListAnim.start();
                  activity.updatePanels();
               } else {
                  if(activity.previewOpen) {
                     activity.previewOpen = false;
                     activity.hidePreviewAnim.start();
                  }

                  activity.settingListOpen = !activity.settingListOpen;
                  if(activity.settingListOpen) {
                     activity.settingListTitle.setText(R.string.whitebalance);
                     activity.settingList.setAdapter(activity.whiteBalanceAdapter);
                     activity.showSettingListAnim.start();
                  } else {
                     activity.hideSettingListAnim.start();
                  }

                  activity.updatePanels();
               }
            }
            break;
         case 5:
            items = LiveViewActivity.staticItems;
            // Picture style button: the same panel rules as case 0, with the picture style
            // adapter.
            if(activity.camera != null) {
               if(activity.quickListOpen) {
                  activity.quickListOpen = false;
                  activity.hideQuickListAnim.start();
                  activity.updatePanels();
               } else if(activity.iconListOpen) {
                  activity.iconListOpen = false;
                  activity.hideIconListAnim.start();
                  activity.updatePanels();
               } else {
                  if(activity.previewOpen) {
                     activity.previewOpen = false;
                     activity.hidePreviewAnim.start();
                  }

                  activity.settingListOpen = !activity.settingListOpen;
                  if(activity.settingListOpen) {
                     activity.settingListTitle.setText(R.string.picstyle);
                     activity.settingList.setAdapter(activity.pictureStyleAdapter);
                     activity.showSettingListAnim.start();
                  } else {
                     activity.hideSettingListAnim.start();
                  }

                  activity.updatePanels();
               }
            }
            break;
         case 6:
            items = LiveViewActivity.staticItems;
            // AF area button: the same panel rules as case 0, with the AF area adapter.
            if(activity.camera != null) {
               if(activity.quickListOpen) {
                  activity.quickListOpen = false;
                  activity.hideQuickListAnim.start();
                  activity.updatePanels();
               } else if(activity.iconListOpen) {
                  activity.iconListOpen = false;
                  activity.hideIconListAnim.start();
                  activity.updatePanels();
               } else {
                  if(activity.previewOpen) {
                     activity.previewOpen = false;
                     activity.hidePreviewAnim.start();
                  }

                  activity.settingListOpen = !activity.settingListOpen;
                  if(activity.settingListOpen) {
                     activity.settingListTitle.setText(R.string.afarea);
                     activity.settingList.setAdapter(activity.afAreaAdapter);
                     activity.showSettingListAnim.start();
                  } else {
                     activity.hideSettingListAnim.start();
                  }

                  activity.updatePanels();
               }
            }
            break;
         case 7:
            items = LiveViewActivity.staticItems;
            // Quick list button, which needs a camera. A press first closes an open settings list,
            // or else an open icon list, and stops; otherwise it closes the preview and toggles
            // the quick list.
            if(activity.camera != null) {
               if(activity.settingListOpen) {
                  activity.settingListOpen = false;
                  activity.hideSettingListAnim.start();
                  activity.updatePanels();
               } else if(activity.iconListOpen) {
                  activity.iconListOpen = false;
                  activity.hideIconListAnim.start();
                  activity.updatePanels();
               } else {
                  if(activity.previewOpen) {
                     activity.previewOpen = false;
                     activity.hidePreviewAnim.start();
                  }

                  activity.quickListOpen = !activity.quickListOpen;
                  if(activity.quickListOpen) {
                     activity.showQuickListAnim.start();
                     // With one item or none in the adapter, the view listIf2 is set to GONE.
                     if(activity.quickListAdapter.getItemCount() <= 1) {
                        activity.findViewById(R.id.listIf2).setVisibility(8);
                     }

                     // The quick list and its adapter go to the camera's onStateChanged when the
                     // list opens and to onChange when it closes.
                     activity.camera.onStateChanged(activity.quickList, activity.quickListAdapter);
                  } else {
                     activity.hideQuickListAnim.start();
                     activity.camera.onChange(activity.quickList, activity.quickListAdapter);
                  }

                  activity.updatePanels();
               }
            }
            break;
         case 8:
            items = LiveViewActivity.staticItems;
            // Video button: when videoRecording is set, unlockExposure is called and the flag is
            // cleared here; otherwise lockExposure is called and the flag is not set in this
            // method.
            if(activity.camera != null) {
               if(activity.videoRecording) {
                  activity.camera.unlockExposure();
                  activity.logEvent("stopVideoRecording");
                  activity.videoRecording = false;
                  activity.updateControls();
               } else {
                  activity.camera.lockExposure();
                  activity.logEvent("startVideoRecording");
               }

               // After either branch the button is disabled, and a LiveViewUpdater with action 3
               // is posted to the handler to run 1500 ms later.
               activity.videoButton.setEnabled(false);
               activity.handler.postDelayed(new LiveViewUpdater(activity, (byte)3), 1500L);
            }
            break;
         case 9:
            items = LiveViewActivity.staticItems;
            // Cases 9 and 10 hand the click to the activity's primary and secondary button
            // handlers.
            activity.onPrimaryButtonClick();
            break;
         case 10:
            items = LiveViewActivity.staticItems;
            activity.onSecondaryButtonClick();
            break;
         case 11:
            items = LiveViewActivity.staticItems;
            // Turns exposure simulation off, shows that state, then sends it to the camera; this
            // case has no camera null check, so camera must be set.
            activity.exposureSimEnabled = false;
            activity.showExposureSimState(activity.exposureSimEnabled);
            activity.camera.setExposureSim(activity.exposureSimEnabled);
            break;
         case 12:
            items = LiveViewActivity.staticItems;
            // The same as case 11, with exposure simulation turned on.
            activity.exposureSimEnabled = true;
            activity.showExposureSimState(activity.exposureSimEnabled);
            activity.camera.setExposureSim(activity.exposureSimEnabled);
            break;
         case 13:
            items = LiveViewActivity.staticItems;
            // Speedlite dialog, which needs a connected connection, a camera, and a non-null
            // overlay from the camera, which becomes the dialog's cameraHolder.
            if(activity.connection == null || !activity.connection.connected || activity.camera == null || activity.camera.getOverlay() == null) {
               break;
            }

            // Every open panel is closed before the dialog opens.
            if(activity.settingListOpen) {
               activity.hideSettingListAnim.start();
               activity.settingListOpen = false;
            }

            if(activity.quickListOpen) {
               activity.quickListOpen = false;
               activity.hideQuickListAnim.start();
               activity.updatePanels();
            }

            if(activity.iconListOpen) {
               activity.iconListOpen = false;
               activity.hideIconListAnim.start();
            }

            if(activity.previewOpen) {
               activity.previewOpen = false;
               activity.hidePreviewAnim.start();
            }

            if(!activity.isFinishing()) {
               // Unlike cases 1 and 28, dialogShown, updateControls and the log entry run before
               // the dialog is shown.
               activity.dialogShown = true;
               activity.updateControls();
               activity.logEvent("show speedlitedialog");
               activity.getSupportFragmentManager();
               SpeedliteDialogFragment dialog = new SpeedliteDialogFragment();
               dialog.cameraInfo = activity.camera;
               // cameraHolder is the object that ExposureStepRunnable changes primary and
               // secondary modes on.
               dialog.cameraHolder = dialog.cameraInfo.getOverlay();
               dialog.shouldNotify = false;
               dialog.show(activity.getSupportFragmentManager(), null);
               androidx.fragment.app.FragmentManager fragmentManager = dialog.getParentFragmentManager();
               // Runs the show transaction at once, so that requireDialog below finds the dialog.
               fragmentManager.executePendingTransactions();
               // in landscape the dialog window hides the system bars
               if(dialog.getResources().getConfiguration().orientation == 2) {
                  Window window = dialog.requireDialog().getWindow();
                  Window decorWindow = dialog.requireDialog().getWindow();
                  TaggedHolder holder = new TaggedHolder(decorWindow.getDecorView());
                  InsetsControllerBase insetsController;
                  // The same SDK-level choice of insets controller as in case 1.
                  if(Build.VERSION.SDK_INT >= 35) {
                     insetsController = new InsetsControllerApi35(window, holder);
                  } else if(Build.VERSION.SDK_INT >= 30) {
                     insetsController = new InsetsControllerApi30(window, holder);
                  } else if(Build.VERSION.SDK_INT >= 26) {
                     insetsController = new InsetsControllerApi26(window, holder);
                  } else {
                     insetsController = new InsetsControllerLegacy(window, holder);
                  }

                  insetsController.hideSystemBars();
                  insetsController.setTransientBarsBehavior();
               }
            }
            break;
         case 14:
            items = LiveViewActivity.staticItems;
            // Mirror up and mirror down pass true or false to the camera's onResult, together with
            // CameraCallback actions 9 and 10; neither case checks camera for null.
            activity.logEvent("Mirror up");
            activity.camera.onResult(true, new CameraCallback(activity, (byte)9));
            break;
         case 15:
            items = LiveViewActivity.staticItems;
            activity.logEvent("Mirror down");
            activity.camera.onResult(false, new CameraCallback(activity, (byte)10));
            break;
         case 16:
            items = LiveViewActivity.staticItems;
            // The focus step buttons pass a signed step to setOptionValue: -3, -2 and -1 for <<<,
            // << and <, and 1, 2 and 3 for >, >> and >>>. Each logs its arrow label first and
            // sends nothing when there is no camera.
            activity.logEventValue("set Focus", "<<<");
            if(activity.camera != null) {
               activity.camera.setOptionValue(-3, null);
            }
            break;
         case 17:
            items = LiveViewActivity.staticItems;
            // Closes the settings list only if it is open, and does not call updatePanels.
            if(activity.settingListOpen) {
               activity.hideSettingListAnim.start();
               activity.settingListOpen = false;
            }
            break;
         case 18:
            items = LiveViewActivity.staticItems;
            // Step -2, for the << button.
            activity.logEventValue("set Focus", "<<");
            if(activity.camera != null) {
               activity.camera.setOptionValue(-2, null);
            }
            break;
         case 19:
            items = LiveViewActivity.staticItems;
            // Step -1, for the < button.
            activity.logEventValue("set Focus", "<");
            if(activity.camera != null) {
               activity.camera.setOptionValue(-1, null);
            }
            break;
         case 20:
            items = LiveViewActivity.staticItems;
            // Step 1, for the > button.
            activity.logEventValue("set Focus", ">");
            if(activity.camera != null) {
               activity.camera.setOptionValue(1, null);
            }
            break;
         case 21:
            items = LiveViewActivity.staticItems;
            // Icon list button. Unlike the other toggles, it closes whichever of the settings
            // list, quick list and preview are open and goes on to toggle the icon list, instead
            // of stopping after the first close.
            if(activity.settingListOpen) {
               activity.settingListOpen = false;
               activity.hideSettingListAnim.start();
            }

            if(activity.quickListOpen) {
               activity.quickListOpen = false;
               activity.hideQuickListAnim.start();
            }

            if(activity.previewOpen) {
               activity.previewOpen = false;
               activity.hidePreviewAnim.start();
            }

            // When the icon list is open, only its hide animation starts here; the flag is flipped
            // below in both branches.
            if(activity.iconListOpen) {
               activity.hideIconListAnim.start();
            } else {
               // Before opening, the icon drawables are matched to the recording state. When not
               // recording, the fifth drawable is removed if there is one; while recording, the
               // recording icon is added only when fewer than five drawables exist, so opening the
               // list again adds no second copy.
               boolean recording = activity.camera.isRecording();
               DrawableListHolder buffer = activity.iconListAdapter;
               if(!recording) {
                  try {
                     buffer.drawables.remove(4);
                     activity.iconListAdapter.refresh();
                  } catch (IndexOutOfBoundsException e) {
                     // the fifth icon was not present
                  }
               } else if(buffer.drawables.size() < 5) {
                  activity.iconListAdapter.drawables.add(activity.getResources().getDrawable(R.drawable.ic_recording));
                  activity.iconListAdapter.refresh();
               }

               activity.showIconListAnim.start();
            }

            // Flipping the flag after both branches leaves it opposite to its value on entry,
            // whichever branch ran.
            activity.iconListOpen = !activity.iconListOpen;
            activity.updatePanels();
            break;
         case 22:
            items = LiveViewActivity.staticItems;
            // Step 2, for the >> button.
            activity.logEventValue("set Focus", ">>");
            if(activity.camera != null) {
               activity.camera.setOptionValue(2, null);
            }
            break;
         case 23:
            items = LiveViewActivity.staticItems;
            // Step 3, for the >>> button.
            activity.logEventValue("set Focus", ">>>");
            if(activity.camera != null) {
               activity.camera.setOptionValue(3, null);
            }
            break;
         case 24:
            items = LiveViewActivity.staticItems;
            // Collapses the panel by setting the expanded view to GONE (8) and the collapsed view
            // to VISIBLE (0).
            activity.expanded = false;
            activity.expandedPanel.setVisibility(8);
            activity.collapsedPanel.setVisibility(0);
            break;
         case 25:
            items = LiveViewActivity.staticItems;
            // The reverse of case 24: the expanded view is shown and the collapsed view is set to
            // GONE.
            activity.expanded = true;
            activity.expandedPanel.setVisibility(0);
            activity.collapsedPanel.setVisibility(8);
            break;
         case 26:
            items = LiveViewActivity.staticItems;
            // Closes the preview only if it is open.
            if(activity.previewOpen) {
               activity.hidePreviewAnim.start();
               activity.previewOpen = false;
            }
            break;
         case 27:
            items = LiveViewActivity.staticItems;
            // Closes the quick list only if it is open, then refreshes the panels.
            if(activity.quickListOpen) {
               activity.quickListOpen = false;
               activity.hideQuickListAnim.start();
               activity.updatePanels();
            }
            break;
         case 28:
            items = LiveViewActivity.staticItems;
            // Interval dialog, which needs a connected connection and a camera.
            if(activity.connection == null || !activity.connection.connected || activity.camera == null) {
               break;
            }

            // Stops countdown and interval shooting in the same way as case 1.
            if(activity.countdownActive && activity.countdownTimer != null) {
               activity.countdownTimer.cancel();
               activity.countdownActive = false;
               activity.endTimedMode();
               activity.refreshUi();
               activity.timedOverlay.setVisibility(8);
               activity.timedInfo.setVisibility(8);
               activity.countdownInfo.setVisibility(8);
               activity.onCountdownCancelled();
               activity.camera.cancelPendingCapture();
            }

            if(activity.intervalActive) {
               activity.intervalActive = false;
               activity.endTimedMode();
               activity.refreshUi();
               activity.handler.removeCallbacks(activity.intervalRunnable);
               activity.timedInfo.setVisibility(8);
               activity.timedOverlay.setVisibility(8);
            }

            // A zoomed view is reset to zoom level 0 on the camera, and zoomReset is set before
            // the dialog opens.
            if(activity.isZoomed()) {
               activity.zoomLevel = 0;
               activity.camera.onZoom(activity.zoomLevel);
               activity.zoomReset = true;
               activity.logEventValue("Zoom", "false");
               activity.updateControls();
            }

            if(activity.settingListOpen) {
               activity.hideSettingListAnim.start();
               activity.settingListOpen = false;
            }

            if(activity.quickListOpen) {
               activity.quickListOpen = false;
               activity.hideQuickListAnim.start();
               activity.updatePanels();
            }

            if(activity.iconListOpen) {
               activity.iconListOpen = false;
               activity.hideIconListAnim.start();
            }

            if(activity.previewOpen) {
               activity.previewOpen = false;
               activity.hidePreviewAnim.start();
            }

            if(!activity.isFinishing()) {
               activity.getSupportFragmentManager();
               IntervalFragment dialog = new IntervalFragment();
               dialog.cameraInfo = activity.camera;
               // The picture limit works as in case 1, but falls back to 1500 when the camera
               // reports zero or less; for example, a reading of 0 gives maxPics 1500.
               int shotLimit = activity.connection.getPropertyCurrent(activity.camera.getHalfCode());
               if(shotLimit > 0) {
                  dialog.maxPics = shotLimit;
               } else {
                  dialog.maxPics = 1500;
               }

               dialog.minValue = activity.camera.getMinValue();
               dialog.closeOnPause = false;
               dialog.show(activity.getSupportFragmentManager(), null);
               androidx.fragment.app.FragmentManager fragmentManager = dialog.getParentFragmentManager();
               // Runs the show transaction at once, so that requireDialog below finds the dialog.
               fragmentManager.executePendingTransactions();
               // in landscape the dialog window hides the system bars
               if(dialog.getResources().getConfiguration().orientation == 2) {
                  Window window = dialog.requireDialog().getWindow();
                  Window decorWindow = dialog.requireDialog().getWindow();
                  TaggedHolder holder = new TaggedHolder(decorWindow.getDecorView());
                  InsetsControllerBase insetsController;
                  // The same SDK-level choice of insets controller as in case 1.
                  if(Build.VERSION.SDK_INT >= 35) {
                     insetsController = new InsetsControllerApi35(window, holder);
                  } else if(Build.VERSION.SDK_INT >= 30) {
                     insetsController = new InsetsControllerApi30(window, holder);
                  } else if(Build.VERSION.SDK_INT >= 26) {
                     insetsController = new InsetsControllerApi26(window, holder);
                  } else {
                     insetsController = new InsetsControllerLegacy(window, holder);
                  }

                  insetsController.hideSystemBars();
                  insetsController.setTransientBarsBehavior();
               }

               // dialogShown and updateControls follow the show, in the same order as case 1.
               activity.dialogShown = true;
               activity.updateControls();
               activity.logEvent("show timerbulbdialog");
            }
            break;
         default:
            // Any action with no case of its own only closes an open icon list.
            items = LiveViewActivity.staticItems;
            if(activity.iconListOpen) {
               activity.iconListOpen = false;
               activity.hideIconListAnim.start();
               activity.updatePanels();
            }
      }
   }
}
