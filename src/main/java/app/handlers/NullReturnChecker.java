/*
 * Throws a NullPointerException with a fixed message when the given result is null, and otherwise
 * returns.
 */
package app.handlers;

public abstract class NullReturnChecker {
   public static void requireNonNullReturn(Object result) {
      if(result == null) {
         throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
      }
   }
}
