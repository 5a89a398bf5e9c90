/*
 * RestrictedPublisher wraps another publisher and passes on only declared event classes.
 */
package events;

/**
 * Publishes events to their subscribers.
 */
public interface EventPublisher {
    void publish(Object event);
}
