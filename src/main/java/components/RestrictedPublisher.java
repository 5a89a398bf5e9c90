/*
 * Guards a publisher so a component can publish only the event types it declared; the check
 * matches the event's exact class, not its supertypes.
 */
package components;

import events.EventPublisher;

import java.util.Set;

import vpn.platform.MissingDependencyException;

/**
 * Publishes through another publisher only the events whose type is in the allowed set.
 */
public final class RestrictedPublisher implements EventPublisher {
    public final Set allowed;
    public final EventPublisher delegate;

    public RestrictedPublisher(Set allowed, EventPublisher delegate) {
        this.allowed = allowed;
        this.delegate = delegate;
    }

    @Override
    public void publish(Object event) {
        // A subclass of an allowed type is refused, and a null event throws NullPointerException
        // here.
        if (!allowed.contains(event.getClass())) {
            throw new MissingDependencyException("Attempting to publish an undeclared event " + event + ".");
        }
        delegate.publish(event);
    }
}
