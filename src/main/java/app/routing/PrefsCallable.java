/*
 * Forces the preference manager's SharedPreferences to load and returns a map of every stored
 * entry.
 */
package app.routing;

import com.google.mlkit.common.sdkinternal.SharedPrefManager;

import java.util.concurrent.Callable;

/**
 * Loads the ML Kit preferences on a worker thread, so later reads on the caller's thread do not wait
 * for the disk.
 */
public final class PrefsCallable implements Callable {
    public final SharedPrefManager prefManager;
    public final int kind;

    public PrefsCallable(SharedPrefManager prefManager, int kind) {
        this.prefManager = prefManager;
        this.kind = kind;
    }

    @Override
    public Object call() {
        // getAll gives a Map keyed by preference name; when nothing is stored, it is empty.
        return this.prefManager.getPreferences().getAll();
    }
}
