/*
 * A single callback that takes each event as an untyped value.
 */
package app.channel;

/**
 * Receives the events of an event stream.
 */
public interface EventStreamSink {
    void success(Object event);
}
