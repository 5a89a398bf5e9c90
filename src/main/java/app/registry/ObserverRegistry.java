package app.registry;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The observers registered with a lifecycle source, in registration order.
 */
public final class ObserverRegistry {
    public final List<Object> observers = new CopyOnWriteArrayList<>();
}
