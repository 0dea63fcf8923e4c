/*
 * Presents length elements of a backing ImmutableList, starting at offset, as a list of their own.
 * get and subList pass indices with length to Preconditions, then shift them by offset. subList
 * asks the backing list for the shifted range rather than wrapping this view again.
 */
package unnamed;

public final class SubListView extends ImmutableList {
    public final ImmutableList backing;
    public final transient int offset;
    public final transient int length;

    public SubListView(ImmutableList backing, int offset, int size) {
        super((byte) 0);
        this.backing = backing;
        this.offset = offset;
        this.length = size;
    }

    @Override
    public final Object[] a() {
        // The backing list's array is returned as given, so b and c index into that same array.
        return this.backing.a();
    }

    @Override
    public final int b() {
        // With a backing start of 2, offset 3 and length 4, b gives 5 and c gives 9.
        return this.backing.b() + this.offset;
    }

    @Override
    public final int c() {
        return this.backing.b() + this.offset + this.length;
    }

    @Override
    public final Object get(int index) {
        Preconditions.O(index, this.length);
        return this.backing.get(index + this.offset);
    }

    @Override
    public final ImmutableList subList(int fromIndex, int toIndex) {
        Preconditions.R(fromIndex, toIndex, this.length);
        int offset = this.offset;
        return this.backing.subList(fromIndex + offset, toIndex + offset);
    }

    @Override
    public final int size() {
        return this.length;
    }
}
