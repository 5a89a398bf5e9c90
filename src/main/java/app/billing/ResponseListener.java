package app.billing;

/**
 * Receives the response of a billing request.
 */
public interface ResponseListener {
}
