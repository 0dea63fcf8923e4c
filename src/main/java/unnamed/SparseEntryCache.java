/*
 * Lazily maps integer keys to ValueHolder objects in a SparseArray; entriesByKey must be assigned
 * before getOrCreate is called.
 */
package unnamed;

import android.util.SparseArray;

import java.util.Set;

public final class SparseEntryCache
{
  public SparseArray entriesByKey;
  public Set pendingKeys;
  public int entryCount;

  public final ValueHolder getOrCreate(int key)
  {
    SparseArray entries = this.entriesByKey;
    ValueHolder value = (ValueHolder) entries.get(key);
    // A missing key gets a new empty ValueHolder stored under it, so repeated calls return the
    // same object.
    if (value == null)
    {
      value = new ValueHolder();
      entries.put(key, value);
    }

    return value;
  }
}
