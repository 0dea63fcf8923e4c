package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Trace;
import android.transition.Transition;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.preference.Preference;

import com.google.firebase.FirebaseCommonRegistrar;
import com.ralrovik.cameraconnectcast.ConnectActivity;
import com.ralrovik.cameraconnectcast.GridActivity;
import com.ralrovik.cameraconnectcast.ImageViewerActivity;
import com.ralrovik.cameraconnectcast.LiveViewActivity;
import com.ralrovik.cameraconnectcast.MyPreferenceFragment;
import com.ralrovik.cameraconnectcast.PurchaseActivity;
import com.ralrovik.cameraconnectcast.helper.TouchImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

/**
 * Routes several callback interfaces through one class. Each method casts first and second to the
 * types its mode expects, so the pair and mode must match the interface method that will be
 * called.
 */
public final class CallbackRouter implements ComponentFactory, StoreFunction, CameraEventListener, SelectionListener, ProviderCallback, BitmapCallback, PreferenceClickHandler, GuardedSection, InsetsListener {
   public final byte mode;
   public final Object first;
   public final Object second;

   public CallbackRouter(Object first, Object second, byte mode) {
      this.mode = mode;
      this.first = first;
      this.second = second;
   }

   @Override
   public Object apply(Object value) {
      EventStore store = (EventStore)this.first;
      EventContext context = (EventContext)this.second;
      SQLiteDatabase database = (SQLiteDatabase)value;
      StoreConfig config = store.config;
      // Loads events for the context's own priority first, up to the batch size.
      ArrayList events = store.loadEvents(database, context, config.loadBatchSize);

      // Fill the remaining batch with events of the other priorities
      for (Priority priority : Priority.values()) {
         if (priority != context.priority) {
            // The budget shrinks as events are added. For example, a batch size of 200 with 150
            // events loaded leaves 50 for the next priority.
            int remaining = config.loadBatchSize - events.size();
            if (remaining <= 0) {
               break;
            }

            events.addAll(store.loadEvents(database, context.withPriority(priority), remaining));
         }
      }

      HashMap metadata = new HashMap();
      // Builds a clause such as "event_id IN (4,7,9)" from the numeric ids, with commas only
      // between them.
      StringBuilder selection = new StringBuilder("event_id IN (");

      for (int i = 0; i < events.size(); i++) {
         selection.append(((PersistedEvent)events.get(i)).id);
         if (i < events.size() - 1) {
            selection.append(',');
         }
      }

      selection.append(')');
      // One query fetches the metadata for every loaded event, rather than one query per event.
      Cursor cursor = database.query("event_metadata", new String[]{"event_id", "name", "value"}, selection.toString(), null, null, null, null);

      try {
         while (cursor.moveToNext()) {
            long eventId = cursor.getLong(0);
            // Rows are grouped into a set per event id, created on the first row seen for that id.
            Set entries = (Set)metadata.get(eventId);
            if (entries == null) {
               entries = new HashSet();
               metadata.put(eventId, entries);
            }

            entries.add(new MetadataEntry(cursor.getString(1), cursor.getString(2)));
         }
      } finally {
         // The cursor is closed even if reading a row throws.
         cursor.close();
      }

      ListIterator iterator = events.listIterator();

      while (iterator.hasNext()) {
         PersistedEvent event = (PersistedEvent)iterator.next();
         long eventId = event.id;
         // Events with no metadata rows keep their original object.
         if (metadata.containsKey(eventId)) {
            EventBuilder builder = event.record.toBuilder();

            for (MetadataEntry entry : (Set<MetadataEntry>)metadata.get(eventId)) {
               builder.addMetadata(entry.name, entry.value);
            }

            // Replacing through the iterator keeps the list order and avoids a
            // concurrent-modification error during the walk.
            iterator.set(new PersistedEvent(eventId, event.context, builder.build()));
         }
      }

      return events;
   }

   @Override
   public void accept(Provider provider) {
      ProviderCallback firstCallback = (ProviderCallback)this.first;
      ProviderCallback secondCallback = (ProviderCallback)this.second;
      // The first callback always runs before the second. If the first throws, the second is
      // skipped.
      firstCallback.accept(provider);
      secondCallback.accept(provider);
   }

