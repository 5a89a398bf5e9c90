/*
 * Method-less type passed to ScanListener.dispatch and returned by the generator in ScanStatsTask.
 */
package app.handlers;

public interface ScanResult {
}
