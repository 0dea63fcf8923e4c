/*
 * Adapts one object to several callback interfaces: camera responses, list selection, bitmap
 * delivery, preference clicks and window insets. The two context objects first and second are cast
 * to different types depending on the callback and on mode. onResponse, onPreferenceClick and
 * onBitmap switch on mode. onItemSelected, connectToSsid and onApplyWindowInsets ignore mode and
 * assume one fixed pairing. A router built with the wrong mode or objects for the callback it
 * receives fails with a ClassCastException.
 */
package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.wifi.WifiManager;
import android.transition.Transition;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;
import androidx.preference.Preference;

import com.ralrovik.cameraconnectcast.ConnectActivity;
import com.ralrovik.cameraconnectcast.GridActivity;
import com.ralrovik.cameraconnectcast.ImageViewerActivity;
import com.ralrovik.cameraconnectcast.LiveViewActivity;
import com.ralrovik.cameraconnectcast.MyPreferenceFragment;
import com.ralrovik.cameraconnectcast.PurchaseActivity;
import com.ralrovik.cameraconnectcast.helper.TouchImageView;

import java.util.ArrayList;

/**
 * Each instance is meant for one callback purpose, chosen by the mode and objects passed at
 * construction.
 */
public final class CallbackRouter implements CameraEventListener, SelectionListener, BitmapCallback, Preference.OnPreferenceClickListener, OnApplyWindowInsetsListener {
   public final byte mode;
   public final Object first;
   public final Object second;

   public CallbackRouter(Object first, Object second, byte mode) {
      this.mode = mode;
      this.first = first;
      this.second = second;
   }

   @Override
   public void onResponse(short code) {
      byte mode = this.mode;
      Object second = this.second;
      Object first = this.first;
      // Modes 5 to 9 are handled explicitly; any other mode falls to the default branch, which
      // expects an ExposureControl in first.
      switch (mode) {
         case 5: {
            OptionListAdapter handler = (OptionListAdapter)first;
            String message = (String)second;
            LiveViewActivity activity = handler.activity;
            // Code 8193 finishes the command and shows the message only while the activity is in
            // the foreground, not finishing, and the message is non-empty. Any other code shows an
            // error under the same visibility conditions.
            if (code == 8193) {
               activity.onCommandFinished();
               if (activity.inForeground && !activity.isFinishing() && message != null && message.length() > 0) {
                  Toaster.makeText(activity.getApplicationContext(), message, 0).show();
               }
            } else if (!activity.isFinishing() && activity.inForeground) {
               GridActivity.showResponseError(activity, code);
            }
            return;
         }
         case 6: {
            NikonShootingSettings settings = (NikonShootingSettings)first;
            ((CallbackRouter)second).onResponse(code);
            settings.refreshLiveView();
            settings.handler.postDelayed(new DelayedRefreshTask(settings, (byte)1), 150L);
            return;
         }
         case 7: {
            NikonShootingSettings settings = (NikonShootingSettings)first;
            Runnable callback = (Runnable)second;
            // The pending flag is cleared before the optional callback runs.
            settings.pending = false;
            if (callback != null) {
               callback.run();
            }
            return;
         }
         case 8: {
            CameraDownloadManager manager = (CameraDownloadManager)first;
            CameraEventListener callback = (CameraEventListener)second;
            // On 8193 a follow-up selectChoice is issued with the same callback, so the callback
            // hears that request's result instead. Other codes go straight to the callback. If the
            // manager is null on 8193, the callback is never called.
            if (code == 8193) {
               if (manager != null) {
                  manager.selectChoice((short)-11792, 1, callback);
               }
            } else {
               callback.onResponse(code);
            }
            return;
         }
         case 9: {
            CallbackPoster poster = (CallbackPoster)first;
            Runnable callback = (Runnable)second;
            PendingActionFragment fragment = (PendingActionFragment)poster.owner;
            ShootingSettings settings = fragment.settings;
            // When the fragment has no settings, nothing happens: pending stays set and the
            // callback is not run. With polling enabled, a cleanup task is scheduled 3000 ms
            // later.
            if (settings != null) {
               fragment.pending = false;
               if (settings.shouldPoll()) {
                  fragment.handler.postDelayed(new CleanupTask(poster, (byte)3), 3000L);
               }

               if (callback != null) {
                  callback.run();
               }
            }
            return;
         }
         default: {
            // Default mode clears the control's state flag, then runs the optional callback.
            ExposureControl properties = (ExposureControl)first;
            Runnable callback = (Runnable)second;
            properties.state = false;
            if (callback != null) {
               callback.run();
            }
            return;
         }
      }
   }

