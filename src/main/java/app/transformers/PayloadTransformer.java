/*
 * An identity transform whatever the kind: apply returns the event object itself, so the transport
 * queues exactly what it was given.
 */
package app.transformers;

/**
 * Turns an event into the payload that a transport sends. Kind 23, the billing log, sends its
 * message as it is: the message is already in the form that the "proto" encoding names.
 */
public final class PayloadTransformer {
    public final int kind;

    public PayloadTransformer(int kind) {
        this.kind = kind;
    }

    public Object apply(Object event) {
        return event;
    }
}
