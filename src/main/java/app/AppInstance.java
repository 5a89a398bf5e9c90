/*
 * Holds an app's name and ids together with a deleted flag. Callers call checkNotDeleted before
 * reading, and it throws IllegalStateException once the flag is set.
 */
package app;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A named app instance with its options. Once deleted, its options and name may no longer be read.
 */
public final class AppInstance {
    public final String name;
    public final Options options;
    /**
     * AtomicBoolean, so a deletion made on another thread is seen by later checks without locking.
     */
    public final AtomicBoolean deleted = new AtomicBoolean();

    public AppInstance(String name, Options options) {
        this.name = name;
        this.options = options;
    }

    public void checkNotDeleted() {
        if (deleted.get()) {
            throw new IllegalStateException("AppInstance was deleted");
        }
    }

    /** The app's ids. */
    public static final class Options {
        public final String applicationId;
        public final String apiKey;

        public Options(String applicationId, String apiKey) {
            this.applicationId = applicationId;
            this.apiKey = apiKey;
        }
    }
}
