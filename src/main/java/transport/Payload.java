package transport;

/**
 * The encoded payload of a transport event.
 */
public final class Payload {
}
