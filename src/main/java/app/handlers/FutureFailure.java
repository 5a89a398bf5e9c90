/*
 * Wraps a Throwable as a failure value; the getClass() call throws NullPointerException on null
 * before the field is set.
 */
package app.handlers;

public final class FutureFailure {
  public final Throwable failure;

  static {
    new FutureFailure(
        new com.google.android.gms.internal.play_billing.r0_2(
            "Failure occurred while trying to finish a future.", 4));
  }

  public FutureFailure(Throwable failure) {
    failure.getClass();
    this.failure = failure;
  }
}
