package app.registry;

/**
 * The observers registered with a lifecycle source.
 */
public final class ObserverRegistry {
}
