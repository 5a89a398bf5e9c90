/*
 * Turns a failed receive into an exception for callers that must not go on after a closed channel;
 * any result that is not a ChannelFailure, null included, passes silently.
 */
package channels;

/**
 * Checks on results of Channel.tryReceive.
 */
public final class ChannelResults {
    private ChannelResults() {
    }

    /**
     * Throws the cause when the result is a failure that carries one; a checked cause is wrapped
     * in an IllegalStateException.
     */
    public static void throwOnFailure(Object result) {
        if (!(result instanceof ChannelFailure)) {
            return;
        }
        Throwable cause = ((ChannelFailure) result).cause;
        if (cause instanceof RuntimeException) {
            throw (RuntimeException) cause;
        }
        if (cause instanceof Error) {
            throw (Error) cause;
        }
        // A failure with no cause, such as an empty channel, returns normally.
        if (cause != null) {
            throw new IllegalStateException(cause);
        }
    }
}
