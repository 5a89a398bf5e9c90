/*
 * Steps back and forth over an ImmutableListBase with a cursor position, fetching each element
 * through the list's get. The list size is captured once in the constructor, and add and set
 * always throw UnsupportedOperationException.
 */
package app.handlers;

import app.routing.IndexChecks;

import com.google.android.gms.internal.play_billing.C_2;

import java.util.ListIterator;
import java.util.NoSuchElementException;

public final class IndexedListIterator extends C_2 implements ListIterator {
   public final int size;
   public int position;
   public final ImmutableListBase list;

   public IndexedListIterator(ImmutableListBase list, int start) {
      super(3);
      int sz = list.size();
      // The start may equal the size, which places the cursor after the last element: for size 3,
      // starts 0 to 3 pass and 4 throws.
      if(start < 0 || start > sz) {
         throw new IndexOutOfBoundsException(IndexChecks.indexMessage(start, sz, "index"));
      } else {
         this.size = sz;
         this.position = start;
         this.list = list;
      }
   }

   public final Object elementAt(int index) {
      return this.list.get(index);
   }

   public final boolean hasNext() {
      return this.position < this.size;
   }

   public final Object next() {
      if(this.hasNext()) {
         // Post-increment reads the current slot and then advances, so next followed by previous
         // returns the same element.
         int i = this.position++;
         return this.elementAt(i);
      } else {
         throw new NoSuchElementException();
      }
   }

   public final int nextIndex() {
      return this.position;
   }

   public final boolean hasPrevious() {
      int p = this.position;
      return p > 0;
   }

   public final Object previous() {
      if(this.hasPrevious()) {
         // Pre-decrement moves back first, then reads the slot the cursor now points at.
         int i = --this.position;
         return this.elementAt(i);
      } else {
         throw new NoSuchElementException();
      }
   }

   public final int previousIndex() {
      // Is -1 while the cursor sits at the start.
      return this.position - 1;
   }

   public final void add(Object e) {
      throw new UnsupportedOperationException();
   }

   public final void set(Object e) {
      throw new UnsupportedOperationException();
   }
}
