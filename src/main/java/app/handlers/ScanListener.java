/*
 * Callback that receives each ScanResult; ScanDispatcher implements it to pass results on.
 */
package app.handlers;

public interface ScanListener {
    void dispatch(ScanResult result);
}
