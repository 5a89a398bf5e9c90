/*
 * Bundles a manager, one scan result and descriptive fields into a Runnable. The logging call then
 * happens on whichever thread executes it, not on the thread that built it.
 */
package app.routing;

import app.handlers.BarcodeModelManager;
import app.handlers.EventType;
import app.handlers.ScanResult;

/**
 * Logs one barcode event on a worker thread: hands the result to the manager's logger. The event
 * type and model hash say what the result was logged for.
 */
public final class LogRunnable implements Runnable {
    public final BarcodeModelManager manager;
    public final ScanResult result;
    public final EventType eventType;
    public final String modelHash;
    public final int kind;

    public LogRunnable(BarcodeModelManager manager, ScanResult result, EventType eventType, String modelHash, int kind) {
        this.manager = manager;
        this.result = result;
        this.eventType = eventType;
        this.modelHash = modelHash;
        this.kind = kind;
    }

    @Override
    public void run() {
        // The logger is read from the manager when run executes, so it is the logger the manager
        // holds at that moment.
        this.manager.logger.dispatch(this.result);
    }
}
