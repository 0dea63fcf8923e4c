/*
 * LRU cache of up to 20 media queue items keyed by integer id; when an entry is pushed out for
 * space, its id is appended to the owner's removedIds list.
 */
package unnamed;

import android.util.LruCache;

import com.google.android.gms.cast.MediaQueueItem;

import java.util.ArrayList;

public final class QueueItemCache extends LruCache {
    public final QueueController owner;

    public QueueItemCache(QueueController owner) {
        // sizeOf is not overridden, so the capacity of 20 counts entries.
        super(20);
        this.owner = owner;
    }

    @Override
    public final void entryRemoved(boolean evicted, Object key, Object oldItem, Object newItem) {
        Integer id = (Integer) key;
        MediaQueueItem oldValue = (MediaQueueItem) oldItem;
        MediaQueueItem newValue = (MediaQueueItem) newItem;
        // Explicit removals and replacements pass evicted as false and are not recorded; only
        // evictions for space are.
        if (!evicted) {
            return;
        }
        ArrayList removedIds = owner.removedIds;
        Checks.checkNotNull(removedIds);
        removedIds.add(id);
    }
}
