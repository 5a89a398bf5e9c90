/*
 * Holds a refusal as data: the constructor stores the message and kind unchanged, and the class
 * declares no methods of its own.
 */
package app.hooks;

import app.construction.InstanceFactory;

/**
 * A factory that cannot create its type, with the message that says why. The kind tells which
 * check refused the type.
 */
public final class FailingFactory implements InstanceFactory {
    public final String message;
    public final int kind;

    public FailingFactory(String message, int kind) {
        this.message = message;
        this.kind = kind;
    }
}