   @Override
   public boolean onPreferenceClick(Preference preference) {
      byte mode = this.mode;
      Object second = this.second;
      MyPreferenceFragment fragment = (MyPreferenceFragment)this.first;
      // Mode 11 resets preferences; any other mode copies the string in second to the clipboard.
      // Both return true so the click counts as handled.
      switch (mode) {
         case 11: {
            SharedPreferences preferences = (SharedPreferences)second;
            fragment.cameraApp.logTrackEvent("Pref", "reset prefs");
            // The listed keys are removed and the edit is applied asynchronously. The activity is
            // then recreated so that it rebuilds from the reset values.
            preferences.edit()
               .remove("prefNumColumnsPInt")
               .remove("prefNumColumnsLInt")
               .remove("prefDarkmode")
               .remove("prefUsePortrait")
               .remove("prefUseSensor")
               .remove("prefGallery")
               .remove("prefHiResBmp")
               .remove("prefDownloadDir")
               .remove("prefNumPicsPbInt")
               .remove("prefCountDownPbInt")
               .remove("prefMintimeInt")
               .remove("prefJpegQualityInt")
               .remove("prefShowThumbs")
               .remove("prefFlipPb")
               .remove("prefForceHighRes")
               .apply();
            fragment.requireActivity().recreate();
            return true;
         }
         default: {
            String trialId = (String)second;
            ((ClipboardManager)fragment.requireActivity().getSystemService("clipboard"))
               .setPrimaryClip(ClipData.newPlainText("Trial Id", trialId));
            return true;
         }
      }
   }

   @Override
   public void onItemSelected(int position, int id) {
      SpeedliteDialogFragment dialog = (SpeedliteDialogFragment)this.first;
      ArrayList labels = (ArrayList)this.second;
      // zoomValues and labels are both indexed by position, so they must stay aligned.
      int zoom = (Integer)dialog.zoomValues.get(position);
      CameraDownloadManager manager = ((CanonShootingControls)dialog.cameraHolder.controls).camera;
      if (manager != null && manager.connected) {
         // The zoom is shifted left by 8 bits into the sixth slot of a fixed 13-int payload; for
         // example, zoom 3 gives 768. It is sent only when a connected manager exists.
         manager.postSetProperty(
            (short)-11829,
            new int[]{52, 4356, 1024, 0, 0, zoom << 8, 0, 0, 0, 0, 0, 0, 0},
            null
         );
      }

      // The action is logged even when nothing was sent.
      dialog.cameraInfo.logAction("set zoom", (String)labels.get(position));
   }

   @Override
   public void onBitmap(int index, Bitmap bitmap) {
      byte mode = this.mode;
      Object second = this.second;
      Object first = this.first;
      switch (mode) {
         // Mode 2 shares the bitmap; every other mode displays it in the view held in second.
         case 2: {
            ImageViewerActivity activity = (ImageViewerActivity)first;
            ObjectInfo info = (ObjectInfo)second;
            int position = ImageViewerActivity.DEFAULT_POSITION;
            activity.shareBitmap(bitmap, info);
            return;
         }
         default: {
            ImagePagerAdapter loader = (ImagePagerAdapter)first;
            TouchImageView view = (TouchImageView)second;
            ImageViewerActivity activity = loader.activity;
            // With no restore or enter transition pending, the bitmap is shown at once. Otherwise
            // it waits for the shared-element transition through a listener. If there is no such
            // transition, it is shown now and pendingRestore is cleared.
            if (!activity.pendingRestore && !activity.enterTransitionPending) {
               view.setImageBitmap(bitmap);
            } else {
               Transition transition = activity.getWindow().getSharedElementEnterTransition();
               if (transition != null) {
                  transition.addListener(new TransitionBitmapListener(loader, view, bitmap));
               } else {
                  view.setImageBitmap(bitmap);
                  activity.pendingRestore = false;
               }
            }
            return;
         }
      }
   }

   public void connectToSsid(String ssid, String password) {
      ListenerDispatcher dispatcher = (ListenerDispatcher)this.first;
      ConnectRequest request = (ConnectRequest)this.second;
      // The dispatcher is notified before the activity starts connecting with the request's Wi-Fi
      // manager and its prior Wi-Fi state.
      dispatcher.dispatch(9);
      ConnectActivity activity = request.activity;
      WifiManager wifiManager = request.wifiManager;
      boolean wifiWasOff = request.wifiWasOff;
      activity.connectToSsid(ssid, password, wifiManager, wifiWasOff, false);
   }

   @Override
   public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat session) {
      View toolbar = (Toolbar)this.first;
      View content = (View)this.second;
      int flags = PurchaseActivity.DEFAULT_FLAGS;
      Insets topInsets = session.getInsets(WindowInsetsCompat.Type.statusBars());
      toolbar.setPadding(toolbar.getPaddingLeft(), topInsets.top, toolbar.getPaddingRight(), toolbar.getPaddingBottom());
      Insets bottomInsets = session.getInsets(WindowInsetsCompat.Type.navigationBars());
      content.setPadding(content.getPaddingLeft(), content.getPaddingTop(), content.getPaddingRight(), bottomInsets.bottom);
      return session;
   }
}
