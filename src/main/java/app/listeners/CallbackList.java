/*
 * A holder whose public ArrayList callers add to and read directly; the class adds no locking.
 */
package app.listeners;

import java.util.ArrayList;
import java.util.List;

/**
 * The registered callbacks, in registration order.
 */
public final class CallbackList<T> {
    public final List<T> callbacks = new ArrayList<>();
}
