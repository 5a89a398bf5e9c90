/*
 * View of length elements starting at offset in a parent ImmutableListBase, sharing the parent's
 * backing array. Indexes are checked against length and shifted by offset before they reach the
 * parent; the constructor itself checks nothing.
 */
package app.handlers;

import app.routing.IndexChecks;

public final class SubList extends ImmutableListBase {
   public final transient int offset;
   public final transient int length;
   public final ImmutableListBase parent;

   public SubList(ImmutableListBase list, int fromIndex, int length) {
      super();
      this.parent = list;
      this.offset = fromIndex;
      this.length = length;
   }

   public final int arrayEnd() {
      return this.arrayStart() + this.length;
   }

   public final int arrayStart() {
      // Offsets add up through nesting: a parent starting at 2 and an offset of 3 give 5.
      return this.parent.arrayStart() + this.offset;
   }

   public final Object[] backingArray() {
      return this.parent.backingArray();
   }

   public final Object get(int index) {
      IndexChecks.checkElementIndex(index, this.length);
      return this.parent.get(index + this.offset);
   }

   public final ImmutableListBase subList(int fromIndex, int toIndex) {
      IndexChecks.checkPositionIndexes(fromIndex, toIndex, this.length);
      ImmutableListBase p = this.parent;
      int start = this.offset;
      // Nested views collapse onto the parent: subList(1, 3) of a view at offset 4 becomes
      // parent.subList(5, 7).
      return p.subList(fromIndex + start, toIndex + start);
   }

   public final int size() {
      return this.length;
   }
}
