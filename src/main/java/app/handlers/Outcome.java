package app.handlers;

/**
 * Holds whether work was cancelled plus an optional failure; both shared instances carry a null
 * failure.
 */
public final class Outcome {
  public static Outcome NOT_CANCELLED;
  public static Outcome CANCELLED;
  public final boolean cancelled;
  public final Throwable failure;

  // The shared instances are left null while the flag is set.
  static {
    if (FlagHolder.disabled) {
      NOT_CANCELLED = null;
      CANCELLED = null;
    } else {
      NOT_CANCELLED = new Outcome(null, false);
      CANCELLED = new Outcome(null, true);
    }
  }

  public Outcome(Throwable failure, boolean cancelled) {
    this.cancelled = cancelled;
    this.failure = failure;
  }
}
