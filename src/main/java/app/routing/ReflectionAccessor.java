package app.routing;

/**
 * The reflection helper that ReflectionSupport loads once, when the class is first used.
 */
public final class ReflectionAccessor {
}
