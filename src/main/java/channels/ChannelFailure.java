/*
 * A null cause makes ChannelResults.throwOnFailure return without throwing.
 */
package channels;

/**
 * What Channel.tryReceive gives instead of an element: nothing queued, or closed with a cause.
 */
public final class ChannelFailure {
    public final Throwable cause;

    public ChannelFailure(Throwable cause) {
        this.cause = cause;
    }
}
