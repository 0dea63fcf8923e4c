/*
 * Iterates the entries of one of two map types, chosen by the kind byte. Kind 0 walks a ListMap's
 * entryList and then its overflowEntries map. Any other kind walks the first l slots of yg2's
 * array k and then its map m. The index field holds the position in the list or array part and
 * starts at -1. The iterator over the map part is created on first need and then kept.
 */
package unnamed;

import java.util.AbstractMap;
import java.util.Iterator;
import java.util.Map;

public final class MapEntryIterator implements Iterator {
    /**
     * Set by next() and cleared by remove(), which allows at most one remove() after each next().
     */
    public boolean canRemove;
    /**
     * Once created, this iterator is reused, so the map part is walked only once per
     * MapEntryIterator.
     */
    public Iterator delegate;
    public final byte kind;
    public final AbstractMap map;
    public int index;

    public MapEntryIterator(AbstractMap listMap, byte kind) {
        this.kind = kind;
        this.map = listMap;
        this.index = -1;
    }

    public Iterator getListIterator() {
        Iterator it = this.delegate;
        if (it == null) {
            it = ((ListMap) map).overflowEntries.entrySet().iterator();
            this.delegate = it;
        }
        return it;
    }

    public Iterator getArrayIterator() {
        Iterator it = this.delegate;
        if (it == null) {
            AbstractMap arrayMap = map;
            it = ((yg2) arrayMap).m.entrySet().iterator();
            this.delegate = it;
        }
        return it;
    }

    @Override // java.util.Iterator
    public final boolean hasNext() {
        switch (this.kind) {
            case 0:
                int i = this.index + 1;
                ListMap listMap = (ListMap) map;
                // True while the next index lies inside the list; for example, index 2 with 4
                // entries gives 3 < 4. Past the list, it is true only if the overflow map has
                // further entries.
                return i < listMap.entryList.size() || (!listMap.overflowEntries.isEmpty() && getListIterator().hasNext());
            default:
                int i2 = this.index + 1;
                yg2 arrayMap = (yg2) map;
                return i2 < arrayMap.l || (!arrayMap.m.isEmpty() && getArrayIterator().hasNext());
        }
    }

    @Override // java.util.Iterator
    public final Object next() {
        switch (this.kind) {
            case 0:
                this.canRemove = true;
                int i = this.index + 1;
                this.index = i;
                ListMap listMap = (ListMap) map;
                // Once index reaches the list size, each later next() takes from the overflow
                // iterator while index keeps growing. This means index >= size marks positions in
                // the overflow part.
                return i < listMap.entryList.size() ? (Map.Entry) listMap.entryList.get(this.index) : (Map.Entry) getListIterator().next();
            default:
                this.canRemove = true;
                int i2 = this.index + 1;
                this.index = i2;
                yg2 arrayMap = (yg2) map;
                return i2 < arrayMap.l ? (ArrayEntry) arrayMap.k[i2] : (Map.Entry) getArrayIterator().next();
        }
    }

    @Override // java.util.Iterator
    public final void remove() {
        switch (this.kind) {
            case 0:
                ListMap listMap = (ListMap) map;
                if (this.canRemove) {
                    this.canRemove = false;
                    int i = ListMap.sharedValue;
                    // checkMutable runs before either removal path.
                    listMap.checkMutable();
                    // Removing from the list shifts later entries down, so index is decremented.
                    // For example, removing at index 2 sets index to 1, and the next call to
                    // next() reads slot 2 again, which now holds the following entry.
                    if (this.index < listMap.entryList.size()) {
                        listMap.removeEntryAt(this.index);
                        this.index--;
                        return;
                    } else {
                        getListIterator().remove();
                        return;
                    }
                }
                // Reached by remove() with no preceding next(), or by a second remove() in a row.
                Errors.fail("remove() was called before next()");
                return;
            default:
                if (this.canRemove) {
                    this.canRemove = false;
                    yg2 arrayMap = (yg2) map;
                    arrayMap.f();
                    int i2 = this.index;
                    if (i2 < arrayMap.l) {
                        // Index is stepped back before d(i2) removes that slot, for the same
                        // reason as in the list branch.
                        this.index = i2 - 1;
                        arrayMap.d(i2);
                        return;
                    } else {
                        getArrayIterator().remove();
                        return;
                    }
                }
                Errors.fail("remove() was called before next()");
                return;
        }
    }
}
