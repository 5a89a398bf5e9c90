/*
 * Collects non-null objects into a growable array and wraps its first size slots in an
 * ArrayImmutableList. build marks the array shared, so the next add writes to a fresh copy rather
 * than to the array handed to that list.
 */
package app.handlers;

import java.util.Arrays;

public final class ArrayBuilder {
   public Object[] elements = new Object[4];
   public int size = 0;
   public boolean shared;

   public final void add(Object value) {
      // Throws NullPointerException for a null value before anything is stored.
      value.getClass();
      this.ensureCapacity(this.size + 1);
      Object[] e = this.elements;
      int i = this.size++;
      e[i] = value;
   }

   public final void ensureCapacity(int minSize) {
      Object[] e = this.elements;
      int n = e.length;
      boolean copyElements = n < minSize;
      if(copyElements) {
         // Grows by half plus one, e.g. 4 slots become 7.
         n += (n >> 1) + 1;
         if(n < minSize) {
            // When that is still too small, jump to the power of two at or above minSize, e.g.
            // minSize 20 gives highestOneBit(19) = 16, shifted to 32.
            n = Integer.highestOneBit(minSize - 1) << 1;
         }

         // Clamps a size that overflowed to negative.
         if(n < 0) {
            n = Integer.MAX_VALUE;
         }

         this.elements = Arrays.copyOf(e, n);
      } else if(this.shared) {
         this.elements = (Object[])e.clone();
      } else {
         return;
      }

      this.shared = false;
   }

   public final ArrayImmutableList build() {
      this.shared = true;
      int n = this.size;
      // The read makes sure ImmutableListBase is initialized.
      IndexedListIterator emptyIterator = ImmutableListBase.EMPTY_ITERATOR;
      return n != 0?new ArrayImmutableList(this.elements, n):ArrayImmutableList.EMPTY;
   }
}
