package app.handlers;

/**
 * The options a ScanDispatcher and its default listener are made with.
 */
public final class ScannerOptions {
}
