/*
 * A process-wide one-shot latch: the first ensureInitialized call flips the flag with
 * compareAndSet and returns true. Every later call, from any thread, returns false.
 */
package app.startup;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Marks the startup components as initialized; only the first call has an effect.
 */
public final class Initializer {
    private static final AtomicBoolean initialized = new AtomicBoolean();

    private Initializer() {
    }

    /**
     * Returns true when this call did the initialization.
     */
    public static boolean ensureInitialized() {
        return initialized.compareAndSet(false, true);
    }
}
