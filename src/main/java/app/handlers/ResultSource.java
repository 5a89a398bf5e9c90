package app.handlers;

/** Supplies the {@link ScanResult} to log. */
public interface ResultSource {
    /**
     * Called only once logEvent's throttle allows a log, before work moves to a worker thread.
     */
    ScanResult getResult();
}
