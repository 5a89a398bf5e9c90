package app.listeners;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The registered callbacks, in registration order.
 */
public final class CallbackList<T> {
    public final List<T> callbacks = new CopyOnWriteArrayList<>();
}
