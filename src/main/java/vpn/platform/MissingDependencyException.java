/*
 * Unchecked, so methods that throw it need no throws clause.
 */
package vpn.platform;

/**
 * Thrown when a dependency that was not declared is requested.
 */
public class MissingDependencyException extends RuntimeException {
    public MissingDependencyException(String message) {
        super(message);
    }
}
