/*
 * Creates one instance lazily on the first load. The synchronized method makes concurrent first
 * calls share that same instance.
 */
package app.handlers;

/**
 * The configuration shared by the barcode event loggers, loaded once for the process.
 */
public final class EventConfig {
    private static EventConfig instance;

    private EventConfig() {
    }

    public static synchronized EventConfig load() {
        if (instance == null) {
            instance = new EventConfig();
        }
        return instance;
    }
}
