/*
 * View of a range of a parent immutable list that shares the parent's backing array instead of
 * copying it. Indexes are shifted by offset and limited by length.
 */
package unnamed;

public final class ImmutableListSubList extends ImmutableList2 {

   public final transient int length;

   public final ImmutableList2 parentList;

   public final transient int offset;

   public ImmutableListSubList(ImmutableList2 parentList, int offset, int length) {
      super();
      this.parentList = parentList;
      this.offset = offset;
      this.length = length;
   }

   public final Object[] internalArray() {
      return this.parentList.internalArray();
   }

   public final int internalArrayStart() {
      // Start is the parent's start plus offset: parent start 2 and offset 3 give 5.
      return this.parentList.internalArrayStart() + this.offset;
   }

   public final int internalArrayEnd() {
      // End is start plus length: with the numbers above and length 4, 9.
      return this.parentList.internalArrayStart() + this.offset + this.length;
   }

   public final Object get(int index) {
      // The index is checked against this view's length before shifting, so it cannot reach parent
      // elements outside the range.
      ObjectUtils.checkElementIndex(index, this.length);
      return this.parentList.get(index + this.offset);
   }

   public final ImmutableList2 subList(int fromIndex, int toIndex) {
      // Bounds are checked against this view, then the new view is requested from the parent with
      // shifted bounds instead of from this view.
      ObjectUtils.checkPositionIndexes(fromIndex, toIndex, this.length);
      int offset = this.offset;
      return this.parentList.subList(fromIndex + offset, toIndex + offset);
   }

   public final int size() {
      return this.length;
   }
}
