/*
 * Unchecked, so Dispatcher.dispatch can throw it without declaring it.
 */
package queue;

/**
 * A task could not be run by its dispatcher.
 */
public class DispatchException extends RuntimeException {
    public DispatchException(String message, Throwable cause) {
        super(message, cause);
    }
}
