/*
 * Holds one nested class whose mode, first and second fields choose and feed four entry points.
 * apply loads a batch of stored events with their metadata from SQLite. accept runs two provider
 * callbacks in order. execute deletes events by id or records dropped counts. create builds a
 * component inside a trace section, or builds a LibraryVersion from a value read from the context.
 * Each method casts first and second to the types it needs, so a router must hold the pair its
 * entry point expects.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Trace;
import com.google.firebase.FirebaseCommonRegistrar;
import com.ralrovik.commonlib.views.TouchImageView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

// Parts moved verbatim out of CallbackRouter: the datatransport event-store query and provider callbacks (apply, accept)
// and the Firebase upload/component-factory modes (execute, create): copied library internals that nothing in the app calls. Left out of the build.
final class CallbackRouterRemovedParts {
    static final class CallbackRouter {
   /**
    * Chooses the branch in execute and create; apply and accept do not read it.
    */
   public final byte mode;
   public final Object first;
   public final Object second;


   /**
    * Returns a list of PersistedEvent: events of the context's own priority first, then other
    * priorities in enum order until the batch is full, each carrying its metadata rows.
    */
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
         // Skips the priority already loaded, so its events are not loaded twice.
         if (priority != context.priority) {
            // The budget shrinks as events are added. For example, a batch size of 200 with 150
            // events loaded leaves 50 for the next priority.
            int remaining = config.loadBatchSize - events.size();
            // Stops once the batch is full, so later priorities are not queried at all.
            if (remaining <= 0) {
               break;
            }

            events.addAll(store.loadEvents(database, context.withPriority(priority), remaining));
         }
      }

      // Keyed by the boxed long event id. Each value is a set, so repeated name and value pairs
      // collapse into one.
      HashMap metadata = new HashMap();
      // Builds a clause such as "event_id IN (4,7,9)" from the numeric ids, with commas only
      // between them.
      StringBuilder selection = new StringBuilder("event_id IN (");

      // With no events the clause becomes "event_id IN ()", which SQLite accepts and which matches
      // no rows.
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
            // Columns follow the projection: 0 is event_id, 1 is name and 2 is value.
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
            // A builder from the record collects every metadata pair for this id. For example, id
            // 7 with rows (a, 1) and (b, 2) gets both before build.
            EventBuilder builder = event.record.toBuilder();

            for (MetadataEntry entry : (Set<MetadataEntry>)metadata.get(eventId)) {
               builder.addMetadata(entry.name, entry.value);
            }

            // Replacing through the iterator keeps the list order and avoids a
            // concurrent-modification error during the walk.
            iterator.set(new PersistedEvent(eventId, event.context, builder.build()));
         }
      }

      // The same list that loadEvents returned, extended by the other priorities and rewritten in
      // place.
      return events;
   }

   @Override
   public void accept(Provider provider) {
      // Both fields must be ProviderCallback on this path; any other type throws
      // ClassCastException here.
      ProviderCallback firstCallback = (ProviderCallback)this.first;
      ProviderCallback secondCallback = (ProviderCallback)this.second;
      // The first callback always runs before the second. If the first throws, the second is
      // skipped.
      firstCallback.accept(provider);
      secondCallback.accept(provider);
   }

   @Override
   public Object execute() {
      // Mode 17 deletes events; every other mode records dropped counts.
      byte mode = this.mode;
      Object second = this.second;
      EventUploader uploader = (EventUploader)this.first;
      switch (mode) {
         case 17: {
            Iterable events = (Iterable)second;
            EventStore store = (EventStore)uploader.eventStore;
            // Nothing is deleted when there are no ids.
            if (events.iterator().hasNext()) {
               // The id list is part of the SQL text rather than bound, so its content comes
               // entirely from toInClause.
               String sql = "DELETE FROM events WHERE _id in ".concat(EventStore.toInClause(events));
               // compileStatement followed by execute runs the DELETE without returning rows.
               store.getDatabase().compileStatement(sql).execute();
            }
            return null;
         }
         default:
            // Each key maps to a count, recorded in the metrics store as dropped for an invalid
            // payload.
            for (Map.Entry entry : (Set<Map.Entry>)((HashMap)second).entrySet()) {
               EventStore store = (EventStore)uploader.metricsStore;
               // Values must be Integer and are widened to long; for example, an entry mapping k
               // to 3 records 3 drops for k.
               long count = ((Integer)entry.getValue()).intValue();
               String key = (String)entry.getKey();
               store.recordDropped(count, DropReason.INVALID_PAYLOD, key);
            }
            return null;
      }
   }

   @Override
   public Object create(ClientSettings container) {
      // Mode 1 wraps a component factory call in a trace section; any other mode builds a
      // LibraryVersion for the name in first.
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
               // The value is returned from inside try, and endSection still runs before the
               // method returns.
               return component.factory.create(container);
            } finally {
               Trace.endSection();
            }
         }
         default: {
            ControlMessage extractor = (ControlMessage)second;
            // Context is looked up from the container, so it must be registered there.
            Context context = (Context)container.get(Context.class);
            // Kind 0 reads targetSdkVersion, 1 reads minSdkVersion, 2 reads the device type, and
            // anything else reads the installer package.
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
                  // Checks run in order and the first match wins, so a device reporting both
                  // television and watch is reported as tv.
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
                  // A null installer, meaning none is recorded, leaves the value empty.
                  if (installerPackageName != null) {
                     version = FirebaseCommonRegistrar.a(installerPackageName);
                  }
                  break;
               }
            }

            // The name from first becomes the library name, paired with the derived value, which
            // may be empty.
            return new LibraryVersion(name, version);
         }
      }
   }
    }
}
