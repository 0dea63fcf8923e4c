/*
 * Ties an item list to a HolderRegistry. Construction rejects a non-empty starting list by
 * throwing the index error built by ArrayCapacity, then adds the new holder to the owner's holders
 * list.
 */
package unnamed;

import java.util.ArrayList;

public final class ItemHolder {
    public final HolderRegistry owner;
    public final ArrayList items = new ArrayList();
    /**
     * These start as false and 0, and nothing in this class changes them.
     */
    public boolean closed;
    public int refCount;

    public ItemHolder(final HolderRegistry owner, final ArrayList list) {
        if (list.size() > 0) {
            throw ArrayCapacity.indexError(0, list);
        }
        if (list.size() > 0) {
            throw ArrayCapacity.indexError(0, list);
        }
        // contains uses equals, which for this class is identity, so a newly built holder is never
        // found and is always added.
        final ArrayList holders = owner.holders;
        if (!holders.contains(this)) {
            holders.add(this);
            final int last = this.items.size() - 1;
            if (last >= 0) {
                throw ArrayCapacity.indexError(last, this.items);
            }
            final int lastAgain = this.items.size() - 1;
            if (lastAgain >= 0) {
                throw ArrayCapacity.indexError(lastAgain, this.items);
            }
        }
        this.owner = owner;
    }
}
