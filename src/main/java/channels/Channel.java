package channels;

/**
 * A channel whose queued elements can be taken without waiting.
 */
public interface Channel {
    /**
     * Closes the channel with the cause (cancelling it when cancel is set). Returns true only for
     * the call that actually closed it.
     */
    boolean close(Throwable cause, boolean cancel);

    /** The next queued element, or a ChannelFailure when none is queued or the channel is closed. */
    Object tryReceive();
}
