/*
 * Delivers one stored event when it is executed. The constructor captures the handler and the
 * event, and run looks up the sink only at that point.
 */
package app.hooks;

import app.channel.EventStreamSink;
import app.handlers.ChannelHandler;

/**
 * Kind 7: sends the event to the event sink that the kind 16 handler holds in target; nothing is
 * sent when no listener is subscribed.
 */
public final class ReconnectHook implements Runnable {
    private final int kind;
    private final ChannelHandler handler;
    private final Object event;

    public ReconnectHook(int kind, ChannelHandler handler, Object event) {
        this.kind = kind;
        this.handler = handler;
        this.event = event;
    }

    @Override
    public void run() {
        // The sink is read when run executes, not when the hook is built, so it is whatever the
        // handler holds then. A target that is not an EventStreamSink fails the cast here.
        EventStreamSink sink = (EventStreamSink) handler.target;
        if (sink != null) {
            sink.success(event);
        }
    }
}