   @Override
   public void onResponse(short code) {
      byte mode = this.mode;
      Object second = this.second;
      Object first = this.first;
      switch (mode) {
         case 5: {
            OptionListAdapter handler = (OptionListAdapter)first;
            String message = (String)second;
            LiveViewActivity activity = handler.activity;
            // Only code 8193 is handled as success here.
            if (code == 8193) {
               activity.onCommandFinished();
               // The toast appears only while the activity is in the foreground, is not finishing,
               // and the message is non-empty.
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
            // Clears the pending flag before the callback runs, so the callback can start a new
            // command.
            settings.pending = false;
            if (callback != null) {
               callback.run();
            }
            return;
         }
         case 8: {
            CameraDownloadManager manager = (CameraDownloadManager)first;
            ResponseCallback callback = (ResponseCallback)second;
            if (code == 8193) {
               // With a null manager on success, the callback is never called.
               if (manager != null) {
                  manager.selectChoice((short)-11792, 1, callback);
               }
            } else {
               // Any other code is passed straight on to the callback.
               callback.onResponse(code);
            }
            return;
         }
         case 9: {
            CallbackPoster poster = (CallbackPoster)first;
            Runnable callback = (Runnable)second;
            PendingActionFragment fragment = (PendingActionFragment)poster.owner;
            ShootingSettings settings = fragment.settings;
            // If the fragment has no settings, pending stays set and the callback does not run.
            if (settings != null) {
               fragment.pending = false;
               // Schedules the next poll 3 s later, but only when the settings ask for polling.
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
            CameraProperties properties = (CameraProperties)first;
            Runnable callback = (Runnable)second;
            // Clears busy before the callback so the callback may issue the next request.
            properties.busy = false;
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
      switch (mode) {
         case 11: {
            SharedPreferences preferences = (SharedPreferences)second;
            fragment.cameraApp.logTrackEvent("Pref", "reset prefs");
            // apply() updates the in-memory values at once, so the recreated activity already sees
            // the defaults.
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
            fragment.o().recreate();
            return true;
         }
         default: {
            // Copies the trial id to the clipboard with the label "Trial Id".
            String trialId = (String)second;
            ((ClipboardManager)fragment.o().getSystemService("clipboard"))
               .setPrimaryClip(ClipData.newPlainText("Trial Id", trialId));
            return true;
         }
      }
   }

   @Override
   public void onItemSelected(int position, int id) {
      SpeedliteDialogFragment dialog = (SpeedliteDialogFragment)this.first;
      ArrayList labels = (ArrayList)this.second;
      // zoomValues and labels are indexed by the same list position.
      int zoom = (Integer)dialog.zoomValues.get(position);
      CameraDownloadManager manager = ((CanonShootingControls)dialog.cameraHolder.controls).camera;
      // The property is sent only while connected, but the action is logged in every case.
      if (manager != null && manager.connected) {
         manager.postSetProperty(
            (short)-11829,
            new int[]{52, 4356, 1024, 0, 0, zoom << 8, 0, 0, 0, 0, 0, 0, 0},
            null
         );
      }

      dialog.cameraInfo.logAction("set zoom", (String)labels.get(position));
   }

   @Override
   public void onBitmap(int index, Bitmap bitmap) {
      byte mode = this.mode;
      Object second = this.second;
      Object first = this.first;
      switch (mode) {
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
            // While a restore or shared-element enter transition is pending, the bitmap is applied
            // by a transition listener. This avoids swapping the image mid-animation.
            if (!activity.pendingRestore && !activity.enterTransitionPending) {
               view.setImageBitmap(bitmap);
            } else {
               Transition transition = activity.getWindow().getSharedElementEnterTransition();
               if (transition != null) {
                  transition.addListener(new TransitionBitmapListener(loader, view, bitmap));
               } else {
                  // With no transition to wait for, the bitmap is set now and the pending restore
                  // is cleared.
                  view.setImageBitmap(bitmap);
                  activity.pendingRestore = false;
               }
            }
            return;
         }
      }
   }

   @Override
   public Object execute() {
      byte mode = this.mode;
      Object second = this.second;
      EventUploader uploader = (EventUploader)this.first;
      switch (mode) {
         case 17: {
            Iterable events = (Iterable)second;
            EventStore store = (EventStore)uploader.eventStore;
            // Nothing is deleted when there are no ids.
            if (events.iterator().hasNext()) {
               String sql = "DELETE FROM events WHERE _id in ".concat(EventStore.toInClause(events));
               store.getDatabase().compileStatement(sql).execute();
            }
            return null;
         }
         default:
            // Each key maps to a count, recorded in the metrics store as dropped for an invalid
            // payload.
            for (Map.Entry entry : (Set<Map.Entry>)((HashMap)second).entrySet()) {
               EventStore store = (EventStore)uploader.metricsStore;
               long count = ((Integer)entry.getValue()).intValue();
               String key = (String)entry.getKey();
               store.recordDropped(count, DropReason.INVALID_PAYLOD, key);
            }
            return null;
      }
   }

   @Override
   public Object create(ClientSettings container) {
      byte mode = this.mode;
      Object second = this.second;
      String name = (String)this.first;
      switch (mode) {
         case 1: {
            ComponentSpec component = (ComponentSpec)second;
            try {
               // The trace section is named after the component. The finally block ends it even if
               // the factory throws, keeping begin and end balanced.
               Trace.beginSection(name);
               return component.factory.create(container);
            } finally {
               Trace.endSection();
            }
         }
         default: {
            ControlMessage extractor = (ControlMessage)second;
            Context context = (Context)container.get(Context.class);
            byte kind = extractor.kind;
            // Stays empty when the application info is null, no device feature matches, or there
            // is no installer.
            String version = "";
            switch (kind) {
               case 0: {
                  ApplicationInfo applicationInfo = context.getApplicationInfo();
                  if (applicationInfo != null) {
                     version = String.valueOf(applicationInfo.targetSdkVersion);
                  }
                  break;
               }
               case 1: {
                  ApplicationInfo applicationInfo = context.getApplicationInfo();
                  if (applicationInfo != null) {
                     version = String.valueOf(applicationInfo.minSdkVersion);
                  }
                  break;
               }
               case 2:
                  if (context.getPackageManager().hasSystemFeature("android.hardware.type.television")) {
                     version = "tv";
                  } else if (context.getPackageManager().hasSystemFeature("android.hardware.type.watch")) {
                     version = "watch";
                  } else if (context.getPackageManager().hasSystemFeature("android.hardware.type.automotive")) {
                     version = "auto";
                  } else if (Build.VERSION.SDK_INT >= 26 && context.getPackageManager().hasSystemFeature("android.hardware.type.embedded")) {
                     version = "embedded";
                  }
                  break;
               default: {
                  String installerPackageName = context.getPackageManager().getInstallerPackageName(context.getPackageName());
                  if (installerPackageName != null) {
                     version = FirebaseCommonRegistrar.a(installerPackageName);
                  }
                  break;
               }
            }

            return new LibraryVersion(name, version);
         }
      }
   }

   public void connectToSsid(String ssid, String password) {
      ListenerDispatcher dispatcher = (ListenerDispatcher)this.first;
      ConnectRequest request = (ConnectRequest)this.second;
      // The dispatch happens before the connection attempt starts.
      dispatcher.dispatch(9);
      ConnectActivity activity = request.activity;
      WifiManager wifiManager = request.wifiManager;
      boolean autoConnect = request.autoConnect;
      int flag = ConnectActivity.defaultFlag;
      activity.connectToSsid(ssid, password, wifiManager, autoConnect, false);
   }

   @Override
   public Session onApplyInsets(View view, Session session) {
      View toolbar = (Toolbar)this.first;
      View content = (View)this.second;
      int flags = PurchaseActivity.DEFAULT_FLAGS;
      InsetsImpl impl = session.impl;
      // The toolbar takes only the top inset and the content only the bottom one. The other
      // padding edges are kept, and the session is returned unchanged.
      InsetValues topInsets = impl.getInsets(1);
      toolbar.setPadding(toolbar.getPaddingLeft(), topInsets.top, toolbar.getPaddingRight(), toolbar.getPaddingBottom());
      InsetValues bottomInsets = impl.getInsets(2);
      content.setPadding(content.getPaddingLeft(), content.getPaddingTop(), content.getPaddingRight(), bottomInsets.bottom);
      return session;
   }
}
