/*
 * Key-value pair with final public fields, neither checked for null; setValue always throws
 * UnsupportedOperationException, so the pair cannot change after construction.
 */
package app.handlers;

import java.io.Serializable;

public final class ImmutableEntry extends BaseEntry implements Serializable {
   public final Object key;
   public final Object value;

   public ImmutableEntry(Object key, Object value) {
      super(0);
      this.key = key;
      this.value = value;
   }

   public final Object getKey() {
      return this.key;
   }

   public final Object getValue() {
      return this.value;
   }

   public final Object setValue(Object value) {
      throw new UnsupportedOperationException();
   }
}
