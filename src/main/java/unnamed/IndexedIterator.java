/*
 * Walks a byte container from index 0 up to a length captured at construction, returning each byte
 * through the container's byteAt. Each constructor fixes the container and a kind code; next()
 * casts the stored object according to that code. hasNext() applies the same bound check for every
 * kind, and remove() always throws, so the container cannot be changed through this iterator.
 */
package unnamed;

import java.util.Iterator;

/**
 * Iterates the bytes of one of several byte containers; {@link #emitEvent} selects the container kind.
 */
public final class IndexedIterator implements Iterator {

    /**
     * Position of the next byte to return; only next() advances it.
     */
    public int index;

    public final Object iterator;

    /**
     * Size read once at construction, so later size changes in the container are not reflected in
     * the bound.
     */
    public final int length;

    public final byte emitEvent;

    @Override
    public final boolean hasNext() {
        // Every kind, including unknown codes, uses the same bound check.
        switch (this.emitEvent) {
            default:
                break;
            case 1:
                return this.index < this.length;
            case 2:
                return this.index < this.length;
            case 3:
                return this.index < this.length;
            case 0:
                return this.index < this.length;
            case 4:
                return this.index < this.length;
        }
        return this.index < this.length;
    }

    @Override
    public final Object next() {
        byte b = this.emitEvent;
        Byte by = null;
        Object object = this.iterator;
        int n = this.length;
        // Code 4 has no case of its own and goes through default, which casts to SlotList. Each
        // branch reads at the current index and then advances it; with length 3, calls return
        // bytes 0, 1 and 2, and a fourth call reaches Assertions.noSuchElement.
        switch (b) {
            default:
                if (this.index < n) {
                    int n2 = this.index;
                    this.index = n2 + 1;
                    return ((SlotList) object).byteAt(n2);
                } else {
                    Assertions.noSuchElement();
                }
                // The null return is reached only if noSuchElement returns normally instead of
                // throwing.
                return by;
            case 1:
                if (this.index < n) {
                    int n3 = this.index;
                    this.index = n3 + 1;
                    return ((ByteSequence) object).byteAt(n3);
                } else {
                    Assertions.noSuchElement();
                }
                return by;
            case 2:
                if (this.index < n) {
                    int n4 = this.index;
                    this.index = n4 + 1;
                    return ((ByteString2) object).byteAt(n4);
                } else {
                    Assertions.noSuchElement();
                }
                return by;
            case 3:
                if (this.index < n) {
                    int n5 = this.index;
                    this.index = n5 + 1;
                    return ((ByteString) object).byteAt(n5);
                } else {
                    Assertions.noSuchElement();
                }
                return by;
            case 0:
                if (this.index < n) {
                    int n6 = this.index;
                    this.index = n6 + 1;
                    return ((RecordList) object).byteAt(n6);
                } else {
                    Assertions.noSuchElement();
                }
                return by;
        }
    }

    @Override
    public final void remove() {
        // Every kind, known or not, rejects removal.
        switch (this.emitEvent) {
            default:
                break;
            case 1:
                throw new UnsupportedOperationException();
            case 2:
                throw new UnsupportedOperationException();
            case 3:
                throw new UnsupportedOperationException();
            case 0:
                throw new UnsupportedOperationException();
            case 4:
                throw new UnsupportedOperationException();
        }
        throw new UnsupportedOperationException();
    }

    /**
     * Kind codes are 3, 2, 1, 4 and 0 for ByteString, ByteString2, ByteSequence, SlotList and
     * RecordList; each constructor reads size() once.
     */
    public IndexedIterator(final ByteString object) {
        this.emitEvent = 3;
        this.iterator = object;
        this.index = 0;
        this.length = object.size();
    }

    public IndexedIterator(final ByteString2 object) {
        this.emitEvent = 2;
        this.iterator = object;
        this.index = 0;
        this.length = object.size();
    }

    public IndexedIterator(final ByteSequence object) {
        this.emitEvent = 1;
        this.iterator = object;
        this.index = 0;
        this.length = object.size();
    }

    public IndexedIterator(final SlotList object) {
        this.emitEvent = 4;
        this.iterator = object;
        this.index = 0;
        this.length = object.size();
    }

    public IndexedIterator(final RecordList object) {
        this.emitEvent = 0;
        this.iterator = object;
        this.index = 0;
        this.length = object.size();
    }
}
