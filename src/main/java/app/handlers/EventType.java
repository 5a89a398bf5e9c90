package app.handlers;

/**
 * The type of a logged barcode event; events are throttled and their samples kept per type.
 */
public interface EventType {
}
