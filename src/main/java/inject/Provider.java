/*
 * DependencyContainer hands these out so callers can put off obtaining an instance.
 */
package inject;

/**
 * Supplies an instance on request.
 */
public interface Provider<T> {
    T get();
}
