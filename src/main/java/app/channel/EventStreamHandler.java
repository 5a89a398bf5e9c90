/*
 * setSink comes on subscribe and onCancel when the listener stops, after which the sink should not
 * be used.
 */
package app.channel;

/**
 * Handles an event stream: a listener's sink is set when it subscribes and dropped when it cancels.
 */
public interface EventStreamHandler {
    void setSink(EventStreamSink sink);

    void onCancel();
}
