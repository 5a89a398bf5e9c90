/*
 * Immutable carrier of a transport event's fields, all set once in the constructor.
 */
package transport;

import java.util.HashMap;

/**
 * An event to send over a transport. The code is optional; everything else is required.
 */
public final class TransportEvent {
    public final String transportName;
    /**
     * Boxed, so null can mark a missing code; the Long times are boxed the same way and may also
     * hold null.
     */
    public final Integer code;
    public final Payload encodedPayload;
    public final Long eventMillis;
    public final Long uptimeMillis;
    /**
     * The constructor stores the very map passed in, so later changes made through the caller's
     * reference show here.
     */
    public final HashMap autoMetadata;

    public TransportEvent(String transportName, Integer code, Payload encodedPayload, Long eventMillis, Long uptimeMillis, HashMap autoMetadata) {
        this.transportName = transportName;
        this.code = code;
        this.encodedPayload = encodedPayload;
        this.eventMillis = eventMillis;
        this.uptimeMillis = uptimeMillis;
        this.autoMetadata = autoMetadata;
    }
}
