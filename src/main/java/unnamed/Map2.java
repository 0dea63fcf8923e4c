package unnamed;

import java.util.ArrayList;

/**
 * A small map that keeps its entries in insertion order.
 */
public final class Map2 {
    private final ArrayList<Object> keys = new ArrayList<>();
    private final ArrayList<Object> values = new ArrayList<>();
    /** Number of entries. */
    public int count;

    public Object get(Object key) {
        int i = keys.indexOf(key);
        return i < 0 ? null : values.get(i);
    }

    public void put(Object key, Object value) {
        int i = keys.indexOf(key);
        if (i >= 0) {
            values.set(i, value);
            return;
        }
        keys.add(key);
        values.add(value);
        count++;
    }

    public Object remove(Object key) {
        int i = keys.indexOf(key);
        if (i < 0) {
            return null;
        }
        keys.remove(i);
        count--;
        return values.remove(i);
    }

    public boolean containsKey(Object key) {
        return keys.contains(key);
    }

    public boolean isEmpty() {
        return count == 0;
    }

    /** The value of the entry at index. */
    public Object itemAt(int index) {
        return values.get(index);
    }
}
