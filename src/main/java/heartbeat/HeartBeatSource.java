package heartbeat;

/**
 * Tells whether a heartbeat is due to be sent with a request.
 */
public interface HeartBeatSource {
}
