/*
 * Iterator over exactly one item, which may be null; hasNext stays true until next has returned
 * the item once.
 */
package unnamed;

public final class SingleItemIterator extends ReadOnlyIterator {
    public final Object item;
    public boolean consumed;

    public SingleItemIterator(Object object) {
        super((byte)4);
        this.item = object;
    }

    @Override
    public final boolean hasNext() {
        if (this.consumed) return false;
        return true;
    }

    @Override
    public final Object next() {
        if (!this.consumed) {
            this.consumed = true;
            return this.item;
        }
        // A second call to next goes to Assertions.failNoSuchElement instead of returning the item
        // again.
        Assertions.failNoSuchElement();
        return null;
    }
}
