/*
 * Stores a messenger, a channel name and a replaceable stream handler. Setting the handler only
 * stores it; this class does not register any listener.
 */
package app.events;

import app.channel.EventStreamHandler;

import io.flutter.plugin.common.BinaryMessenger;

/**
 * A named event channel on a messenger and the handler of its stream.
 */
public final class EventChannelWrapper {
    public final BinaryMessenger messenger;
    public final String name;
    /**
     * Null until setStreamHandler is called, and it can be replaced later.
     */
    public EventStreamHandler streamHandler;

    public EventChannelWrapper(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setStreamHandler(EventStreamHandler streamHandler) {
        this.streamHandler = streamHandler;
    }
}
